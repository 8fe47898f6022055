/*
 * Builds the dialog that MainSettingsActivity.checkTimeTrigger shows, from a custom layout plus a
 * title and message. The layout's home button and the positive Close button get listeners built
 * with this fragment and a kind number. onDialogButtonClick copies the saved switch states back
 * onto the host's switches.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.settings.tasks.FragmentClickListener
import com.lorrorix.android.easytube.ui.MainSettingsActivity
import ui.MenuClickListener
import net.airplanez.android.adskip.R

// Shown when the timer's time is up
class HomeDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // No parent is passed because AlertDialog places the view in its own content area.
        val view = requireActivity().layoutInflater.inflate(R.layout.fragment_dialog_home, null)
        builder.setView(view)
        builder.setTitle(R.string.dialog_title_time_up)
        builder.setMessage(R.string.dialog_message_time_up)
        view.findViewById<Button>(R.id.button_home).setOnClickListener(MenuClickListener(this, 3))
        builder.setPositiveButton(R.string.dialog_button_close, ButtonClickListener(this, 1))
        return builder.create()
    }

    // Sends the user to the home screen and closes
    fun onHomeButtonClick() {
        // The listener is run directly with a null view, since no view was clicked.
        FragmentClickListener(this, 2).onClick(null)
    }

    /**
     * The as? cast makes this do nothing when the host is another activity, or when the fragment
     * is detached and activity is null.
     */
    fun onDialogButtonClick() {
        (activity as? MainSettingsActivity)?.refreshSettingViews()
    }
}
