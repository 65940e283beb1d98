/*
 * Tests the library's shared screens under Robolectric. Each start call fires an intent from a
 * bare host activity, and follow() builds the activity that intent names so its views can be
 * inspected. The tests cover the translators list, the web page screen and ANRecyclerView's
 * refresh.
 */
package com.talrevex.ankit

import android.app.Activity
import android.graphics.Color
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevex.ankit.views.WebviewActivity
import com.talrevex.ankit.views.custom.ANRecyclerView
import com.talrevex.ankit.views.custom.ANToolbar
import com.talrevex.ankit.views.translators.TranslationContributorsActivity
import com.talrevex.fontify.resetStandIns
import android.os.Looper
import models.Translator
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KitTest {
    /**
     * There is one host per test instance; every start() call in a test queues its intent here,
     * and follow takes them in order.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before fun setUp() = resetStandIns()

    /**
     * nextStartedActivity pops the oldest started intent, so each follow consumes exactly one
     * start call.
     */
    private inline fun <reified A : Activity> follow(): A = Robolectric.buildActivity(A::class.java, shadowOf(host).nextStartedActivity).setup().get()

    /**
     * The title is read from the toolbar's first TextView child rather than from its title
     * property.
     */
    private fun Activity.titleView() = findViewById<ANToolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<TextView>().first() }

    @Test fun contributorsAreGroupedByLanguage() {
        TranslationContributorsActivity.start(host, arrayListOf(Translator("Ann", "FR"), Translator("Bob", "DE"), Translator("Cid", "FR")))
        val a = follow<TranslationContributorsActivity>()
        // Idling lets posted list work finish, so the rows exist as child views.
        shadowOf(Looper.getMainLooper()).idle()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("Translators", a.titleView().text)
        // Each language gets a header row followed by its translators. The DE group comes before
        // FR even though FR appears first in the input, and Ann and Cid keep their input order.
        assertEquals(listOf("German", "Bob", "French", "Ann", "Cid"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // An empty list with a custom title still opens and shows that title instead of the
        // default "Translators".
        TranslationContributorsActivity.start(host, arrayListOf(), "Helpers")
        assertEquals("Helpers", follow<TranslationContributorsActivity>().titleView().text)
    }

    @Test fun webviewShowsTitleAndUrlAndUpGoesBack() {
        WebviewActivity.start(host, "https://example.org/privacy", "Privacy")
        val w = follow<WebviewActivity>()
        val title = w.titleView()
        assertEquals("Privacy", title.text)
        assertSame(ResourcesCompat.getFont(w, R.font.neo_sans_std_medium), title.typeface)
        // The toolbar's own title stays null; the text lives only in the custom TextView, which
        // also follows setTitleTextColor.
        assertNull(w.findViewById<ANToolbar>(R.id.toolbar).title)
        w.findViewById<ANToolbar>(R.id.toolbar).setTitleTextColor(Color.RED)
        assertEquals(Color.RED, title.currentTextColor)
        assertEquals("https://example.org/privacy", shadowOf(w.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // The action bar's home (up) item finishes the screen.
        shadowOf(w).clickMenuItem(android.R.id.home)
        assertTrue(w.isFinishing)
    }

    @Test fun recyclerRefreshesOnDataSetChanged() {
        val seen = mutableListOf<String?>()
        val list = ANRecyclerView(host)
        list.layoutManager = object : LinearLayoutManager(host) { override fun assertNotInLayoutOrScroll(message: String?) { seen += message } }
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        list.adapter = adapters.ContributorsAdapter()
        // Clearing after the adapter is set keeps only what notifyDataSetChanged triggers.
        seen.clear()
        list.adapter!!.notifyDataSetChanged()
        // RecyclerView.invalidateItemDecorations passes this message to the layout manager's
        // check. One entry therefore means the refresh invalidated the decorations exactly once.
        assertEquals(listOf("Cannot invalidate item decorations during a scroll or layout"), seen)
    }
}
