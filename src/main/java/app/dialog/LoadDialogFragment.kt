/*
 * Shows a loading layout in a dialog with a transparent window and closes it one second after the
 * fragment starts. The host activity must implement LoadDialogListener; onAttach stores the
 * activity as the listener and throws for any other host.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.airplanez.android.adskip.R

class LoadDialogFragment : DialogFragment() {

    /**
     * Declares no methods, so implementing it only marks an activity as an accepted host.
     */
    interface LoadDialogListener

    private var listener: LoadDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater!!.inflate(R.layout.fragment_dialog_load, null)
        builder.setView(view)
        return builder.create()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is LoadDialogListener) {
            listener = activity
        } else {
            // context is the activity just attached, so the message carries the host's class name.
            throw RuntimeException(context.toString() + " must implement LoadDialogListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return v
    }

    override fun onStart() {
        super.onStart()
        // Closes the loading dialog after one second
        CoroutineScope(Dispatchers.IO).launch {
            try {
                delay(1000)
            } catch (e: Exception) {
                return@launch
            }
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                return@launch
            }
        }
    }
}
