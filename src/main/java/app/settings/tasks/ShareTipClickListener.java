package app.settings.tasks;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorrorix.android.easytube.ui.SubSettingsActivity;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppKeys;
import app.util.AppActions;
import app.dialog.FaqDialogFragment;

/**
 * Action 0 shows FaqDialogFragment; any other value shows one entry of AppKeys.tips.
 */
public final class ShareTipClickListener implements View.OnClickListener {
    public final SubSettingsActivity.SettingsFragment fragment;
    public final int action;

    public ShareTipClickListener(final SubSettingsActivity.SettingsFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (this.action){

            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                // The dialog is shown only while the state is not saved, and a failing show is swallowed.
                if(!parentFragmentManager.isStateSaved()){

                    try {

                        FaqDialogFragment dialog = new FaqDialogFragment();
                        dialog.show(parentFragmentManager, FaqDialogFragment.class.getSimpleName());
                    }
                    catch (Exception ignored){}
                }
                break;

            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                Context context = fragment.getContext();
                // getContext() is null once the fragment is detached; the click then does nothing.
                if ((context != null)) {

                    // picks a tip by the day of the month
                    Calendar calendar = Calendar.getInstance();
                    // The day of the month runs 1 to 31, so with 7 tips day 31 picks index 31 % 7 = 3;
                    // an empty tips array throws ArithmeticException.
                    AppActions.AppActionsHelper.showTip(context, AppKeys.tips[calendar.get(Calendar.DAY_OF_MONTH) % AppKeys.tips.length]);
                }
        }
    }
}
