/*
 * Handles clicks for three kinds of fragment, chosen by mId. A value of 0 opens the app link from
 * the settings fragment, and 1 opens battery settings from the battery dialog. Any other value
 * sends the user to the home screen and dismisses the home dialog.
 */
package app.settings.tasks

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.dialog.BatteryDialogFragment
import app.dialog.HomeDialogFragment
import app.util.AppActions
import app.util.AppKeys
import com.lorrorix.android.easytube.ui.SubSettingsActivity

class FragmentClickListener(private val mFragment: Fragment, private val mId: Int) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        // mId must match the fragment's real type, because each branch casts without checking and
        // a mismatch throws ClassCastException on click.
        when(mId)
        {
            0 ->
            {
                val mSettingsFragmentInstance = mFragment as SubSettingsActivity.SettingsFragment
                val context = mSettingsFragmentInstance.context

                if(context != null)
                {
                    AppActions.openAppLink(context, AppKeys.APP_LINK_KEY)
                }
            }
            1 ->
            {
                val batteryDialogFragment = mFragment as BatteryDialogFragment

                AppActions.openBatterySettings(batteryDialogFragment.activity as Activity)
            }
            else ->
            {
                val homeDialog = mFragment as HomeDialogFragment
                val context = homeDialog.context

                // Sends the user to the home screen
                if(context != null)
                {
                    try
                    {
                        val intent = Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                        // FLAG_ACTIVITY_NEW_TASK lets the home intent start from a plain Context
                        // that may not be an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    catch (exception: Exception)
                    {
                    }
                }

                // Dismissal runs even when the context is null or starting the home activity
                // threw.
                homeDialog.dialog?.dismiss()

            }
        }
    }
}
