/*
 * Builds a dialog from an inflated layout with three buttons. Each button gets a different
 * listener type, built from this fragment and the value 1, so the listener can act on or close
 * this dialog. The dialog is dismissed whenever the fragment pauses, so it does not stay up after
 * the user leaves the screen.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.settings.tasks.FragmentClickListener
import ui.ActionClickListener
import ui.SetAccessibilityClickListener
import net.airplanez.android.adskip.R

class BatteryDialogFragment : DialogFragment() {
    companion object {
        const val requestCode = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater!!.inflate(R.layout.fragment_dialog_battery, null)
        builder.setView(view)
        // One variable serves all three buttons, and each listener is attached before the next
        // lookup replaces the reference.
        var button = view.findViewById<Button>(R.id.button_add_accessibility_auto)
        button.setOnClickListener(FragmentClickListener(this, 1))
        button = view.findViewById<Button>(R.id.button_add_accessibility_manual)
        button.setOnClickListener(ActionClickListener(this, 1))
        button = view.findViewById<Button>(R.id.button_set_accessibility)
        button.setOnClickListener(SetAccessibilityClickListener(this, 1))
        return builder.create()
    }

    override fun onPause() {
        super.onPause()
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }
}
