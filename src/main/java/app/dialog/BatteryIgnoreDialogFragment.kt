/*
 * Shows a dialog from an inflated layout whose single button gets a MenuClickListener built from
 * this fragment and the value 2. The dialog dismisses itself on pause.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ui.MenuClickListener
import net.airplanez.android.adskip.R

class BatteryIgnoreDialogFragment : DialogFragment() {
    companion object {
        const val requestCode = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater!!.inflate(R.layout.fragment_dialog_battery_ignore, null)
        builder.setView(view)
        val button = view.findViewById<Button>(R.id.button_add_accessibility)
        button.setOnClickListener(MenuClickListener(this, 2))
        return builder.create()
    }

    /**
     * Dismissing the dialog also ends this DialogFragment, so it is not restored when the user
     * returns and has to be shown again.
     */
    override fun onPause() {
        super.onPause()
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }
}
