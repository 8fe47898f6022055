/*
 * Opens one of two links from a settings fragment. Action 0 passes the app-use URL string and any
 * other value the privacy URL string to the app actions helper, along with the fragment's parent
 * fragment manager.
 */
package app.settings.tasks;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorrorix.android.easytube.ui.SubSettingsActivity;

import net.airplanez.android.adskip.R;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppActions;

public final class PolicyLinkClickListener implements View.OnClickListener {
    public final SubSettingsActivity.SettingsFragment fragment;
    public final int action;

    public PolicyLinkClickListener(SubSettingsActivity.SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (this.action){

            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                
                // getParentFragmentManager and getString both need the fragment to be attached; on
                // a detached fragment they throw IllegalStateException before any URL is opened.
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                String useUrl = fragment.getString(R.string.url_app_use);
                Intrinsics.checkNotNullExpressionValue(useUrl, "getString(R.string.url_app_use)");
                AppActions.AppActionsHelper.openUrl(parentFragmentManager, useUrl);

                break;
            default:
                Intrinsics.checkNotNullParameter(fragment,"this$0");
                // Same steps as case 0 with R.string.url_app_privacy; the action is fixed at
                // construction, so one instance always opens the same link.
                FragmentManager parentFragmentManager2 = fragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager2, "parentFragmentManager");
                String privacyUrl = fragment.getString(R.string.url_app_privacy);
                Intrinsics.checkNotNullExpressionValue(privacyUrl, "getString(R.string.url_app_privacy)");
                AppActions.AppActionsHelper.openUrl(parentFragmentManager2, privacyUrl);
        }

    }
}
