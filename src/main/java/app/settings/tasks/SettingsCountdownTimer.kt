/*
 * Counts down 86400000 ms (one day) and calls the activity's time check on every one-second tick.
 */
package app.settings.tasks

import android.os.CountDownTimer
import com.lorrorix.android.easytube.ui.MainSettingsActivity

class SettingsCountdownTimer(private val mActivity: MainSettingsActivity)
    : CountDownTimer(86400000L, 1000L)
{

    override fun onTick(mLeftTime: Long)
    {
        mActivity.checkTimeTrigger()
    }

    override fun onFinish()
    {
    }
}
