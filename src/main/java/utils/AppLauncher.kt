/*
 * Opens another app by package name, or its Play Store web page when the package manager returns
 * no launch intent for it.
 */
package utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object AppLauncher {
    /**
     * Opens the installed app, or else its store page.
     */
    fun openApp(activity: Activity, packageName: String) {
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        activity.startActivity(intent)
    }
}
