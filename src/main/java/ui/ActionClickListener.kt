/*
 * Click handler whose kind picks the action. Kind 0 toggles the overlay lock images of an
 * AppService owner. Any other kind opens the battery-optimization settings from a
 * BatteryDialogFragment's activity.
 */
package ui

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import app.dialog.BatteryDialogFragment
import com.lorrorix.android.easytube.service.AppService
import app.util.AppActions

class ActionClickListener : View.OnClickListener {
  @JvmField val owner: ComponentCallbacks
  @JvmField val kind: Int

  constructor(owner: ComponentCallbacks, kind: Int) {
    this.owner = owner
    this.kind = kind
  }

  override fun onClick(v: View) {
    // The owner must be the type its branch casts to, or a ClassCastException is thrown.
    when(kind) {
      Kind.BLOCK -> {
        val service = owner as AppService
        AppActions.log(" Block mOverlayLayout setOnClickListener : "+service.TAG)
        // An invisible unlock image is shown. Otherwise the lock image flips between GONE and
        // VISIBLE, and INVISIBLE counts as not GONE, so it becomes GONE.
        if (service.mBlockUnlockImage.visibility == View.INVISIBLE) {
          service.mBlockUnlockImage.visibility = View.VISIBLE
        } else {
          service.mBlockLockImage.visibility = if(service.mBlockLockImage.visibility != View.GONE) View.GONE else View.VISIBLE
        }
      }
      else -> {
        val fragment = owner as BatteryDialogFragment
        val context = fragment.activity as Activity
        // Below API 23 the click does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        try {
          val intent = Intent()
          intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
          context.startActivity(intent)
          return
        } catch (e: Exception) {
        }
      }
    }
  }

  private object Kind {
    const val BLOCK = 0
  }
}
