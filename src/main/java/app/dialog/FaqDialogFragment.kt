/*
 * Loads the page named by the url_app_faq string resource into a WebView inside a dialog. The
 * dialog has a close button, an accessibility settings button and, from API 23, a battery
 * optimization button handled by ButtonClickListener with which 0. FaqWebViewClient shares
 * mProgressBar with the fragment, showing it while a page loads and hiding it when loading ends.
 * It also keeps every link inside the WebView. onCreateView paints the window white, and onPause
 * dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.airplanez.android.adskip.R

class FaqDialogFragment : DialogFragment() {

    companion object {
        const val requestCode = 0
    }

    /**
     * Assigned in onCreateDialog. The web client's callbacks read it later on the main thread.
     */
    lateinit var mProgressBar : ProgressBar

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater!!.inflate(R.layout.fragment_dialog_faq, null)
        builder.setView(view)
        val webView: WebView = view.findViewById(R.id.webview)
        webView.webViewClient = FaqWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(getString(R.string.url_app_faq))
        mProgressBar = view.findViewById(R.id.progressBar)
        mProgressBar.visibility = View.VISIBLE
        builder.setPositiveButton(R.string.dialog_button_close, FaqCloseListener())
        // FaqAccessibilityListener receives the fragment itself and starts the settings screen
        // through it, not through the activity.
        builder.setNegativeButton(R.string.button_add_accessibility,
            FaqAccessibilityListener(this)
        )
        // On versions below M there is no neutral button, so the battery branch of
        // ButtonClickListener is never reached from this dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val listener = ButtonClickListener(this, 0)
            builder.setNeutralButton(
                R.string.button_add_battery_optimization, listener
            )
        }
        return builder.create()
    }

    inner class FaqCloseListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // Opens the accessibility settings; a failure to open them is swallowed
    class FaqAccessibilityListener(private val fragment: FaqDialogFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            try {
                fragment.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            } catch (e: Exception) {
            }
            // Placed after the try, so the dialog closes whether or not the settings screen
            // opened.
            dialog.dismiss()
        }
    }

    inner class FaqWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mProgressBar.visibility = View.GONE
        }
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mProgressBar.visibility = View.VISIBLE
        }
        /**
         * Returning true after calling loadUrl keeps navigation in this WebView instead of passing
         * the link to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // DialogFragment creates the dialog before onCreateView, so dialog is non-null at this
        // point.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        return v
    }

    override fun onPause() {
        super.onPause()
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }
}
