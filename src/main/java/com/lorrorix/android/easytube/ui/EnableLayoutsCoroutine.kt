package com.lorrorix.android.easytube.ui

import kotlinx.coroutines.delay

class EnableLayoutsCoroutine(private val activity: MainSettingsActivity) {
    suspend fun run() {
        // Suspends without blocking the thread for two seconds before the layouts unlock.
        delay(2000)
        // The coroutine may resume off the main thread, so view changes are posted.
        activity.mActivity.runOnUiThread(EnableLayoutsRunnable(activity))
        // to run code on Main(UI) Thread
    }
}
