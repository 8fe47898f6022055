/*
 * Dispatches a click in the main settings screen by action number. 0 plays a vibration pattern, 1
 * flips the auto switch, and any other value wipes the stored settings and opens the main settings
 * screen again.
 */
package app.settings.tasks;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class MainSettingsResetListener  implements View.OnClickListener {
    public final MainSettingsActivity activity;
    public final int action;

    public MainSettingsResetListener(final MainSettingsActivity activity, final int action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (this.action){

            case 0:
                MainSettingsActivity.playVibrationPattern(activity);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                
                SwitchCompat mMainAutoSwitch = activity.autoSwitch;
        
                if (mMainAutoSwitch != null) {

                    // setChecked with the opposite value always changes the state, so any
                    // check-change listener on that switch is notified.
                    mMainAutoSwitch.setChecked(!mMainAutoSwitch.isChecked());
                } else {

                    Intrinsics.throwUninitializedPropertyAccessException("mAutoSwitch");
                    throw null;
                }
        
                break;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                
                if (activity.prefsEditor != null) {

                    // clear with nothing else put removes every key in the editor's preferences
                    // file once apply runs, before the screen is requested again.
                    activity.prefsEditor.clear().apply();
                    AppActions.AppActionsHelper.navigate(activity, MainSettingsActivity.class);
                } else {

                    Intrinsics.throwUninitializedPropertyAccessException("mPrefsEdit");
                    throw null;
                }
                
        }
    }
}
