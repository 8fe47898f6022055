/*
 * Runs the main settings screen and connects each row, switch and button to a listener object from
 * app.settings.tasks, each built with this activity. onCreate first shows the saved switch states,
 * then disables the rows behind a progress bar and load dialog while a coroutine on Dispatchers.IO
 * works. It then shows a battery dialog if the app is not exempt, starts AppService and starts a
 * countdown timer. The default SharedPreferences hold the four switch flags and the timer end
 * time. refreshSettingViews copies the flags onto the switches, and checkTimeTrigger and the
 * dialog callbacks change them through listeners.
 */
package com.lorrorix.android.easytube.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.airplanez.android.adskip.R

import app.dialog.BatteryDialogFragment
import app.dialog.BatteryIgnoreDialogFragment
import app.dialog.HomeDialogFragment
import app.dialog.LoadDialogFragment
import app.dialog.TimerDialogFragment
import app.dialog.YesNoDialogFragment
import app.settings.tasks.DeleteSkipLongClickListener
import app.settings.tasks.MainCheckListener
import app.settings.tasks.MainSettingsResetListener
import app.settings.tasks.MuteSwitchClickListener
import app.settings.tasks.SettingsCountdownTimer
import app.settings.tasks.SkipSwitchClickListener
import app.settings.tasks.TimeSwitchClickListener
import app.settings.tasks.YoutubeAutoCheckListener
import app.settings.tasks.YoutubeSkipCheckListener
import app.settings.tasks.dialogPositiveClickCoroutine
import com.lorrorix.android.easytube.service.AppService

/**
 * Main settings: skip, mute, auto and timer rows, and the overlay service's start
 */
class MainSettingsActivity : AppCompatActivity(), TimerDialogFragment.TimerDialogListener,
    LoadDialogFragment.LoadDialogListener, YesNoDialogFragment.YesNoDialogListener {

    @JvmField val tag = "MainSettingsActivity"
    /**
     * context and mActivity both point at this activity once onCreate has run.
     */
    @JvmField var context: Context? = null
    /**
     * One editor, made in onCreate, that onTimeSet writes the end time through.
     */
    @JvmField var prefsEditor: SharedPreferences.Editor? = null
    @JvmField var skipSwitch: SwitchCompat? = null
    @JvmField var muteSwitch: SwitchCompat? = null
    @JvmField var autoSwitch: SwitchCompat? = null
    @JvmField var timeSwitch: SwitchCompat? = null

    lateinit var mActivity: Activity
    lateinit var mPrefs: SharedPreferences
    lateinit var mInitProgressBar: ProgressBar
    lateinit var mSkipLayout: LinearLayout
    lateinit var mMuteLayout: LinearLayout
    lateinit var mAutoLayout: LinearLayout
    lateinit var mTimeLayout: LinearLayout

    /**
     * Kept so onDestroy can cancel it once the screen goes away.
     */
    private var mCountdownTimer: SettingsCountdownTimer? = null

    companion object {
        @JvmStatic
        fun playVibrationPattern(activity: Activity) {
            val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Times in ms alternate wait and buzz: wait 0, buzz 200, pause 100, buzz 200, pause
            // 100, buzz 400, for 1000 ms in all. A repeat index of -1 plays it once.
            val pattern = longArrayOf(0, 200, 100, 200, 100, 400)
            // VibrationEffect exists from API 26, and older devices get the array call with the
            // same pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
            } else {
                vibrator.vibrate(pattern, -1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_settings)
        mActivity = this
        context = this
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefsEditor = mPrefs.edit()

        mInitProgressBar = findViewById(R.id.main_init_progress)
        mSkipLayout = findViewById(R.id.main_youtube_skip_layout)
        mMuteLayout = findViewById(R.id.main_youtube_mute_layout)
        mAutoLayout = findViewById(R.id.main_youtube_auto_layout)
        mTimeLayout = findViewById(R.id.main_youtube_time_layout)
        skipSwitch = findViewById(R.id.main_youtube_skip_switch)
        muteSwitch = findViewById(R.id.main_youtube_mute_switch)
        autoSwitch = findViewById(R.id.main_youtube_auto_switch)
        timeSwitch = findViewById(R.id.main_youtube_time_switch)

        // The switches show the saved settings before their listeners save anything.
        refreshSettingViews()

        mSkipLayout.setOnClickListener(SkipSwitchClickListener(this, 0))
        mSkipLayout.setOnLongClickListener(DeleteSkipLongClickListener(this))
        mMuteLayout.setOnClickListener(MuteSwitchClickListener(this, 0))
        mAutoLayout.setOnClickListener(MainSettingsResetListener(this, 1))
        mTimeLayout.setOnClickListener(TimeSwitchClickListener(this, 0))
        // findViewById above set these fields, and !! throws if the layout lacks one of the ids.
        skipSwitch!!.setOnCheckedChangeListener(YoutubeSkipCheckListener(this, skipSwitch!!))
        muteSwitch!!.setOnCheckedChangeListener(MainCheckListener(this, muteSwitch!!, 1))
        autoSwitch!!.setOnCheckedChangeListener(YoutubeAutoCheckListener(this, autoSwitch!!))
        timeSwitch!!.setOnCheckedChangeListener(MainCheckListener(this, timeSwitch!!, 0))
        findViewById<Button>(R.id.main_button_menu).setOnClickListener(SkipSwitchClickListener(this, 1))
        findViewById<Button>(R.id.main_button_vibration).setOnClickListener(MainSettingsResetListener(this, 0))
        findViewById<Button>(R.id.main_button_reset).setOnClickListener(MainSettingsResetListener(this, 2))
        // The dialog is shown under its simple class name as the fragment tag.
        findViewById<Button>(R.id.main_button_battery).setOnClickListener {
            BatteryDialogFragment().show(supportFragmentManager, BatteryDialogFragment::class.java.simpleName)
        }

        // The rows stay disabled behind the progress bar until EnableLayoutsCoroutine opens them.
        mInitProgressBar.visibility = View.VISIBLE
        mSkipLayout.isEnabled = false
        mMuteLayout.isEnabled = false
        mAutoLayout.isEnabled = false
        mTimeLayout.isEnabled = false
        LoadDialogFragment().show(supportFragmentManager, LoadDialogFragment::class.java.simpleName)
        // This scope is not tied to the activity's lifecycle, so the coroutine can still be
        // running after the activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            EnableLayoutsCoroutine(this@MainSettingsActivity).run()
        }

        // isIgnoringBatteryOptimizations exists from API 23; the dialog appears only while the app
        // is not exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                BatteryIgnoreDialogFragment().show(
                    supportFragmentManager, BatteryIgnoreDialogFragment::class.java.simpleName
                )
            }
        }

        // Started on every onCreate. AppServiceTest takes this intent as the activity's next
        // started service.
        startService(Intent(this, AppService::class.java))
        // also both starts the timer and keeps it in the field in one step.
        mCountdownTimer = SettingsCountdownTimer(this).also { it.start() }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the timer stops together with the screen.
        mCountdownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Every flag defaults to false, so on a fresh install all four switches show off. The ?. calls
     * do nothing before onCreate sets the fields. Once listeners are attached, changing isChecked
     * fires them, but only when the state really changes.
     */
    fun refreshSettingViews() {
        skipSwitch?.isChecked = mPrefs.getBoolean("main_youtube_skip_checkbox", false)
        muteSwitch?.isChecked = mPrefs.getBoolean("main_youtube_mute_checkbox", false)
        autoSwitch?.isChecked = mPrefs.getBoolean("main_youtube_auto_checkbox", false)
        timeSwitch?.isChecked = mPrefs.getBoolean("main_youtube_time_checkbox", false)
    }

    /**
     * Called every second: once the timer's end time has passed, the timer goes off and the home
     * dialog shows.
     */
    fun checkTimeTrigger() {
        if (!mPrefs.getBoolean("main_youtube_time_checkbox", false)) return
        // With the end time at 10:00:05 and now at 10:00:03, this returns; from 10:00:05 on it
        // goes off. With no saved end time, the default of 0 has already passed.
        if (System.currentTimeMillis() < mPrefs.getLong("main_last_app_timer", 0L)) return
        // The kind 1 listener is run directly with a null view, before the switches are refreshed
        // from the prefs it may have changed.
        MuteSwitchClickListener(this, 1).onClick(null)
        refreshSettingViews()
        // show() after onSaveInstanceState would throw, so the dialog is skipped then, even though
        // the timer state has already changed above.
        if (!supportFragmentManager.isStateSaved) {
            HomeDialogFragment().show(supportFragmentManager, HomeDialogFragment::class.java.simpleName)
        }
    }

    override fun onTimeSet(h: Int, m: Int, s: Int) {
        // For 1 h 2 m 3 s: ((1*60+2)*60+3)*1000 = 3,723,000 ms after now. The L literals keep the
        // sum in Long.
        val endTime = System.currentTimeMillis() + ((h * 60L + m) * 60L + s) * 1000L
        // commit writes at once, so the end time is stored before the switch change below fires
        // its listener.
        prefsEditor!!.putLong("main_last_app_timer", endTime).commit()
        timeSwitch!!.isChecked = true
    }

    /**
     * A cancelled timer dialog leaves the settings unchanged.
     */
    override fun onCancel() {
    }

    /**
     * Each named option runs a kind 1 listener directly. Any other option runs none, but the
     * coroutine below still receives it.
     */
    override fun onDialogPositiveClick(option: String?) {
        when (option) {
            "BUNDLE_ARGS_VALUE_YESNO_OPTION_STOP_TIMER" -> MuteSwitchClickListener(this, 1).onClick(null)
            "BUNDLE_ARGS_VALUE_YESNO_OPTION_DELETE_SKIP" -> TimeSwitchClickListener(this, 1).onClick(null)
        }
        CoroutineScope(Dispatchers.IO).launch {
            dialogPositiveClickCoroutine(this@MainSettingsActivity, option)
        }
    }
}
