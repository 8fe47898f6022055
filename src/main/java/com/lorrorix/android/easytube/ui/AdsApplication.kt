/*
 * Application subclass that registers itself for activity lifecycle callbacks and logs each
 * callback through AppActions.log as a fixed label plus TAG, for every activity in the process;
 * none of the callbacks reads its activity argument.
 */
package com.lorrorix.android.easytube.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import startup.Startup

import app.util.AppActions

class AdsApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Appended to every log message, so all lines from this class end with the same suffix.
     */
    private val TAG = "AdsApplication"

    override fun onCreate() {
        // Logging happens before super.onCreate, and registration comes before Startup.initialize,
        // so the activity callbacks are already hooked when startup work begins.
        AppActions.log(" onCreate${TAG}")
        super.onCreate()
        this.registerActivityLifecycleCallbacks(this)
        Startup.initialize()

    }

    override fun onActivityPaused(activity: Activity) {
        AppActions.log(" onActivityPaused${TAG}")
    }

    override fun onActivityStarted(activity: Activity) {
        AppActions.log(" onActivityStarted${TAG}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppActions.log(" onActivityCreated${TAG}")
    }

    override fun onActivityStopped(activity: Activity) {
        AppActions.log(" onActivityStopped${TAG}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppActions.log(" onActivitySaveInstanceState${TAG}")
    }

    override fun onActivityResumed(activity: Activity) {
        AppActions.log(" onActivityResumed${TAG}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppActions.log(" onActivityDestroyed : ${TAG}")
    }

}
