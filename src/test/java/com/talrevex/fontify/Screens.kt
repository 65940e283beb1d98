package com.talrevex.fontify

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.talrevex.ankit.views.custom.ANToolbar
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; background work (font loading) gets real time meanwhile. */
fun waitUntil(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    error("timed out")
}

/** Starts the launcher activity as Android does and follows to the screen it opens, with its fonts loaded. */
fun launchHome(): MainActivity {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<Activity>
    val splash = Robolectric.buildActivity(launcher, launch).setup().get()
    val next = shadowOf(splash).nextStartedActivity
    val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    waitUntil { main.fontList().adapter?.itemCount ?: 0 > 0 }
    return main
}

fun MainActivity.fontList(): RecyclerView = findViewById(R.id.recyclerView)

/** The rows the list shows now: each row's texts, top to bottom. */
fun RecyclerView.rowTexts(): List<List<String>> {
    measure(0, 0); layout(0, 0, 1080, 100000)
    return (0 until childCount).map { i ->
        val row = getChildAt(i) as android.view.ViewGroup
        (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.takeIf { v -> v !is android.widget.Button }?.text?.toString() }
    }
}

fun MainActivity.toolbarTitle(): String =
    findViewById<ANToolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString() }
