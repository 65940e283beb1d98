/*
 * Base activity that writes one line per lifecycle callback to the logger under the "Lifecycle"
 * tag. Each line uses the runtime subclass name, so every entry names the concrete screen.
 * Subclasses get the logging just by extending this class. onCreate also sets orientation and
 * status-bar flags by API level, and both the Up button and every options item go to
 * onBackPressed.
 */
package app.lifecycle

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import logging.AppLogger

abstract class LoggingActivity : AppCompatActivity() {

    private var fullScreen: Boolean = false
    private val logTag: String = "Lifecycle"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Below API 26 only, the requested orientation is reset to unspecified, and this happens
        // before super.onCreate runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // With fullScreen false the flag is applied, and the plain assignment replaces any
            // other system UI visibility flags on the decor view.
            if (!fullScreen) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onDestroy")
    }

    override fun onPause() {
        super.onPause()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onPause")
    }

    override fun onResume() {
        super.onResume()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onResume")
    }

    override fun onStart() {
        super.onStart()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onStart")
    }

    override fun onStop() {
        super.onStop()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onStop")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onTrimMemory")
    }

    /**
     * The base implementation forwards to onCreate(Bundle), so an activity created through this
     * overload logs onCreate twice.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onCreate")
    }

    @Suppress("unused")
    val views = mutableMapOf<Int, View>()

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Every options item, not only Home, is treated as back navigation and reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }
}
