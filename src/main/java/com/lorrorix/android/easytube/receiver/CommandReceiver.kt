/*
 * Maps the two broadcast actions, both built from the package name, to work. Stop posts message 30
 * to the service's worker, and Run opens the main settings screen. Any other action is only
 * logged.
 */
package com.lorrorix.android.easytube.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.AppActions
import app.util.AppKeys
import com.lorrorix.android.easytube.service.AppService
import com.lorrorix.android.easytube.ui.MainSettingsActivity

// Receives the notification's Run and Stop actions
class CommandReceiver : BroadcastReceiver() {
    companion object {
        const val runAction = AppKeys.packageName + ".ACTION_RUN"
        const val stopAction = AppKeys.packageName + ".ACTION_STOP"
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppActions.log(" onReceive : " + intent.action)
        when (intent.action) {
            stopAction -> AppService.ServiceWorker.dispatchMessage(30)
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start one from it.
            runAction -> context.startActivity(
                Intent(context, MainSettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
