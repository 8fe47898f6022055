/*
 * Drives MainSettingsActivity under Robolectric and checks each user path against the default
 * SharedPreferences: the delayed startup that enables the rows, row taps that flip and save
 * switches, the timer dialog and what happens when the timer is due, the long-press delete, the
 * bottom buttons and the battery dialogs. Tests write preferences before the activity is built,
 * because the activity reads them while starting and again whenever it refreshes. Dialogs are
 * looked up by a fragment tag equal to the class's simple name. Clicks are followed by runMain so
 * that posted work runs before the asserts. Started activities and services are read one at a time
 * from the shadow application's queues.
 */
package com.lorrorix.android.easytube.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.dialog.BatteryDialogFragment
import app.dialog.BatteryIgnoreDialogFragment
import app.dialog.HomeDialogFragment
import app.dialog.LoadDialogFragment
import app.dialog.TimerDialogFragment
import app.dialog.YesNoDialogFragment
import com.lorrorix.android.easytube.runMain
import com.lorrorix.android.easytube.service.AppService
import net.airplanez.android.adskip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainSettingsActivityTest {
    /**
     * The preferences are the application's default ones, so values written here are the same ones
     * the activity reads and writes.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Marks this package as exempt or not on the shadowed PowerManager; with false, the activity
     * shows BatteryIgnoreDialogFragment at startup, which batteryDialogsOpenTheirSettings relies
     * on.
     */
    private fun exempt(exempt: Boolean) {
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.packageName, exempt)
    }

    // Opens the main screen as the launcher does and waits until its rows are enabled
    private fun open(exempt: Boolean = true): MainSettingsActivity {
        // The exemption has to be set before setup(), since the startup check reads it.
        exempt(exempt)
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        // 2200 ms covers the 1300 ms after which the load dialog is gone plus the further 900 ms
        // before the rows are enabled, as the first test traces, so callers start from an enabled
        // screen.
        runMain(2200)
        return activity
    }

    /**
     * Returns the dialog only while it is showing, so a fragment that the manager still holds
     * after dismissal reads as null.
     */
    private fun MainSettingsActivity.dialog(cls: Class<out DialogFragment>): AlertDialog? {
        val fragment = supportFragmentManager.findFragmentByTag(cls.simpleName) as DialogFragment?
        return (fragment?.dialog as AlertDialog?)?.takeIf { it.isShowing }
    }

    /**
     * The 100 ms run lets the dismissal and any work the button handler posted finish before the
     * caller asserts.
     */
    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        runMain(100)
    }

    /**
     * Takes the oldest unread started activity off the shadow queue, so each call consumes one
     * intent and the next call sees the following start.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun opensWithRowsDisabledThenEnablesThemAndShowsSavedSettings() {
        // Written before the build so that startup has values to show; mute and time stay unset
        // and are expected to be off.
        prefs.edit().putBoolean("main_youtube_skip_checkbox", true).putBoolean("main_youtube_auto_checkbox", true).commit()
        exempt(true)
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        // Checked straight after setup() with no looper run, which is the state before the delayed
        // enable.
        assertEquals(View.VISIBLE, activity.mInitProgressBar.visibility)
        assertFalse(activity.mSkipLayout.isEnabled || activity.mTimeLayout.isEnabled)
        assertNotNull(activity.dialog(LoadDialogFragment::class.java))
        assertNull(activity.dialog(BatteryIgnoreDialogFragment::class.java))
        // Startup also starts AppService, read here from the service queue.
        assertEquals(AppService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // After 1300 ms the load dialog is gone but the rows are not yet checked; the further 900
        // ms (2200 in total) is what open() waits for.
        runMain(1300)
        assertNull(activity.dialog(LoadDialogFragment::class.java))
        runMain(900)
        assertEquals(View.GONE, activity.mInitProgressBar.visibility)
        assertTrue(activity.mSkipLayout.isEnabled && activity.mMuteLayout.isEnabled)
        assertTrue(activity.mAutoLayout.isEnabled && activity.mTimeLayout.isEnabled)
        assertTrue(activity.skipSwitch!!.isChecked && activity.autoSwitch!!.isChecked)
        assertFalse(activity.muteSwitch!!.isChecked || activity.timeSwitch!!.isChecked)
    }

    @Test
    fun rowTapsFlipAndSaveSkipMuteAndAuto() {
        val activity = open()
        // Each row click flips its switch and saves it straight away with no looper run, so the
        // preference checks need no wait.
        activity.mSkipLayout.performClick()
        activity.mMuteLayout.performClick()
        activity.mAutoLayout.performClick()
        assertTrue(activity.skipSwitch!!.isChecked && activity.muteSwitch!!.isChecked && activity.autoSwitch!!.isChecked)
        assertTrue(prefs.getBoolean("main_youtube_skip_checkbox", false))
        assertTrue(prefs.getBoolean("main_youtube_mute_checkbox", false))
        assertTrue(prefs.getBoolean("main_youtube_auto_checkbox", false))
        // A second click turns mute back off; the default of true in the read proves that false
        // was written rather than the key being removed.
        activity.mMuteLayout.performClick()
        assertFalse(prefs.getBoolean("main_youtube_mute_checkbox", true))
    }

    @Test
    fun timerDialogStartsFromSavedTimeAndOkSetsTheTimer() {
        // Saves 0 h 2 m so the pickers can be seen to start from those values.
        prefs.edit().putInt("PREF_KEY_APP_SETTING_TIMER_H", 0).putInt("PREF_KEY_APP_SETTING_TIMER_M", 2).commit()
        val activity = open()
        activity.mTimeLayout.performClick()
        runMain(100)
        val dialog = activity.dialog(TimerDialogFragment::class.java)!!
        val minutes = dialog.findViewById<NumberPicker>(R.id.number_picker_m)!!
        assertEquals(0, dialog.findViewById<NumberPicker>(R.id.number_picker_h)!!.value)
        assertEquals(2, minutes.value)
        // 5 minutes with 0 hours gives a duration of 5 × 60 × 1000 = 300,000 ms.
        minutes.value = 5
        // This clock read and the one after the click bracket the save, so the end stamp must fall
        // between before + 300000 and now + 300000.
        val before = System.currentTimeMillis()
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(5, prefs.getInt("PREF_KEY_APP_SETTING_TIMER_M", 0))
        // The default of -1 shows that the seconds key was written, as 0.
        assertEquals(0, prefs.getInt("PREF_KEY_APP_SETTING_TIMER_S", -1))
        val end = prefs.getLong("main_last_app_timer", 0L)
        assertTrue(end >= before + 300_000L && end <= System.currentTimeMillis() + 300_000L)
        assertTrue(activity.timeSwitch!!.isChecked)
        assertTrue(prefs.getBoolean("main_youtube_time_checkbox", false))
    }

    @Test
    fun timerDialogDefaultsToOneHourAndCancelLeavesTheTimerOff() {
        val activity = open()
        activity.mTimeLayout.performClick()
        runMain(100)
        val dialog = activity.dialog(TimerDialogFragment::class.java)!!
        // With no saved hours or minutes the pickers start at 1 h 0 m.
        assertEquals(1, dialog.findViewById<NumberPicker>(R.id.number_picker_h)!!.value)
        assertEquals(0, dialog.findViewById<NumberPicker>(R.id.number_picker_m)!!.value)
        dialog.click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.timeSwitch!!.isChecked)
        // Cancel writes no end stamp at all.
        assertFalse(prefs.contains("main_last_app_timer"))
    }

    @Test
    fun timerNotYetDueKeepsRunning() {
        // An end stamp one hour (3,600,000 ms) ahead leaves the timer on after startup, with no
        // home dialog.
        prefs.edit().putBoolean("main_youtube_time_checkbox", true)
            .putLong("main_last_app_timer", System.currentTimeMillis() + 3_600_000L).commit()
        val activity = open()
        assertTrue(activity.timeSwitch!!.isChecked)
        assertNull(activity.dialog(HomeDialogFragment::class.java))
    }

    @Test
    fun dueTimerGoesOffAndHomeDialogSendsHomeOrRefreshes() {
        // An end stamp 1000 ms in the past makes the timer due at startup: the switch and its flag
        // go off, the stamp is set to 0 and HomeDialogFragment appears.
        prefs.edit().putBoolean("main_youtube_time_checkbox", true)
            .putLong("main_last_app_timer", System.currentTimeMillis() - 1000L).commit()
        val activity = open()
        assertFalse(activity.timeSwitch!!.isChecked)
        assertFalse(prefs.getBoolean("main_youtube_time_checkbox", true))
        assertEquals(0L, prefs.getLong("main_last_app_timer", -1L))
        var home = activity.dialog(HomeDialogFragment::class.java)!!
        home.findViewById<Button>(R.id.button_home)!!.performClick()
        runMain(100)
        // The home button starts an intent with the HOME category and dismisses the dialog.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME))
        assertNull(activity.dialog(HomeDialogFragment::class.java))

        // The close button refreshes the screen from the saved settings.
        prefs.edit().putBoolean("main_youtube_time_checkbox", true)
            .putLong("main_last_app_timer", System.currentTimeMillis() - 1000L).commit()
        // After a due timer is written again, the dialog reappears within 1100 ms without
        // reopening the activity, so the timer is checked again while the activity runs.
        runMain(1100)
        home = activity.dialog(HomeDialogFragment::class.java)!!
        // Mute is saved only after the dialog is up, so a checked mute switch can only come from
        // the refresh done by the positive button.
        prefs.edit().putBoolean("main_youtube_mute_checkbox", true).commit()
        home.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.muteSwitch!!.isChecked)
    }

    @Test
    fun stopTimerAsksAndYesTurnsItOff() {
        prefs.edit().putBoolean("main_youtube_time_checkbox", true)
            .putLong("main_last_app_timer", System.currentTimeMillis() + 3_600_000L).commit()
        val activity = open()
        // With the timer running, tapping the time row asks for confirmation instead of opening
        // TimerDialogFragment.
        activity.mTimeLayout.performClick()
        runMain(100)
        var dialog = activity.dialog(YesNoDialogFragment::class.java)!!
        // No keeps both the switch and the saved stamp.
        dialog.click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.timeSwitch!!.isChecked)
        assertTrue(prefs.getLong("main_last_app_timer", 0L) > 0L)

        activity.mTimeLayout.performClick()
        runMain(100)
        dialog = activity.dialog(YesNoDialogFragment::class.java)!!
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        // Yes writes the preferences at once: the stamp becomes 0 and the flag false.
        assertEquals(0L, prefs.getLong("main_last_app_timer", -1L))
        assertFalse(prefs.getBoolean("main_youtube_time_checkbox", true))
        // The switch follows a second later, when the views are refreshed.
        assertTrue(activity.timeSwitch!!.isChecked)
        // 1300 ms leaves a margin over the one-second refresh.
        runMain(1300)
        assertFalse(activity.timeSwitch!!.isChecked)
    }

    @Test
    fun deleteSkipClearsSettingsStampsTimesAndReloads() {
        // Mute is saved before opening so that the delete can be seen to remove it.
        prefs.edit().putBoolean("main_youtube_mute_checkbox", true).commit()
        val activity = open()
        // The delete prompt opens on a long press, not on a click.
        activity.mSkipLayout.performLongClick()
        runMain(100)
        val dialog = activity.dialog(YesNoDialogFragment::class.java)!!
        // The title is read through appcompat's alertTitle view to confirm which
        // YesNoDialogFragment prompt is shown.
        assertEquals(activity.getString(R.string.dialog_title_delete_skip),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(prefs.contains("main_youtube_mute_checkbox"))
        val skipTime = prefs.getLong("main_youtube_skip_time", 0L)
        assertTrue(skipTime > 0L)
        // Both time keys get the same stamp from a single clear.
        assertEquals(skipTime, prefs.getLong("main_youtube_mute_time", 0L))
        val reload = nextStarted()
        assertEquals(MainSettingsActivity::class.java.name, reload.component!!.className)
        // The reload intent carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(reload.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun resetVibrationAndMenuButtons() {
        prefs.edit().putBoolean("main_youtube_skip_checkbox", true).commit()
        val activity = open()
        // Reset clears the saved keys and restarts the activity; that intent is read before the
        // menu button queues its own.
        activity.findViewById<Button>(R.id.main_button_reset).performClick()
        assertFalse(prefs.contains("main_youtube_skip_checkbox"))
        assertEquals(MainSettingsActivity::class.java.name, nextStarted().component!!.className)

        activity.findViewById<Button>(R.id.main_button_vibration).performClick()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator)
        assertTrue(vibrator.isVibrating)

        activity.findViewById<Button>(R.id.main_button_menu).performClick()
        assertEquals(SubSettingsActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun batteryDialogsOpenTheirSettings() {
        // Not exempt, so the ignore dialog is up right after startup.
        val activity = open(exempt = false)
        val ignore = activity.dialog(BatteryIgnoreDialogFragment::class.java)!!
        ignore.findViewById<Button>(R.id.button_add_accessibility)!!.performClick()
        val request = nextStarted()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        // The request names this package through a package: data URI.
        assertEquals("package:" + app.packageName, request.dataString)

        activity.findViewById<Button>(R.id.main_button_battery).performClick()
        runMain(100)
        val battery = activity.dialog(BatteryDialogFragment::class.java)!!
        val expected = mapOf(
            R.id.button_add_accessibility_auto to Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            R.id.button_add_accessibility_manual to Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            R.id.button_set_accessibility to Settings.ACTION_ACCESSIBILITY_SETTINGS)
        // Each button starts exactly one activity, so nextStarted reads that button's intent
        // before the next click.
        for ((id, action) in expected) {
            battery.findViewById<Button>(id)!!.performClick()
            assertEquals(action, nextStarted().action)
        }
    }
}
