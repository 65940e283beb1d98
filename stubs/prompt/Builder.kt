// Stand-in for a rate-the-app prompt library (not served): a plain AlertDialog asking for a rating. Rate opens the
// app's store page, Later dismisses it. Debug mode: shown at every start; else once, at the third start (starts
// counted in SharedPreferences "rate_prompt"), and never again.
package prompt

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

class Builder(private val activity: Activity) {
    private var debugMode = false

    fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }

    fun show() {
        val prefs = activity.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE)
        val starts = prefs.getInt("starts", 0) + 1
        val due = starts == SHOW_AT_START && !prefs.getBoolean("shown", false)
        prefs.edit().putInt("starts", starts).putBoolean("shown", prefs.getBoolean("shown", false) || due).apply()
        if (!debugMode && !due) return
        AlertDialog.Builder(activity)
            .setTitle("Enjoying the app?")
            .setMessage("Would you rate it on the store? It takes a moment.")
            .setPositiveButton("Rate") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
            }
            .setNegativeButton("Later", null)
            .show()
    }

    companion object {
        const val SHOW_AT_START = 3
    }
}
