/*
 * Persists one boolean setting when its switch changes. The action number picks the preference
 * key, and the value is read from the switch held by the listener. The activity's shared editor
 * writes the value, and then the activity refreshes its setting views. A missing context or editor
 * stops the handler with an UninitializedPropertyAccessException before refreshSettingViews runs.
 */
package app.settings.tasks;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class MainCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainSettingsActivity activity;
    /**
     * 0 selects the "main_youtube_time_checkbox" key; every other value selects
     * "main_youtube_mute_checkbox".
     */
    public final int action;
    /**
     * The stored value is read from this switch, not from the isChecked argument; the two match
     * only when the listener is registered on this same switch.
     */
    public final SwitchCompat switchView;

    public MainCheckListener(
            final MainSettingsActivity activity,
            final SwitchCompat switchView,
            final int action) {

        this.action = action;
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (this.action){

            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(switchView, "$it");
                // When the context is null, nothing is logged or written and the exception names
                // mContext.
                if (activity.context != null) {

                    AppActions.AppActionsHelper.log(activity.tag + " mYoutubeTime isChecked : " + switchView.isChecked());
                    if (activity.prefsEditor != null) {

                        activity.prefsEditor.putBoolean("main_youtube_time_checkbox", switchView.isChecked());
                        if (activity.prefsEditor != null) {

                            // apply starts the write and the following commit writes synchronously
                            // with its result ignored, so refreshSettingViews runs only after
                            // commit has returned.
                            activity.prefsEditor.apply();
                            if (activity.prefsEditor != null) {

                                activity.prefsEditor.commit();
                                activity.refreshSettingViews();
                            } else {

                                // Each step re-reads activity.prefsEditor, so the editor must stay
                                // set through the whole handler; if it is null at any check, the
                                // exception names mPrefsEdit.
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

                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                break;
            // Same sequence as case 0, for the mute key and with "mMainMute" in the log line.
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(switchView, "$it");
                if (activity.context != null) {

                    AppActions.AppActionsHelper.log(activity.tag + " mMainMute isChecked : " + switchView.isChecked());
                    if (activity.prefsEditor != null) {

                        activity.prefsEditor.putBoolean("main_youtube_mute_checkbox", switchView.isChecked());
                        if (activity.prefsEditor != null) {

                            activity.prefsEditor.apply();
                            if (activity.prefsEditor != null) {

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

                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
        }

    }
}
