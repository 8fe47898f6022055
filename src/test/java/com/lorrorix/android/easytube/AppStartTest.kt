/*
 * Starts the manifest's application and launcher activity under Robolectric. It checks the
 * lifecycle lines that the application logs under the package-name tag, and that MainActivity's
 * content is a single FrameLayout.
 */
package com.lorrorix.android.easytube

import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.AppKeys
import com.lorrorix.android.easytube.ui.AdsApplication
import com.lorrorix.android.easytube.ui.MainActivity
import com.lorrorix.android.easytube.ui.MainSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun applicationLogsLifecyclesAndLauncherOpensTheMainScreen() {
        assertTrue(app is AdsApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher is the settings screen, not MainActivity.
        assertEquals(MainSettingsActivity::class.java.name, launch.component!!.className)
        // Takes the activity through create, start, resume, pause, stop and destroy, so each
        // lifecycle callback can log once.
        Robolectric.buildActivity(MainSettingsActivity::class.java, launch).setup().pause().stop().destroy()
        val logs = ShadowLog.getLogsForTag(AppKeys.packageName).map { it.msg }
        for (event in listOf("Created", "Started", "Resumed", "Paused", "Stopped")) {
            // The created-to-stopped lines join the event and AdsApplication with no separator,
            // while the destroyed line below uses " : ". Each form is matched exactly.
            assertTrue(event, logs.contains(" onActivity${event}AdsApplication"))
        }
        assertTrue(logs.contains(" onActivityDestroyed : AdsApplication"))
    }

    @Test
    fun mainActivityShowsItsLayout() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Exactly one child under android.R.id.content, and that child is a FrameLayout.
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0) is FrameLayout)
    }
}
