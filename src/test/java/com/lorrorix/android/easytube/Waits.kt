package com.lorrorix.android.easytube

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets ms pass in real time (for the coroutines on Dispatchers.IO) and on the main looper's clock,
 * running what falls due.
 */
fun runMain(ms: Long) {
    var left = ms
    while (left > 0) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        left -= 50
    }
}
