package app.util

object AppKeys {
    const val packageName = "net.airplanez.android.adskip"

    // Own preferences file, apart from the default one that holds the settings
    const val PREFS_NAME = "$packageName.app"

    const val channelIdMute = "$packageName.channel_block_overlay"

    // Store page of the app named by the key that follows; appLink is this app's
    const val storeLink = "https://store.example/apps/details?id="
    const val APP_LINK_KEY = packageName
    const val appLink = storeLink + packageName

    @JvmField
    val tips = arrayOf(
        "Tap the small button to block the whole screen.",
        "Tap the blocked screen to show the lock, and the lock to unblock it.",
        "Drag the small button to move it out of the way.",
        "Set a timer to get a reminder when your time is up.",
        "Stop the overlay from its notification.",
        "Exempt the app from battery optimisation so that the overlay keeps running.",
        "Long press the skip row to delete the skip settings."
    )
}
