/*
 * Shows a confirm dialog whose title, message and option string are read from the fragment
 * arguments under fixed keys. onAttach captures the host activity as the YesNoDialogListener, and
 * OK hands the option back to it, so the host picks the work by comparing that string. Callers
 * must set the arguments before showing; without them all three are null.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.airplanez.android.adskip.R

class YesNoDialogFragment : DialogFragment() {

    interface YesNoDialogListener {
        fun onDialogPositiveClick(option: String?)
    }

    /**
     * Null until onAttach sets it to the host activity.
     */
    private var listener: YesNoDialogListener? = null

    /**
     * Title, message and option come from the arguments. OK hands the option to the host, Cancel
     * only closes.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // Read once when the dialog is built and captured by the OK lambda, so a later change to
        // the arguments is not seen.
        val option = arguments?.getString("BUNDLE_ARGS_KEY_YESNO_OPTION")
        builder.setTitle(arguments?.getString("BUNDLE_ARGS_KEY_YESNO_TITLE"))
        builder.setMessage(arguments?.getString("BUNDLE_ARGS_KEY_YESNO_MESSAGE"))
        // No dismiss call is needed here, since AlertDialog buttons close the dialog after their
        // click runs.
        builder.setPositiveButton(R.string.dialog_button_ok) { _: DialogInterface, _: Int ->
            listener?.onDialogPositiveClick(option)
        }
        builder.setNegativeButton(R.string.dialog_button_cancel) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        return builder.create()
    }

    /**
     * The host activity must implement YesNoDialogListener, or attaching throws.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = if (activity is YesNoDialogListener) {
            activity
        } else {
            throw RuntimeException(activity.toString() + " must implement YesNoDialogListener")
        }
    }
}
