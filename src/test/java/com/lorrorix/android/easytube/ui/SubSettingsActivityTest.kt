/*
 * Drives SubSettingsActivity under Robolectric and checks the action bar and version row, the rows
 * that open web-page dialogs, the FAQ dialog's three buttons, and the rows that start share,
 * rating and tip actions. Each test gets a freshly built activity from the field initialiser,
 * because JUnit creates a new test instance for every test method. tap clicks a row and returns
 * the newest showing dialog, and press clicks a dialog button. Both run the main looper for 100 ms
 * so that results are in place before the asserts.
 */
package com.lorrorix.android.easytube.ui

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.dialog.BrowseDialogFragment
import app.dialog.FaqDialogFragment
import app.util.AppKeys
import com.lorrorix.android.easytube.runMain
import net.airplanez.android.adskip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SubSettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * setup() takes the activity through create, start and resume, so its views and action bar
     * exist before any test touches them.
     */
    private val activity = Robolectric.buildActivity(SubSettingsActivity::class.java).setup().get()

    private fun row(id: Int): View = activity.findViewById(id)

    private fun tap(id: Int): AlertDialog? {
        row(id).performClick()
        runMain(100)
        // Scans every DialogFragment and keeps the last one that is showing, so an earlier
        // dismissed dialog is skipped; the result is null when a row opens no dialog, as with
        // share.
        val fragments = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        return fragments.map { it.dialog as AlertDialog }.lastOrNull { it.isShowing }
    }

    private fun press(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        runMain(100)
    }

    /**
     * Reads the URL most recently passed to the dialog's WebView, through its shadow.
     */
    private fun loadedUrl(dialog: AlertDialog) = shadowOf(dialog.findViewById<WebView>(R.id.webview)!!).lastLoadedUrl

    @Test
    fun titleUpArrowAndVersionRow() {
        val bar = activity.supportActionBar!!
        assertEquals(activity.getString(R.string.app_name), bar.title)
        assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals("Version 1.0", activity.findViewById<TextView>(R.id.main_menu_version_name).text.toString())
        assertEquals(View.VISIBLE, row(R.id.main_menu_version).visibility)
        // The up arrow finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun useAndPrivacyRowsBrowseTheirPages() {
        val use = tap(R.id.main_menu_use)!!
        assertEquals(activity.getString(R.string.url_app_use), loadedUrl(use))
        press(use, DialogInterface.BUTTON_POSITIVE)
        assertFalse(use.isShowing)
        val privacy = tap(R.id.main_menu_privacy)!!
        assertEquals(activity.getString(R.string.url_app_privacy), loadedUrl(privacy))
        // Besides the loaded page, the fragment's arguments hold the same URL under
        // BUNDLE_ARGS_KEY_SITE_URL.
        val fragment = activity.supportFragmentManager.findFragmentByTag(BrowseDialogFragment::class.java.simpleName)!!
        assertEquals(activity.getString(R.string.url_app_privacy), fragment.requireArguments().getString("BUNDLE_ARGS_KEY_SITE_URL"))
    }

    @Test
    fun faqDialogButtons() {
        var faq = tap(R.id.main_menu_faq)!!
        assertEquals(activity.getString(R.string.url_app_faq), loadedUrl(faq))
        assertTrue(activity.supportFragmentManager.fragments.any { it is FaqDialogFragment })
        press(faq, DialogInterface.BUTTON_POSITIVE)
        assertFalse(faq.isShowing)

        // Every button dismisses the dialog, so it is reopened before the next button is tested.
        faq = tap(R.id.main_menu_faq)!!
        press(faq, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertFalse(faq.isShowing)

        faq = tap(R.id.main_menu_faq)!!
        press(faq, DialogInterface.BUTTON_NEUTRAL)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertFalse(faq.isShowing)
    }

    @Test
    fun shareRatingAndTipRows() {
        tap(R.id.main_menu_share)
        // The share row wraps its send intent in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Block the screen with one tap: " + AppKeys.appLink, share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Try Ad Skip", share.getStringExtra(Intent.EXTRA_SUBJECT))

        tap(R.id.main_menu_rating)
        val rating = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rating.action)
        assertEquals("https://store.example/apps/details?id=" + app.packageName, rating.dataString)

        tap(R.id.main_menu_apps)
        // The tip is picked by day of month modulo the number of tips; for example, day 17 with 5
        // tips gives index 2.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        assertEquals(AppKeys.tips[day % AppKeys.tips.size], ShadowToast.getTextOfLatestToast())
    }
}
