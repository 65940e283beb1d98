/*
 * Shared Robolectric helpers for the app's screen tests. They provide a per-test reset, looper
 * pumping with bounded or polled waits, a launch path that follows the real launcher through its
 * first activity, and readers for RecyclerView rows and Compose semantics. Tests call
 * resetStandIns in @Before and start with launchHome. They then read state through rowTexts,
 * composeTexts or sheet, and act through clickComposeText, which idles the looper so effects land
 * before the next assertion.
 */
package com.talrevex.fontify

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingStandIn
import com.google.android.gms.ads.AdsStandIn
import com.revenuecat.purchases.StandInStore
import com.talrevex.ankit.views.custom.ANToolbar
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import paywall.SubscriptionViewModel
import kotlin.coroutines.ContinuationInterceptor

/**
 * What outlives a test goes back to its start: the stand-ins' hooks (unpaid, no reward, no products), the shared
 * subscription state and the observers that screens of earlier tests (never destroyed) keep on it, and Compose's
 * "frame scheduled" flags for frame callbacks that Robolectric dropped (nothing would recompose again).
 */
fun resetStandIns() {
    // LiveData keeps its observers in a private mObservers map, read here by reflection so that
    // observers of any owner can be removed. map copies the keys first, so nothing is removed
    // while that map is being iterated.
    SubscriptionViewModel.instance.run { listOf(subscribed, offeringsLiveData) }.forEach { live ->
        @Suppress("UNCHECKED_CAST")
        (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(live) as Iterable<Map.Entry<Observer<Any?>, *>>)
            .map { it.key }.forEach { live.removeObserver(it) }
    }
    // Compose's main dispatcher holds the frame flags. Clearing them and its pending frame work
    // lets the next test's first frame be scheduled again.
    val ui = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    fun field(name: String) = ui.javaClass.getDeclaredField(name).apply { isAccessible = true }
    field("scheduledTrampolineDispatch").setBoolean(ui, false)
    field("scheduledFrameDispatch").setBoolean(ui, false)
    (field("toRunOnFrame").get(ui) as MutableList<*>).clear()
    AdsStandIn.reset()
    StandInStore.reset()
    BillingStandIn.reset()
    // These values are set only after the observers are gone, so no earlier screen reacts to them.
    SubscriptionViewModel.instance.subscribed.value = false
    SubscriptionViewModel.instance.offeringsLiveData.value = null
}

/** Runs a bounded number of main-looper tasks: a spinner or an open menu animates without end, idle() would not return. */
fun spin() = repeat(100) { shadowOf(Looper.getMainLooper()).runOneTask() }

/** Runs the main looper until [done] holds; background work (font loading) gets real time meanwhile. */
fun waitUntil(done: () -> Boolean) {
    // Up to 500 rounds with 10 ms sleeps allow about five seconds of real time before the wait
    // fails.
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
    // The launch intent comes from the manifest's launcher entry, so the helper follows whatever
    // activity the app really starts with.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<Activity>
    val splash = Robolectric.buildActivity(launcher, launch).setup().get()
    // The main screen is built from the intent that the first activity started.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    // Fonts load in the background, so the adapter is empty or absent until they arrive.
    waitUntil { main.fontList().adapter?.itemCount ?: 0 > 0 }
    main.fontList().itemAnimator = null // rows rebind at once, with no change animation to wait for
    return main
}

fun MainActivity.fontList(): RecyclerView = findViewById(R.id.recyclerView)

/** The window of the dialog fragment shown under [tag], or null when none is. */
fun MainActivity.sheet(tag: String): View? = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.window?.decorView

/** Lays the list out tall enough for every row and returns each row's texts (buttons left out), top to bottom. */
fun RecyclerView.rowTexts(): List<List<String>> {
    requestLayout()
    // The width is fixed at 1080 and the height left unbounded. layout then gives 100000 pixels of
    // height so every row gets a child view, in adapter order.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    layout(0, 0, 1080, 100000)
    // Button extends TextView, so buttons have to be excluded explicitly to keep only labels and
    // previews.
    return (0 until childCount).map { i ->
        val row = getChildAt(i) as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.filter { it is TextView && it !is Button }.map { (it as TextView).text.toString() }
    }
}

/**
 * Reads the first TextView child of the toolbar, which holds the screen's title text.
 */
fun MainActivity.toolbarTitle(): String =
    findViewById<ANToolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString() }

/** Every Compose semantics node (merged) under [root]'s view tree. */
fun composeNodes(root: View): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
    fun walkView(v: View) {
        // Every Compose host view in the tree contributes its whole semantics tree, depth first,
        // with each parent listed before its children.
        if (v is ViewRootForTest) walk(v.semanticsOwner.rootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walkView(v.getChildAt(i))
    }
    walkView(root)
    return out
}

/**
 * A node can carry several text pieces, and all of them are flattened in node order.
 */
fun composeTexts(root: View): List<String> =
    composeNodes(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

/** Clicks the clickable Compose node whose text is [text]. */
fun clickComposeText(root: View, text: String) {
    // first throws when no clickable node has that text, which fails the test at this point.
    composeNodes(root).first { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }.config[SemanticsActions.OnClick].action!!.invoke()
    // Idling runs the click's posted effects, such as a dismissal, before the caller checks
    // anything.
    shadowOf(Looper.getMainLooper()).idle()
}
