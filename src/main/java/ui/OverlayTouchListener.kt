package ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.lorrorix.android.easytube.service.AppService
import kotlin.math.abs

/**
 * Drags the overlay's small button. The window has TOP or END gravity, so x counts from the right
 * edge: moving right makes it smaller.
 */
class OverlayTouchListener(private val service: AppService) : View.OnTouchListener {

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    val overlay = v.rootView
    val params = overlay.layoutParams as WindowManager.LayoutParams
    val dx = event.rawX.toInt() - service.mLastX
    val dy = event.rawY.toInt() - service.mLastY
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        service.mIsMoved = false
        service.mLastX = event.rawX.toInt()
        service.mLastY = event.rawY.toInt()
        service.mTouchX = params.x
        service.mTouchY = params.y
      }
      MotionEvent.ACTION_MOVE -> {
        val slop = ViewConfiguration.get(v.context).scaledTouchSlop
        if (abs(dx) > slop || abs(dy) > slop) service.mIsMoved = true
        if (service.mIsMoved) {
          params.x = service.mTouchX - dx
          params.y = service.mTouchY + dy
          (service.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(overlay, params)
        }
      }
      // A drag is taken here, so it is not a click as well.
      MotionEvent.ACTION_UP -> return service.mIsMoved
    }
    return false
  }
}
