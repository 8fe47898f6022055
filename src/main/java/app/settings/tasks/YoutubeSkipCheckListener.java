/*
 * Keeps the "main_youtube_skip_checkbox" preference equal to one switch. On each checked-state
 * change it logs the new state, writes it through the activity's shared editor and then asks the
 * activity to refresh its setting views.
 */
package app.settings.tasks;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class YoutubeSkipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainSettingsActivity activity;
    public final SwitchCompat switchView;

    public YoutubeSkipCheckListener(final MainSettingsActivity activity, final SwitchCompat switchView) {

        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Intrinsics.checkNotNullParameter(activity,"this$0");
        // If either field is null, these checks throw before any logging or writing.
        Intrinsics.checkNotNullParameter(switchView,"$it");
        if(activity.context != null){

            AppActions.AppActionsHelper.log(activity.tag + " mYoutubeSkip isChecked : " + switchView.isChecked());
            if(activity.prefsEditor != null) {

                // The stored boolean comes from switchView, so turning the switch off saves false
                // rather than removing the key.
                activity.prefsEditor.putBoolean("main_youtube_skip_checkbox", switchView.isChecked());
                if(activity.prefsEditor != null) {

                    activity.prefsEditor.apply();
                    if(activity.prefsEditor != null) {

                        // refreshSettingViews is reached only when every editor check passes and
                        // commit has returned.
                        activity.prefsEditor.commit();
                        activity.refreshSettingViews();
                    } else {

                        Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                        throw null;
                    }
                } else {

                    Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                    throw null;
                }
            } else {

                Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                throw null;
            }
        } else {

            // A missing context throws before the log line, so nothing is saved.
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }
}
