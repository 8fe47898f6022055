/*
 * Click handler that runs one of four actions chosen by kind, casting owner to the matching type.
 * Kind 0 calls startBlockOverlay(2) on an AppService, 1 shares the app link from a settings
 * fragment, and 2 opens battery settings. Any other value calls onHomeButtonClick on a
 * HomeDialogFragment.
 */
package ui

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Intent
import android.view.View
import app.dialog.BatteryIgnoreDialogFragment
import app.dialog.HomeDialogFragment
import com.lorrorix.android.easytube.service.AppService
import com.lorrorix.android.easytube.ui.SubSettingsActivity
import app.util.AppActions
import app.util.AppKeys
import net.airplanez.android.adskip.R
import java.util.Locale

class MenuClickListener : View.OnClickListener {
  @JvmField val kind: Int
  @JvmField val owner: ComponentCallbacks

  constructor(owner: ComponentCallbacks, kind: Int) {
    this.owner = owner
    this.kind = kind
  }

  override fun onClick(v: View) {
    when(kind) {
      Kind.CLOSE -> {
        val service = owner as AppService
        AppActions.log(" Block mOverlayUnLock setOnClickListener : "+service.TAG)
        service.startBlockOverlay(2)
      }
      Kind.SHARE -> {
        val fragment = owner as SubSettingsActivity.SettingsFragment
        val context = fragment.context
        // A fragment that is not attached to a context shares nothing.
        if (context == null) return
        try {
          val resources = context.resources
          // The app_share_link text gets AppKeys.appLink formatted into it, and the subject gets
          // the app_name string. Both use the default locale.
          val link: String = java.lang.String.format(Locale.getDefault(),
            resources.getString(R.string.app_share_link), AppKeys.appLink)

          val intent = Intent()
          intent.action = Intent.ACTION_SEND
          intent.putExtra(Intent.EXTRA_TEXT, link)
          val subject: String = java.lang.String.format(Locale.getDefault(),
            resources.getString(R.string.app_share_subject), resources.getString(R.string.app_name))

          intent.putExtra(Intent.EXTRA_SUBJECT, subject)
          intent.type = "text/plain"
          // Any exception while building or starting the share chooser is caught and dropped, so
          // the click then has no visible effect.
          context.startActivity(Intent.createChooser(intent, resources.getText(R.string.app_share_to)))
        } catch (e: java.lang.Exception) {
        }
      }
      Kind.BATTERY -> {
        val fragment = owner as BatteryIgnoreDialogFragment
        val context = fragment.activity as Activity
        AppActions.openBatterySettings(context)
      }
      else -> {
        val fragment = owner as HomeDialogFragment
        fragment.onHomeButtonClick()
      }
    }
  }

  private object Kind {
    const val CLOSE = 0
    const val SHARE = 1
    const val BATTERY = 2
  }
}
