// Stand-in for the ad network SDK's start: ads are not rebuilt, so starting them only logs.
package startup

import app.util.AppActions

object Startup {
    fun initialize() {
        AppActions.log(" initialize : Startup (ad network stand-in, no ads)")
    }
}
