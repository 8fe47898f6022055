/*
 * Runs a started service that keeps an overlay window on screen and a foreground notification with
 * run and stop actions. onCreate builds everything once: the preferences, a background
 * HandlerThread whose ServiceHandler is published in the companion, a broadcast receiver for the
 * two command actions, the notification channel on Android O and later, and the inflated overlay
 * view with its window parameters. Each onStartCommand posts message 10 through ServiceWorker. The
 * worker thread then builds the notification and calls startForeground, while the main thread
 * re-adds the overlay in small-button mode. startBlockOverlay and stopBlockOverlay share
 * mBlockView and mBlockViewParams, and each add first removes any attached copy so the view is
 * never attached twice. onDestroy unregisters the receiver, removes the overlay and quits the
 * worker looper.
 */
package com.lorrorix.android.easytube.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.lorrorix.android.easytube.receiver.CommandReceiver
import com.lorrorix.android.easytube.ui.MainSettingsActivity

import net.airplanez.android.adskip.R

import app.util.AppActions
import app.util.AppKeys

import ui.ActionClickListener
import ui.MenuClickListener
import ui.SetAccessibilityClickListener
import ui.OverlayTouchListener

// Foreground service that shows the block overlay and its notification
class AppService : Service() {
    /**
     * A public val, not a const, so each instance carries its own copy; it is used only as a log
     * prefix.
     */
    val TAG = "AppService"

    // 1000 once started, 1002 before
    private var mServiceState = 1002

    // 1: small unlock button, 2: full screen block
    private var mOverlayMode = 1

    /**
     * Holds the application context from onCreate, used to build the notification, its intents and
     * its pending intents.
     */
    private lateinit var mContext: Context

    private lateinit var mPreferences: SharedPreferences

    /**
     * Created and registered once in onCreate, where the null check prevents a second registration
     * on the same instance; unregistered in onDestroy.
     */
    private var mCommandReceiver: CommandReceiver? = null

    /**
     * Start id of the first onStartCommand only. Message 1002 passes it to stopSelf(int), which
     * stops the service only if it is still the most recent start id. Example: after starts with
     * ids 1 and then 2, 1 stays stored, so stopSelf(1) does nothing.
     */
    private var mStartId = 0
    /**
     * Refreshed from preferences at the start of every handled message.
     */
    private var mIsAlways = false
    /**
     * Sets the channel's lockscreen visibility in onCreate and each notification's visibility in
     * getNotification. It is re-read before each message, so a changed setting reaches the next
     * notification built.
     */
    private var mIsKeyguard = false

    companion object {
        /**
         * This is set in onCreate and read by ServiceWorker. It is null before the first onCreate
         * and again after onDestroy.
         */
        var mServiceHandler: ServiceHandler? = null
        /**
         * Set true by onCreate, onBind and onStartCommand and false by onDestroy. As a companion
         * field it is shared process-wide rather than tied to one service instance.
         */
        var mIsRunning = false

    }

    /**
     * Binding yields no interface because null is returned, yet the running flag is still raised.
     */
    override fun onBind(intent: Intent): IBinder? {
        AppActions.log(" onBind : $TAG")
        mIsRunning = true
        return null
    }

    /**
     * This posts a message with only what set and both args 0. If no handler exists, the
     * message is dropped without error.
     */
    object ServiceWorker {
        /**
         * May be called from any thread, because sendMessage only queues onto the worker looper;
         * handling happens later on that thread, not within this call.
         */
        fun dispatchMessage(nMessage: Int) {
            AppActions.log("$nMessage serviceWorker : ")
            AppActions.log(" serviceWorker : $nMessage :: ${0}")
            AppActions.log(" serviceWorker : $nMessage :: ${0} :: ${0}")
            mServiceHandler?.let { handler ->
                val message: Message = handler.obtainMessage().also { nMsg ->
                    nMsg.what = nMessage
                    nMsg.arg1 = 0
                    nMsg.arg2 = 0
                }
                handler.sendMessage(message)
            }
        }
    }

    /**
     * Set in onCreate; every overlay add and remove goes through it.
     */
    private lateinit var mWindowManager: WindowManager
    /**
     * One shared parameter object. startBlockOverlay overwrites width, height, x and y before each
     * add, so its values reflect the last mode shown.
     */
    private lateinit var mBlockViewParams: WindowManager.LayoutParams
    /**
     * Root of the inflated overlay; stopBlockOverlay checks whether it has a parent to tell
     * whether it is attached.
     */
    private lateinit var mBlockView: View
    private lateinit var mBlockOverlayLayout: ConstraintLayout
    /**
     * Public lateinit fields: reading them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBlockLockImage: ImageView
    lateinit var mBlockUnlockImage: ImageView

    var mLastX = 0
    var mLastY = 0
    var mTouchX = 0
    var mTouchY = 0
    var mIsMoved = false

    /**
     * Runs on the background HandlerThread made in onCreate, so messages are handled in order, one
     * at a time, off the main thread.
     */
    inner class ServiceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {

            // Preferences are re-read for every message, so the notification built below follows
            // the current settings.
            mIsAlways = mPreferences.getBoolean("setting_notification_always", false)
            mIsKeyguard = mPreferences.getBoolean("setting_notification_keyguard", false)

            val mIsSound: Boolean = mPreferences.getBoolean("setting_notification_sound", false)
            AppActions.log("$TAG ServiceHandler mIsAlways, mIsKeyguard : $mIsAlways :: $mIsKeyguard")

            // Both notifications are built before the switch, whatever the message code.
            val notification = getNotification()
            val notificationImg = getNotificationImportant()

            // Codes not listed here cause nothing beyond the preference reads and notification
            // builds above.
            when (msg.what) {
                10 ->{
                    notification?.let {
                        // Reusing the fixed id means each message 10 replaces the notification
                        // already shown instead of adding another.
                        startForeground(20200806, it)
                    } ?:kotlin.run {
                        // Without a notification the service still has to enter the foreground before it stops
                        startForeground(20200806, notificationImg)
                        stopForeground(true)
                        stopSelf()
                    }
                }
                30 -> {
                    // stopSelf() with no id stops the service regardless of how many starts
                    // followed.
                    stopSelf()
                }
                1002 -> {
                    stopSelf(mStartId)

                }
            }
        }
    }

    /**
     * Requires onCreate to have run, since every lateinit overlay field is used. Mode 2 covers the
     * screen with a window twice the display size in each direction; any other value shows only
     * the unlock image. Example: a 1080 x 2340 display gives a 2160 x 4680 window in mode 2.
     */
    fun startBlockOverlay(nMode: Int) {
        AppActions.log(TAG + " startBlockOverlay : " + nMode)
        mBlockView.setFitsSystemWindows(false)
        // Stored before the window is rebuilt, so onConfigurationChanged can later restore the
        // same mode.
        mOverlayMode = nMode
        // WindowManager.addView throws if the view is already attached, so any current copy is
        // removed first; re-adding also makes the new params take effect.
        stopBlockOverlay()
        // Read on each call, so after a rotation the size follows the new display metrics.
        val nWidth: Int = applicationContext.getResources().getDisplayMetrics().widthPixels * 2
        val nHeight: Int = applicationContext.getResources().getDisplayMetrics().heightPixels * 2
        AppActions.log(TAG + " mOverlayViewParam 2 size: " + nWidth + " X " + nHeight)
        if (nMode == 2) {
            mBlockViewParams.width = nWidth
            mBlockViewParams.height = nHeight
            // With gravity TOP or END, x and y are offsets from the top-right corner, so 0,0 pins
            // the window there.
            mBlockViewParams.x = 0
            mBlockViewParams.y = 0

            // Both images are hidden, leaving only the layout itself to take touches across the
            // window.
            mBlockLockImage.setVisibility(View.GONE)
            mBlockUnlockImage.setVisibility(View.GONE)

            mWindowManager.addView(mBlockView, mBlockViewParams)
        } else {
            // The window matches the image's intrinsic pixel size; for example, a 144 x 144
            // drawable gives a 144 x 144 window at the top-right corner.
            mBlockViewParams.width = mBlockUnlockImage.getDrawable().getIntrinsicWidth()
            mBlockViewParams.height = mBlockUnlockImage.getDrawable().getIntrinsicHeight()
            mBlockViewParams.x = 0
            mBlockViewParams.y = 0

            mBlockLockImage.setVisibility(View.GONE)
            mBlockUnlockImage.setVisibility(View.VISIBLE)

            mWindowManager.addView(mBlockView, mBlockViewParams)
        }
    }

    fun stopBlockOverlay() {
        AppActions.log(" stopBlockOverlay : " + TAG)
        // Removing only when a parent exists lets this run repeatedly, or before any add, without
        // removeView throwing.
        if (mBlockView.getParent() != null) {
            mWindowManager.removeView(mBlockView)
            mBlockLockImage.setVisibility(View.GONE)
            mBlockUnlockImage.setVisibility(View.VISIBLE)
        }
    }

    // 서비스 시작시
    override fun onCreate() {
        AppActions.log(" onCreate : $TAG")
        super.onCreate()
        mContext = applicationContext
        mPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        mIsKeyguard = mPreferences.getBoolean("setting_notification_keyguard", false)

        // Thread named after the package at background priority; it is started before getLooper so
        // that a looper exists when the handler is built.
        val serviceWorker = HandlerThread(packageName, Process.THREAD_PRIORITY_BACKGROUND).also {
            it.start()
        }

        mServiceHandler = ServiceHandler(serviceWorker.getLooper())

        // The notification's stop button broadcasts stopAction, one of the two actions registered
        // here.
        IntentFilter().also {
            it.addAction(CommandReceiver.runAction)
            it.addAction(CommandReceiver.stopAction)
        }.also { filter ->
            if(mCommandReceiver == null){
                mCommandReceiver = CommandReceiver().apply {
                    registerReceiver(this, filter)
                }
            }
        }

        // Notification channels exist only on Android O and later; older versions use the priority
        // set on each notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = resources.getString(R.string.notification_channel_name)
            val channelDescription = resources.getString(R.string.notification_channel_description)

            // Low importance keeps the ongoing notification silent.
            NotificationChannel(
                AppKeys.channelIdMute,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            ).also {
                it.description = channelDescription
                it.enableVibration(false)
                // mIsKeyguard is read from the settings above, before handleMessage first runs.
                // Once a channel exists, recreating it with the same id does not change its
                // lockscreen visibility.
                it.lockscreenVisibility =
                    if (mIsKeyguard) Notification.VISIBILITY_PUBLIC
                    else Notification.VISIBILITY_SECRET
                it.setShowBadge(false)
            }.also { channel ->
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

    AppActions.log(" setBlockOverlay : " + TAG)
        mWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        // TYPE_APPLICATION_OVERLAY is the overlay type from O onward; older versions fall back to
        // TYPE_SYSTEM_ALERT.
        val layoutParamsType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                LayoutParams.TYPE_APPLICATION_OVERLAY
            else LayoutParams.TYPE_SYSTEM_ALERT
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the window to windows behind it. LAYOUT_NO_LIMITS lets the window extend
        // past the screen edges, which the doubled sizes rely on.
        mBlockViewParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                layoutParamsType,
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or LayoutParams.FLAG_FULLSCREEN or LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
            )
            .apply { gravity = Gravity.TOP or Gravity.END
             }

        val layoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with no parent, so the window parameters, not the layout root's own attributes,
        // decide its size.
        mBlockView =
            layoutInflater.inflate(R.layout.activity_block_overlay, null).also { blockView ->
                mBlockOverlayLayout= blockView.findViewById(R.id.block_layout)
                mBlockLockImage  = blockView.findViewById(R.id.block_lock)
                mBlockUnlockImage = blockView.findViewById(R.id.block_unlock)

                // The initial state matches mode 1: unlock image shown, lock image hidden.
                mBlockLockImage.visibility = View.GONE
                mBlockUnlockImage.visibility = View.VISIBLE

                mBlockOverlayLayout.setOnClickListener(ActionClickListener(this, 0))

                mBlockLockImage.setOnClickListener(SetAccessibilityClickListener(this, 0))

                mBlockUnlockImage.setOnClickListener(MenuClickListener(this, 0))

                // The unlock image has both a click and a touch listener; whether a tap reaches
                // the click listener depends on what OverlayTouchListener returns.
                mBlockUnlockImage.setOnTouchListener(OverlayTouchListener(this))
                }

        // The same doubled size startBlockOverlay uses for mode 2; every later add overwrites it.
        val nWidth: Int = applicationContext.getResources().getDisplayMetrics().widthPixels * 2
        val nHeight: Int = applicationContext.getResources().getDisplayMetrics().heightPixels * 2
        AppActions.log(TAG + " mOverlayViewParam 1 size: " + nWidth + " X " + nHeight)
        mBlockViewParams.width = nWidth
        mBlockViewParams.height = nHeight
        mIsRunning = true

    }

    // 서비스 종료시
    override fun onDestroy() {
        AppActions.log(" onDestroy : $TAG")
        mIsRunning = false
        mCommandReceiver?.let {
            unregisterReceiver(it)
        }

        // Removes the overlay window if it is attached and does nothing otherwise.
        stopBlockOverlay()

        // The worker thread quits, dropping what is still queued for this service.
        mServiceHandler?.looper?.quit()
        // Clearing the companion reference turns later ServiceWorker dispatches into no-ops
        // instead of posts to a quit looper.
        mServiceHandler = null

        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppActions.log(TAG + " onConfigurationChanged : " + newConfig.orientation)
        super.onConfigurationChanged(newConfig)
        // Any configuration change reporting undefined, portrait or landscape re-adds the overlay,
        // not only rotations, so the window size is recomputed from the current display.
        if(newConfig.orientation == Configuration.ORIENTATION_UNDEFINED
             ||newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
             ||newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            startBlockOverlay(mOverlayMode)
        }
    }

    // 서비스 시작Command 받으면 실행
    override fun onStartCommand(intent: Intent?, nFlags: Int, nStartId: Int): Int {
        AppActions.log(" onStartCommand : $TAG")

        // Only the first start records its id; later starts still post message 10 and re-show the
        // overlay.
        if (mServiceState != 1000) {
            mServiceState = 1000
            mStartId = nStartId
        }
        // Handled on the worker thread, so startForeground is not called within this method.
        ServiceWorker.dispatchMessage(10)

        // Each start resets the overlay to the small unlock button, even if mode 2 was showing.
        startBlockOverlay(1)
        mIsRunning = true
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // again, possibly with a null intent; the intent is not read here.
        return START_STICKY
    }

    /**
     * Builds the ongoing notification on each call. Visibility comes from mIsKeyguard: public
     * shows the content on the lockscreen, secret hides it there.
     */
    private fun getNotification(): Notification? {
        AppActions.log(" getNotification : $TAG")

        val notificationVisibility =
                if (mIsKeyguard) NotificationCompat.VISIBILITY_PUBLIC
                else NotificationCompat.VISIBILITY_SECRET

        val notificationSummary =
                resources.getString(R.string.notification_block_overlay_summary)

        val notificationTitle =
                resources.getString(R.string.notification_block_overlay_title)

        val notificationText =
                resources.getString(R.string.notification_block_overlay_text)

        // 메인화면
        val notificationIntent = Intent(mContext, MainSettingsActivity::class.java).run {
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
            // existing settings screen forward instead of stacking another.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            this
        }

        // Android 12 and later require each PendingIntent to declare its mutability, so IMMUTABLE
        // is added there. UPDATE_CURRENT refreshes the extras of a matching existing
        // PendingIntent.
        val notificationPendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        }
        else PendingIntent.FLAG_UPDATE_CURRENT

        // The back stack comes from the parent activities declared for MainSettingsActivity, so
        // pressing back from the opened screen walks up through them.
        val resultPendingIntent = TaskStackBuilder.create(mContext).run {

            addParentStack(MainSettingsActivity::class.java)
            addNextIntent(notificationIntent)

            getPendingIntent(0, notificationPendingIntentFlag)
        }

        // Each text is set only when its resource string is non-empty, so a blank resource leaves
        // that part of the expanded view unset.
        val notificationStyle = NotificationCompat.BigTextStyle().apply<NotificationCompat.BigTextStyle> {
            if (notificationSummary.isNotEmpty()) {
                setSummaryText(notificationSummary)
            }

            if (notificationTitle.isNotEmpty()) {
                setBigContentTitle(notificationTitle)
            }

            if (notificationText.isNotEmpty()) {
                bigText(notificationText)
            }
        }

        val notification = NotificationCompat.Builder(mContext, AppKeys.channelIdMute).apply {
            setSmallIcon(R.drawable.ic_launcher_foreground)
            setWhen(0)
            // Ongoing, so the user cannot swipe it away while the service runs.
            setOngoing(true)
            setTicker(notificationTitle)
            setContentIntent(resultPendingIntent)
            setVisibility(notificationVisibility)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setContentTitle(notificationTitle)
            setStyle(notificationStyle)

            val runAction = CommandReceiver.runAction
            val runPendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    0,
                    Intent(runAction),
                    notificationPendingIntentFlag
                )

            // The run action opens the main screen
            val runMsg = getString(R.string.notification_app_launcher_run)
            val runNotificationAction: NotificationCompat.Action = NotificationCompat.Action(
                R.drawable.ic_launcher_foreground,
                runMsg,
                resultPendingIntent
            )
            addAction(runNotificationAction)

            val stopAction = CommandReceiver.stopAction
            // Request code 0 is shared with the run broadcast, but the two Intents differ by
            // action, so they resolve to separate PendingIntents.
            val stopPendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    0,
                    Intent(stopAction),
                    notificationPendingIntentFlag
                )

            // Notification Stop Action
            val stopMsg = getString(R.string.notification_block_overlay_stop)

            val stopNotificationAction: NotificationCompat.Action = NotificationCompat.Action(
                    R.drawable.ic_launcher_foreground,
                    stopMsg,
                    stopPendingIntent
                )
            addAction(stopNotificationAction)
        }

        return notification.build()
    }

    private fun getNotificationImportant(): Notification {
        // Only the channel is set; no icon, title or text is added.
        return NotificationCompat.Builder(mContext, AppKeys.channelIdMute).build()
    }
}
