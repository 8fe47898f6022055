/*
 * Hides the settings screen's init progress bar and enables its four option layouts;
 * EnableLayoutsCoroutine posts it through runOnUiThread after a 2000 ms delay.
 */
package com.lorrorix.android.easytube.ui

import android.view.View

class EnableLayoutsRunnable(private val activity: MainSettingsActivity) : Runnable {
    override fun run() {
        activity.mInitProgressBar.visibility = View.GONE
        activity.mSkipLayout.isEnabled = true
        activity.mMuteLayout.isEnabled = true
        activity.mAutoLayout.isEnabled = true
        activity.mTimeLayout.isEnabled = true
        
    }
}
