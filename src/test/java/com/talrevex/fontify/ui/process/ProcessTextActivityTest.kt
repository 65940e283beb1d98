/*
 * Tests the activity that handles ACTION_PROCESS_TEXT. select() resolves the intent through the
 * package manager as Android would, starts that activity and waits for its dialog listing "Hello"
 * in every font style. Picking a row returns the styled text with RESULT_OK only for a subscriber.
 * Other users see ads and reach PaywallSheet through the unlock button; a "pro" report from
 * StandInStore then unlocks the rows while the dialog stays open. Read-only selections get a toast
 * and no dialog, and a cancelled dialog finishes with RESULT_CANCELED.
 */
package com.talrevex.fontify.ui.process

import android.app.Dialog
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.Intent.EXTRA_PROCESS_TEXT
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.StandInStore
import com.talrevex.fontify.R
import com.talrevex.fontify.resetStandIns
import com.talrevex.fontify.rowTexts
import com.talrevex.fontify.waitUntil
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import paywall.PaywallSheet

@RunWith(RobolectricTestRunner::class)
class ProcessTextActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var a: AppCompatActivity
    private lateinit var dialog: Dialog
    private val rows get() = dialog.findViewById<RecyclerView>(R.id.recyclerView)
    private val ads get() = dialog.findViewById<View>(R.id.adsContainer).visibility

    @Before fun reset() = resetStandIns()

    /** Starts what Android resolves for a text selection. */
    private fun select(readOnly: Boolean = false) {
        val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(EXTRA_PROCESS_TEXT, "Hello")
            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly)
        // Resolves the activity from the manifest rather than naming it, so the test fails if the
        // intent filter stops matching.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        a = Robolectric.buildActivity(Class.forName(info.name) as Class<AppCompatActivity>, intent.setClassName(app, info.name)).setup().get()
        // A read-only selection shows no dialog, so there is nothing to wait for.
        if (readOnly) return
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog = ShadowDialog.getLatestDialog()
    }

    private fun subscribe() {
        // Reports an active "pro" entitlement, then lets the main looper run so observers react.
        StandInStore.reportCustomerInfo(CustomerInfo(mapOf("pro" to EntitlementInfo(true))))
        run()
    }

    /** Paused choreographer: traversals (which hold messages back) need the clock to move. */
    private fun run() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Taps row [i]: the text handed back, or null while the activity stays. */
    private fun pick(i: Int): String? {
        // Its result is unused; it is called so the row views exist before getChildAt(i) picks
        // one.
        rows.rowTexts()
        rows.getChildAt(i).performClick()
        // A finishing activity must have set RESULT_OK with the styled text in EXTRA_PROCESS_TEXT;
        // a locked pick leaves it running.
        return if (a.isFinishing) shadowOf(a).resultIntent.getStringExtra(EXTRA_PROCESS_TEXT).also { assertEquals(RESULT_OK, shadowOf(a).resultCode) } else null
    }

    /** "Hello" in each style, from res/raw/fonts.json's letters. */
    private fun styled() = JSONObject(app.resources.openRawResource(R.raw.fonts).reader().readText()).getJSONArray("fonts").let { f ->
        (0 until f.length()).map { i -> "Hello".map { f.getJSONObject(i).getJSONObject("letters").getString("$it") }.joinToString("") }
    }

    @Test fun dialogShowsEveryStyle() {
        select()
        assertEquals(app.getString(R.string.text_process_message), dialog.findViewById<TextView>(android.R.id.message).text)
        // Row i shows its 1-based number and the styled word; for example, row 0 shows "1" and the
        // first font's letters for H, e, l, l, o joined.
        assertEquals(styled().mapIndexed { i, s -> listOf("${i + 1}", s) }, rows.rowTexts())
    }

    @Test fun subscribedPicks() {
        subscribe()
        select()
        assertEquals(View.GONE, ads)
        // The subscriber's tap on row 2 finishes at once with the third style from fonts.json.
        assertEquals(styled()[2], pick(2))
    }

    @Test fun unsubscribedUnlocksThroughPaywall() {
        select()
        assertEquals(View.VISIBLE, ads)
        // Unsubscribed, the tap leaves the activity open and hands back nothing.
        assertNull(pick(1))
        ShadowChoreographer.setPaused(true) // else the sheet's endless progress animation keeps idle() busy
        dialog.findViewById<View>(R.id.bUnlock).performClick()
        run()
        // The unlock button adds PaywallSheet under the tag "PaywallSheet", and its dialog is on
        // screen.
        assertTrue((a.supportFragmentManager.findFragmentByTag("PaywallSheet") as PaywallSheet).dialog!!.isShowing)
        // Subscribing while the dialog is still open hides the ads and unlocks the same row
        // without reopening it.
        subscribe()
        assertEquals(View.GONE, ads)
        assertEquals(styled()[1], pick(1))
    }

    @Test fun readOnlyToastsWithoutDialog() {
        select(true)
        assertEquals(app.getString(R.string.text_process_read_only_error), ShadowToast.getTextOfLatestToast())
        // Shadow dialogs are reset for each test, so null means this test never showed one.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(a.isFinishing)
    }

    @Test fun dismissFinishesWithoutResult() {
        select()
        dialog.cancel()
        run()
        assertTrue(a.isFinishing)
        // Cancelling finishes with RESULT_CANCELED and sets no result intent.
        assertEquals(RESULT_CANCELED, shadowOf(a).resultCode)
        assertNull(shadowOf(a).resultIntent)
    }
}
