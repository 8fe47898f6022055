/*
 * Handles clicks by action number. 0 flips the mute switch. Any other value zeroes the stored
 * last-app timer and then asks the app actions helper to reset the timer through the activity's
 * context.
 */
package app.settings.tasks;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class MuteSwitchClickListener implements View.OnClickListener {
    public final MainSettingsActivity activity;
    public final int action;

    public MuteSwitchClickListener(final MainSettingsActivity activity, final int action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (this.action){

            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                
                SwitchCompat mMuteSwitch = activity.muteSwitch;
        
                if (mMuteSwitch != null) {

                    // Only the view state changes here; because the new value always differs from
                    // the old, any check-change listener on the switch is notified.
                    mMuteSwitch.setChecked(!mMuteSwitch.isChecked());
                } else {
        
                    Intrinsics.throwUninitializedPropertyAccessException("mMuteSwitch");
                    throw null;
        
                }

            break;

        default:
                Intrinsics.checkNotNullParameter(activity,"this$0");
                if (activity.prefsEditor != null) {

                    // 0L is written under "main_last_app_timer", and both apply and commit run
                    // before resetTimer is called, so the stored zero is in place when the reset
                    // starts.
                    activity.prefsEditor.putLong("main_last_app_timer",0L);
                    if (activity.prefsEditor != null) {

                        activity.prefsEditor.apply();
                        if (activity.prefsEditor != null) {

                            activity.prefsEditor.commit();
                            // The context is checked last, after the writes, so a null context
                            // throws with the timer already zeroed in storage.
                            if (activity.context != null) {

                                AppActions.AppActionsHelper.resetTimer(activity.context);
                            } else {

                                Intrinsics.throwUninitializedPropertyAccessException("mContext");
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

                    Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                    throw null;
                }
        }

    }
}
