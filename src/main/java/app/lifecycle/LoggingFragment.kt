/*
 * Base fragment that logs selected lifecycle callbacks under the "Lifecycle" tag with the runtime
 * subclass name. It also holds a map of views keyed by Int for subclasses to fill. The map is
 * emptied in onDestroyView, so its entries last only as long as the current view and must be added
 * again after the view is recreated.
 */
package app.lifecycle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import logging.AppLogger

abstract class LoggingFragment : Fragment() {

    private val logTag = "Lifecycle"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         // Logged before super runs, and whatever view super returns, possibly null, is passed
         // through unchanged.
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onDestroy")
    }

    override fun onResume() {
        super.onResume()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onResume")
    }

    override fun onStop() {
        super.onStop()
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         AppLogger.logger.forTag(logTag).log("${javaClass.simpleName} onViewCreated")
    }

    val views = mutableMapOf<Int, View>()

    fun clearViews() = views.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the map keeps no View references once the view hierarchy is
        // destroyed.
        clearViews()
    }
}
