/*
 * Robolectric tests for the overlay service, started with the same intent the main screen uses.
 * They cover the foreground notification and channel, the small button's size and place, dragging,
 * the taps between the blocked screen and the lock, rotation, the Run and Stop broadcasts, and the
 * lock-screen visibility setting. JUnit makes a new test instance per test, so the lazy controller
 * builds one service per test. Tests read and drive the service through its public fields and
 * through the overlay root's WindowManager.LayoutParams.
 */
package com.lorrorix.android.easytube.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.preference.PreferenceManager
import app.util.AppKeys
import com.lorrorix.android.easytube.receiver.CommandReceiver
import com.lorrorix.android.easytube.runMain
import com.lorrorix.android.easytube.ui.MainSettingsActivity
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
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class AppServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    // Starts the service with the intent that the main screen starts it with, on first use
    private val controller: ServiceController<AppService> by lazy {
        // setup runs create, start and resume. Robolectric records the activity's startService
        // call instead of running the service.
        val main = Robolectric.buildActivity(MainSettingsActivity::class.java).setup()
        val intent = shadowOf(main.get()).nextStartedService
        // Closed, so that its delayed work finds no window in a later test.
        main.pause().stop().destroy()
        // startCommand(0, 1) means flags 0 and start id 1. Idling the service handler's looper
        // runs the work posted there before any test reads the overlay.
        Robolectric.buildService(AppService::class.java, intent).create().startCommand(0, 1).also {
            shadowOf(AppService.mServiceHandler!!.looper).idle()
        }
    }
    private val service: AppService get() = controller.get()

    /**
     * The overlay window's root view, reached from the small button image.
     */
    private val overlay: View get() = service.mBlockUnlockImage.rootView
    private val params get() = overlay.layoutParams as WindowManager.LayoutParams
    private val display get() = app.resources.displayMetrics

    private fun touch(action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // The down time equals the event time and the meta state is 0.
        service.mBlockUnlockImage.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        // Clicks that follow an UP are posted to the main looper, so idling runs them before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startsInForegroundWithNotificationAndSmallButton() {
        // This first use of service starts it through the lazy controller.
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(app.getString(R.string.notification_block_overlay_title),
            notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.notification_block_overlay_text),
            notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // Run comes first and Stop second.
        assertEquals(listOf("Run", "Stop"), notification.actions.map { it.title.toString() })
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel(AppKeys.channelIdMute))

        assertNotNull(overlay.parent)
        // In small button mode the window is exactly as wide as the button image.
        assertEquals(service.mBlockUnlockImage.drawable.intrinsicWidth, params.width)
        // With END gravity, an x of 0 puts the button against the right edge.
        assertEquals(0, params.x)
        assertEquals(View.VISIBLE, service.mBlockUnlockImage.visibility)
    }

    @Test
    fun dragMovesTheSmallButtonWithoutBlocking() {
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_MOVE, 60f, 150f)
        touch(MotionEvent.ACTION_UP, 60f, 150f)
        // DOWN at (100,100) and MOVE to (60,150) give dx = -40 and dy = 50. Starting from 0, x
        // becomes 0 - (-40) = 40, because x counts from the right edge, and y becomes 0 + 50 = 50.
        assertEquals(40, params.x)
        assertEquals(50, params.y)
        // An UP after a drag is consumed, so no click follows and the window stays the button's
        // width.
        assertEquals(service.mBlockUnlockImage.drawable.intrinsicWidth, params.width)
    }

    @Test
    fun tapsBlockTheScreenShowTheLockAndReturnToTheSmallButton() {
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // DOWN and UP at the same point never pass the touch slop, so the UP is not consumed and
        // counts as a click, which blocks the screen.
        touch(MotionEvent.ACTION_UP, 100f, 100f)
        // The blocking window is twice the display in each direction; a 1080 x 1920 display gives
        // 2160 x 3840.
        assertEquals(display.widthPixels * 2, params.width)
        assertEquals(display.heightPixels * 2, params.height)
        assertEquals(View.GONE, service.mBlockUnlockImage.visibility)

        val block = overlay.findViewById<View>(R.id.block_layout)
        // The first click on the block shows the lock, the second hides it, and the third shows it
        // again for the lock click below.
        block.performClick()
        assertEquals(View.VISIBLE, service.mBlockLockImage.visibility)
        block.performClick()
        assertEquals(View.GONE, service.mBlockLockImage.visibility)
        block.performClick()
        // Clicking the lock returns to small button mode: the width goes back to the image width
        // and the lock is hidden.
        service.mBlockLockImage.performClick()
        assertEquals(service.mBlockUnlockImage.drawable.intrinsicWidth, params.width)
        assertEquals(View.VISIBLE, service.mBlockUnlockImage.visibility)
        assertEquals(View.GONE, service.mBlockLockImage.visibility)
    }

    @Test
    fun rotationReAddsTheOverlayInItsMode() {
        // Switches to blocking mode before the rotation.
        service.mBlockUnlockImage.performClick()
        val before = overlay
        service.onConfigurationChanged(Configuration(app.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        // The view that was in the window before the change still has a parent afterwards, and it
        // keeps the blocking width.
        assertNotNull(before.parent)
        assertEquals(display.widthPixels * 2, params.width)
    }

    @Test
    fun stopBroadcastStopsTheServiceAndRunOpensTheMainScreen() {
        val view = overlay
        app.sendBroadcast(Intent(CommandReceiver.runAction))
        // Broadcasts are delivered on the main looper, which runMain advances.
        runMain(100)
        assertEquals(MainSettingsActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)

        app.sendBroadcast(Intent(CommandReceiver.stopAction))
        runMain(100)
        // Stop posts message 30 to the service's worker, and idling that worker's looper runs it,
        // so the service stops itself.
        shadowOf(AppService.mServiceHandler!!.looper).idle()
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Saved before destroy, because mServiceHandler is null afterwards.
        val worker = AppService.mServiceHandler!!.looper.thread
        // destroy removes the overlay, clears mIsRunning and ends the worker thread; join waits up
        // to one second for the thread to finish.
        controller.destroy()
        assertNull(view.parent)
        assertFalse(AppService.mIsRunning)
        worker.join(1000)
        assertFalse(worker.isAlive)
        assertNull(AppService.mServiceHandler)
    }

    @Test
    fun channelShowsOnTheLockscreenWhenTheKeyguardSettingIsOn() {
        // Set before the lazy service is first used on the next line, so the service reads it when
        // it creates the channel.
        prefs.edit().putBoolean("setting_notification_keyguard", true).commit()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(Notification.VISIBILITY_PUBLIC,
            manager.getNotificationChannel(AppKeys.channelIdMute).lockscreenVisibility)
    }
}
