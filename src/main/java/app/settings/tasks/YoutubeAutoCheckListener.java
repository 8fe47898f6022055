/*
 * Saves the state of one switch as the "main_youtube_auto_checkbox" preference whenever its
 * checked state changes, then has the activity refresh its setting views. The context and the
 * shared editor must both be set, or the handler throws before refreshing.
 */
package app.settings.tasks;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class YoutubeAutoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainSettingsActivity activity;
    public final SwitchCompat switchView;

    public YoutubeAutoCheckListener(final MainSettingsActivity activity, final SwitchCompat switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Intrinsics.checkNotNullParameter(activity,"this$0");
        // The stored value is read from switchView, not from the isChecked argument, so it
        // reflects the switch captured at construction.
        Intrinsics.checkNotNullParameter(switchView,"$it");
        if(activity.context != null){

            AppActions.AppActionsHelper.log(activity.tag + " mYoutubeAuto isChecked : " + switchView.isChecked());
            if(activity.prefsEditor != null){

                activity.prefsEditor.putBoolean("main_youtube_auto_checkbox", switchView.isChecked());
                if(activity.prefsEditor != null){

                    // apply and then commit both run before refreshSettingViews, so the refresh is
                    // called only after commit has returned.
                    activity.prefsEditor.apply();
                    if(activity.prefsEditor != null){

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
            // With no context the handler stops here, and nothing is logged or saved.
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }
}
