/*
 * Shows a web page in a dialog with a progress bar and a close button. The address comes from the
 * fragment arguments, and BrowseWebViewClient toggles the shared progress bar as each page starts
 * and finishes. Links also stay inside the same WebView. The window is painted white once the
 * dialog exists, and the dialog closes on pause.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.airplanez.android.adskip.R

class BrowseDialogFragment : DialogFragment() {

    companion object {
        const val requestCode = 0
    }

    /**
     * Shared with BrowseWebViewClient, which shows it on page start and hides it on page finish.
     */
    lateinit var mProgressBar : ProgressBar

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater!!.inflate(R.layout.fragment_dialog_browse, null)
        builder.setView(view)
        // url stays null when the fragment has no arguments. When arguments exist but lack the
        // BUNDLE_ARGS_KEY_SITE_URL key, getString returns the built-in default address instead.
        var url : String? = null
        arguments?.let {
            url = it.getString("BUNDLE_ARGS_KEY_SITE_URL", "https://www.vendor.example/")
        }
        val webView: WebView = view.findViewById(R.id.webview)
        webView.webViewClient = BrowseWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url!!)
        mProgressBar = view.findViewById(R.id.progressBar)
        mProgressBar.visibility = View.VISIBLE
        builder.setPositiveButton(R.string.dialog_button_close, BrowseCloseListener())
        return builder.create()
    }

    inner class BrowseCloseListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    inner class BrowseWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mProgressBar.visibility = View.GONE
        }
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mProgressBar.visibility = View.VISIBLE
        }
        /**
         * Returning true after loading the URL itself keeps every link in this WebView rather than
         * handing it to another app.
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
        // DialogFragment builds the dialog before onCreateView runs, so dialog is already set
        // here.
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
