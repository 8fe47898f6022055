/*
 * Gathers small app-wide actions: debug logging, opening a store page, the battery-optimisation
 * request, and a nested object of @JvmStatic wrappers that Java code can call as plain static
 * methods.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.dialog.BrowseDialogFragment

object AppActions {
    fun log(message: String) {
        // Every message is logged at debug level with the package name as its tag, which
        // AppStartTest reads back through ShadowLog.
        Log.d(AppKeys.packageName, message)
    }

    // Opens the store page of the app named by key
    fun openAppLink(context: Context, key: String) {
        // The key is appended to storeLink as it is, so passing APP_LINK_KEY gives the same link
        // as appLink.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AppKeys.storeLink + key))
        context.startActivity(intent)
    }

    // Asks the user to exempt this app from battery optimisation
    fun openBatterySettings(activity: Activity) {
        // The request action exists only from API 23 (M), so on older devices this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        // The settings screen learns which app to exempt from this package: URI.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }

    /**
     * The calls made from Java.
     */
    object AppActionsHelper {
        @JvmStatic
        fun log(message: String) = AppActions.log(message)

        // CLEAR_TOP finishes the screen if it is open and starts it anew, so it reloads
        @JvmStatic
        fun navigate(activity: Activity, cls: Class<*>) {
            activity.startActivity(Intent(activity, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        @JvmStatic
        fun resetTimer(context: Context) {
            // Only the timer flag is cleared; main_last_app_timer keeps its value, and
            // checkTimeTrigger returns at once while the flag is false.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("main_youtube_time_checkbox", false).apply()
        }

        @JvmStatic
        fun openUrl(fragmentManager: FragmentManager, url: String) {
            val fragment = BrowseDialogFragment()
            // Passed as a fragment argument, so the URL is kept when the fragment is recreated.
            fragment.arguments = Bundle().apply { putString("BUNDLE_ARGS_KEY_SITE_URL", url) }
            fragment.show(fragmentManager, BrowseDialogFragment::class.java.simpleName)
        }

        @JvmStatic
        fun showTip(context: Context, tip: String) {
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show()
        }
    }
}
