/*
 * Defines the constant DEFAULT as 0. The object's initializer reads AppKeys.packageName and
 * appends it after each of eight alarm action suffixes.
 */
package alarm

import app.util.AppKeys

object AlarmActions {
    const val DEFAULT: Int = 0

    // The alarm action names are built here but not kept.
    init {
        // Reading DEFAULT is inlined as a compile-time constant, so it does not run this
        // initializer.
        val packageName = AppKeys.packageName
        ".ACTION_ALARM_INEXACT_REPEATING_ELAPSED_REALTIME" + packageName
        ".ACTION_ALARM_INEXACT_REPEATING_ELAPSED_REALTIME_WAKEUP" + packageName
        ".ACTION_ALARM_INEXACT_REPEATING_RTC" + packageName
        ".ACTION_ALARM_INEXACT_REPEATING_RTC_WAKEUP" + packageName
        ".ACTION_ALARM_REPEATING_ELAPSED_REALTIME" + packageName
        ".ACTION_ALARM_REPEATING_ELAPSED_REALTIME_WAKEUP" + packageName
        ".ACTION_ALARM_REPEATING_RTC" + packageName
        ".ACTION_ALARM_REPEATING_RTC_WAKEUP" + packageName
    }
}
