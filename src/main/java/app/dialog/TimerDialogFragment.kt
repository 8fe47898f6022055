/*
 * Lets the user pick a duration in hours, minutes and seconds with three number pickers, prefilled
 * from shared preferences. OK saves the three values under the same keys and passes them to the
 * host's onTimeSet; Cancel calls onCancel. The host activity must implement TimerDialogListener,
 * which onAttach checks. onCreateDialog sets the pickers and the editor, and it must run before
 * either button listener reads them.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import net.airplanez.android.adskip.R

class TimerDialogFragment : DialogFragment() {
    companion object {
        // Labels "0" up to "max" for a number picker
        @JvmStatic
        fun numberRange(max: Int): Array<String> = Array(max + 1) { it.toString() }
        const val requestCode = 0
    }

    private var listener: TimerDialogListener? = null

    lateinit var mPickerH: NumberPicker
    lateinit var mPickerM: NumberPicker
    lateinit var mPickerS: NumberPicker

    lateinit var mPrefs: SharedPreferences
    /**
     * Created in each onCreateDialog and reused by TimerOkListener when it saves.
     */
    lateinit var prefsEditor: SharedPreferences.Editor

    interface TimerDialogListener {
        fun onTimeSet(h: Int, m: Int, s: Int)
        fun onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        prefsEditor = mPrefs.edit()
        prefsEditor.apply()
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater!!.inflate(R.layout.fragment_dialog_number, null)
        builder.setTitle(R.string.dialog_title_timer_start)
        builder.setMessage(R.string.dialog_message_timer_start)
        builder.setView(view)
        mPickerH = view.findViewById(R.id.number_picker_h)
        mPickerH.minValue = 0
        mPickerH.maxValue = 23
        // numberRange(23) yields 24 labels, one for each value from 0 to 23, matching the picker's
        // range of maxValue minus minValue plus one entries.
        mPickerH.displayedValues = numberRange(23)
        // Wrapping lets the wheel move from 23 back to 0 and the other way round.
        mPickerH.wrapSelectorWheel = true
        // With nothing saved yet, the pickers start at 1 hour, 0 minutes and 0 seconds.
        mPickerH.value = mPrefs.getInt("PREF_KEY_APP_SETTING_TIMER_H", 1)
        mPickerM = view.findViewById(R.id.number_picker_m)
        mPickerM.minValue = 0
        mPickerM.maxValue = 59
        mPickerM.displayedValues = numberRange(59)
        mPickerM.wrapSelectorWheel = true
        mPickerM.value = mPrefs.getInt("PREF_KEY_APP_SETTING_TIMER_M", 0)
        mPickerS = view.findViewById(R.id.number_picker_s)
        mPickerS.minValue = 0
        mPickerS.maxValue = 59
        mPickerS.displayedValues = numberRange(59)
        mPickerS.wrapSelectorWheel = true
        mPickerS.value = mPrefs.getInt("PREF_KEY_APP_SETTING_TIMER_S", 0)
        // Both listeners hold the fragment and read its pickers and editor only at click time.
        builder.setPositiveButton(R.string.dialog_button_ok, TimerOkListener(this))
        builder.setNegativeButton(R.string.dialog_button_cancel, TimerCancelListener(this))
        return builder.create()
    }

    // Saves the picked time and hands it to the host
    class TimerOkListener(private val fragment: TimerDialogFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val h = fragment.mPickerH.value
            val m = fragment.mPickerM.value
            val s = fragment.mPickerS.value
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next onCreateDialog already reads these values.
            fragment.prefsEditor.putInt("PREF_KEY_APP_SETTING_TIMER_H", h)
                .putInt("PREF_KEY_APP_SETTING_TIMER_M", m)
                .putInt("PREF_KEY_APP_SETTING_TIMER_S", s)
                .apply()
            // onAttach throws for hosts without the interface, so listener is set whenever the
            // fragment has been attached.
            fragment.listener?.onTimeSet(h, m, s)
        }
    }

    class TimerCancelListener(private val fragment: TimerDialogFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            fragment.listener?.onCancel()
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = if (activity is TimerDialogListener) {
            activity
        } else {
            throw RuntimeException(context.toString() + " must implement TimerDialogListener")
        }
    }

    override fun onPause() {
        super.onPause()
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }
}
