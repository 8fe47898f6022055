/*
 * Prints a text picture of the launched screen: the application and launcher class names, the
 * activity title, and every visible text view with its enabled state, plus the checked state for
 * compound buttons. It then does the same for each dialog fragment whose dialog is showing. The
 * screen is printed only after the main looper has run for three seconds.
 */
package com.lorrorix.android.easytube

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part: starts the app from its manifest (application, then the launcher activity),
 * runs the main looper for a few seconds and prints what the screen shows. Not a test: run it
 * with the command in README.md.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("application: " + app.javaClass.name + "\nlauncher: " + launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
        // Three seconds of real time and looper time let the IO coroutines and the delayed
        // main-thread work finish before printing.
        runMain(3000)
        println("screen: " + activity.title)
        show(activity.window.decorView, "  ")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()?.filter { it.dialog?.isShowing == true }
            ?.forEach { dialog ->
                println("open dialog: " + dialog.javaClass.simpleName)
                show(dialog.dialog!!.window!!.decorView, "  ")
            }
    }

    private fun show(view: View, indent: String) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops here.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) {
            val checked = if (view is CompoundButton) ", checked=" + view.isChecked else ""
            // Only the direct parent is checked; a root with no View parent counts as enabled. A
            // disabled row around an enabled switch therefore prints enabled=false.
            val parentEnabled = (view.parent as? View)?.isEnabled ?: true
            println(indent + view.javaClass.simpleName + " \"" + view.text + "\" enabled=" +
                (view.isEnabled && parentEnabled) + checked)
        }
        // Every child is visited with the same indent, so the output is flat and not nested.
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), indent)
    }
}
