/*
 * Turns a long click into a yes/no confirmation. The dialog gets two localized strings and a fixed
 * option tag in its arguments bundle, and is shown from the activity's support fragment manager.
 */
package app.settings.tasks;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorrorix.android.easytube.ui.MainSettingsActivity;

import net.airplanez.android.adskip.R;

import app.dialog.YesNoDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Long click opens YesNoDialogFragment with the delete-skip title, message and option, only while
 * the fragment manager has not saved its state.
 */
public final class DeleteSkipLongClickListener implements View.OnLongClickListener{
    public final MainSettingsActivity activity;

    public DeleteSkipLongClickListener(MainSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {

        Intrinsics.checkNotNullParameter(activity, "this$0");

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        // show commits a fragment transaction, and that throws IllegalStateException once the
        // manager has saved its state, so after that point the long click does nothing.
        if(!fragmentManager.isStateSaved()){

            YesNoDialogFragment fragment = new YesNoDialogFragment();
            Bundle args = new Bundle();
            args.putString("BUNDLE_ARGS_KEY_YESNO_TITLE",activity.getString(R.string.dialog_title_delete_skip));
            args.putString("BUNDLE_ARGS_KEY_YESNO_MESSAGE",activity.getString(R.string.dialog_message_delete_skip));
            args.putString("BUNDLE_ARGS_KEY_YESNO_OPTION","BUNDLE_ARGS_VALUE_YESNO_OPTION_DELETE_SKIP");
            fragment.setArguments(args);
            fragment.show(fragmentManager, YesNoDialogFragment.class.getSimpleName());
        }

        // False reports the long click as not consumed, so the view's own long-click handling may
        // still run.
        return false;
    }
}
