/*
 * One click listener class serves two owners. Kind 0 casts the owner to AppService and calls
 * startBlockOverlay(1); any other kind casts it to BatteryDialogFragment and opens the system
 * accessibility settings. An owner of the wrong type throws ClassCastException only at click time,
 * not when the listener is built.
 */
package ui

import android.content.ComponentCallbacks
import android.content.Intent
import android.provider.Settings
import android.view.View
import app.dialog.BatteryDialogFragment
import com.lorrorix.android.easytube.service.AppService
import app.util.AppActions

class SetAccessibilityClickListener : View.OnClickListener {
  @JvmField val owner: ComponentCallbacks
  @JvmField val kind: Int

  /**
   * Kind 0 needs an AppService, and any other kind needs a BatteryDialogFragment.
   */
  constructor(owner: ComponentCallbacks, kind: Int) {
    this.owner = owner
    this.kind = kind
  }

  override fun onClick(v: View) {
    when(kind) {
      Kind.LOCK -> {
        val service = owner as AppService
        AppActions.log(" Block mBlockLockImage setOnClickListener : "+service.TAG)
        // The lock image returns the overlay to the small button.
        service.startBlockOverlay(1)
      }
      else -> {
        val fragment = owner as BatteryDialogFragment
        try {
          // Any exception from startActivity, such as a device with no matching settings screen,
          // is caught, and the click then does nothing.
          fragment.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        } catch (e: Exception) {
        }
      }
    }
  }

  /**
   * Names only kind 0; every other value takes the else branch.
   */
  private object Kind {
    const val LOCK = 0
  }
}
