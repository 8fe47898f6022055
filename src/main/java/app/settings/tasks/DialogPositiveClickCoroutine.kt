/*
 * Waits one second on the IO dispatcher, then posts a runnable to the UI thread. The runnable
 * refreshes the activity's setting views unless the dialog argument is one of the four YouTube
 * keys. For those keys it does nothing.
 */
package app.settings.tasks

import com.lorrorix.android.easytube.ui.MainSettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun dialogPositiveClickCoroutine(mActivity: MainSettingsActivity, mDialogArgs: String?)
{
    withContext(Dispatchers.IO)
    {
        delay(1000L)

        // A null mDialogArgs matches no key, so it falls through to else and refreshes the views.
        val mRunnable = Runnable()
        {
            // These values leave the setting views as they are
            when (mDialogArgs)
            {
                "BUNDLE_ARGS_VALUE_YOUTUBE_TIME" ->
                {
                }
                "BUNDLE_ARGS_VALUE_YOUTUBE_SKIP" ->
                {
                }
                "BUNDLE_ARGS_VALUE_YOUTUBE_MUTE" ->
                {
                }
                "BUNDLE_ARGS_VALUE_YOUTUBE_AUTO" ->
                {
                }
                else -> mActivity.refreshSettingViews()
            }
        }
        mActivity.mActivity.runOnUiThread(mRunnable)
    }

}
