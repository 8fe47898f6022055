/*
 * Routes a click in the main settings screen by action number: 0 flips the skip switch, and any
 * other value opens the sub settings screen.
 */
package app.settings.tasks;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;
import com.lorrorix.android.easytube.ui.SubSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class SkipSwitchClickListener implements View.OnClickListener {
    public final MainSettingsActivity activity;
    public final int action;

    public SkipSwitchClickListener(MainSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (this.action){

            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                
                SwitchCompat mSkipSwitch = activity.skipSwitch;
        
                if (mSkipSwitch != null) {

                    // Only the checked state is flipped here; because it always changes, any
                    // check-change listener on the switch is notified.
                    mSkipSwitch.setChecked(!mSkipSwitch.isChecked());
                } else {

                    // A null skipSwitch throws UninitializedPropertyAccessException naming
                    // mSkipSwitch rather than a NullPointerException.
                    Intrinsics.throwUninitializedPropertyAccessException("mSkipSwitch");
                    throw null;
                }

                break;
            default:

                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppActions.AppActionsHelper.navigate(activity, SubSettingsActivity.class);
        }
    }
}
