/*
 * Handles the button clicks of two dialogs, chosen by which, and casts fragment to the dialog
 * class that value implies. A fragment of the other class therefore fails with a
 * ClassCastException when the button is clicked.
 */
package app.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.DialogFragment

// which 0: battery optimization button of the FAQ dialog, otherwise the home dialog's button
class ButtonClickListener(private val fragment: DialogFragment, private val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, clicked: Int) {
        when (which) {
            0 -> {
                val faqDialog = fragment as FaqDialogFragment
                val activity = faqDialog.activity as Activity
                // The battery optimization settings screen exists only from API 23. On older
                // versions, or when no activity handles the intent, the dialog simply closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        val intent = Intent()
                        intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
                dialog.dismiss()
            }
            else -> {
                val homeDialog = fragment as HomeDialogFragment
                // In the home branch, the dialog is dismissed before the fragment's callback runs.
                dialog.dismiss()
                homeDialog.onDialogButtonClick()
            }
        }
    }
}
