/*
 * Drives DonationsActivity and its BillingBaseActivity base through the billing classes of
 * com.android.billingclient.api. A test fills BillingStandIn with products, purchases and a
 * purchase response code, taps buttons, then reads snackbar texts and view visibilities. Each test
 * starts from resetStandIns, so the store starts empty and purchases end cancelled. Probe and
 * Keyed record the base class's callbacks to check the connection order and signature checks.
 * Results are posted to the main looper, so the tests idle it by hand.
 */
package com.talrevex.fontify.ui.donations

import android.app.Activity
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import billing.BillingBaseActivity
import billing.BillingManager
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode as Code
import com.android.billingclient.api.BillingClient.ProductType.INAPP
import com.talrevex.fontify.R
import com.talrevex.fontify.prefs.UserSettings
import com.talrevex.fontify.resetStandIns
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.Duration

/** Keeps the default base64Key; records what its hooks get. */
open class Probe : BillingBaseActivity() {
    override val productIds = listOf("p")
    var manager: BillingManager? = null
    val got = mutableListOf<String>()
    /**
     * Keeps the manager so a test can launch a purchase flow through it.
     */
    override fun onBillingReady(billingManager: BillingManager?, productIds: List<String>) { manager = billingManager; got += "ready" }
    override fun onPurchasesReceived(purchaseList: List<Purchase>) { got += "all${purchaseList.size}" }
    override fun onPurchaseUpdated(purchase: Purchase) { got += purchase.purchaseToken }
    override fun onBillingError(resultCode: Int) {}
}

/** The test's own key pair (the app's key stays a placeholder). */
private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
/**
 * Publishes the public half of the test key pair as Base64 (Base64.DEFAULT, flag 0), so the base
 * class can verify signatures made with the private half.
 */
class Keyed : Probe() { override val base64Key get() = Base64.encodeToString(keys.public.encoded, 0) }

/**
 * Runs every message already posted to the main looper, where billing results are delivered.
 */
private fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class DonationsActivityTest {
    private val cancel = "The purchase was cancelled."
    private val other = "The purchase could not be completed."
    // Has an empty signature, so no signature check can accept it.
    private val removeAds = Purchase("""{"productId":"fontify.remove_ads"}""", "")

    @Before fun setUp() = resetStandIns()

    // Opens DonationsActivity as the app does, through start() from a host activity, then builds
    // it from the intent the host fired. The snackbars shown at startup are drained, so later
    // checks see only new ones.
    private fun start(): DonationsActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DonationsActivity.start(host)
        return Robolectric.buildActivity(DonationsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get().also { shown(it) }
    }

    /** The snackbar texts on screen now; then lets them time out. */
    private fun shown(a: DonationsActivity): List<String> {
        idle()
        val out = mutableListOf<String>()
        // Walks the view tree depth-first and collects the text of every snackbar_text view.
        fun walk(v: View) { if (v.id == com.google.android.material.R.id.snackbar_text) out += (v as TextView).text.toString(); (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        walk(a.findViewById(R.id.donations_root))
        // Five seconds outlast a snackbar's display time, so no message carries over into the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return out
    }

    private fun tap(a: DonationsActivity, id: Int) = a.findViewById<View>(id).performClick().let { shown(a) }

    @Test fun listsDonationsAndBuysTheChosenOne() {
        BillingStandIn.products += listOf("fontify.donation.2" to "1 €", "fontify.donation.3" to "5 €", "fontify.remove_ads" to "3 €").map { ProductDetails(it.first, INAPP, it.second) }
        val a = start()
        val spinner = a.findViewById<Spinner>(R.id.donations_spinner)
        // Only the donation products are listed, in the store's order and labelled with their
        // price; remove_ads is left out of the spinner.
        assertEquals(listOf("Buy us a coffee (1 €)", "Buy us lunch (5 €)"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // remove-ads while hasAds; sponsored app off, video on (remote_config_defaults)
        assertEquals(listOf(VISIBLE, GONE, VISIBLE), listOf(R.id.donations_remove_ads_layout, R.id.donations_app_promo, R.id.donations_video_layout).map { a.findViewById<View>(it).visibility })
        // Coffee no longer sold: buying it is unavailable; the others open the flow (cancelled).
        BillingStandIn.products.removeAt(0)
        // The spinner still points at the first entry, whose product is gone, so the buy fails
        // with the generic message.
        assertEquals(listOf(other), tap(a, R.id.donations_donate_button))
        spinner.setSelection(1)
        // Selecting the still-sold donation.3 opens the flow, which ends cancelled by default.
        assertEquals(listOf(cancel), tap(a, R.id.donations_donate_button))
        assertEquals(listOf(cancel), tap(a, R.id.donations_remove_ads_button))
        // After the first removal the list is [donation.3, remove_ads], so index 1 drops
        // remove_ads.
        BillingStandIn.products.removeAt(1)
        assertEquals(listOf(other), tap(a, R.id.donations_remove_ads_button))
    }

    @Test fun placeholderKeyRefusesAndErrorCodesShowTheirMessage() {
        BillingStandIn.products += ProductDetails("fontify.remove_ads", INAPP, "3 €")
        BillingStandIn.purchases += removeAds
        val a = start()
        // Each code is set before a tap. With OK, removeAds is delivered, but its empty signature
        // fails against the placeholder key, so no message appears and hasAds stays true.
        val codes = listOf(Code.OK, Code.SERVICE_UNAVAILABLE, Code.ERROR).map { BillingStandIn.purchaseResponseCode = it; tap(a, R.id.donations_remove_ads_button) }
        assertEquals(listOf(listOf(), listOf("The store can't be reached. Check your connection."), listOf(other)), codes)
        assertTrue(UserSettings.hasAds)
    }

    @Test fun purchasesBehindTheCheck() {
        val a = start()
        // The hooks are called directly, past the base class's signature check, and twice. The
        // first delivery thanks the user and drops ads; the second shows nothing because ads are
        // already gone.
        assertEquals(listOf(listOf("Ads removed. Thank you!"), listOf()), List(2) { a.onPurchaseUpdated(removeAds); a.onPurchasesReceived(listOf(removeAds)); shown(a) })
        assertEquals(listOf(true, false, GONE), listOf(UserSettings.reloadHomeScreen, UserSettings.hasAds, a.findViewById<View>(R.id.donations_remove_ads_layout).visibility))
        val coffee = Purchase("""{"productId":"fontify.donation.2"}""", "")
        a.onPurchaseUpdated(coffee); a.onPurchasesReceived(listOf(coffee))
        assertEquals(listOf("Thank you for your support!"), shown(a))
        // A fresh activity reads hasAds=false and hides the remove-ads section from the start.
        assertEquals(GONE, start().findViewById<View>(R.id.donations_remove_ads_layout).visibility)
    }

    @Test fun baseConnectsAtState0AndChecksSignatures() {
        // Probe keeps the placeholder base64Key, so creating it throws.
        assertThrows(Exception::class.java) { Robolectric.buildActivity(Probe::class.java).create() }
        val c = Robolectric.buildActivity(Keyed::class.java).setup()
        idle()
        // The pause and resume must not report ready again: got ends up holding a single "ready".
        c.pause().resume()
        idle()
        BillingStandIn.products += ProductDetails("p", INAPP, "1 €")
        BillingStandIn.purchaseResponseCode = Code.OK
        val json = """{"productId":"p","purchaseToken":"t1"}"""
        // Signs the JSON bytes with the private key using SHA1withRSA, which Keyed's public key
        // verifies.
        val sig = Signature.getInstance("SHA1withRSA").run { initSign(keys.private); update(json.toByteArray()); Base64.encodeToString(sign(), 0) }
        // Both purchases carry the signature made over the t1 JSON, so the t2 purchase fails. Only
        // t1 reaches onPurchaseUpdated, and onPurchasesReceived gets one purchase ("all1").
        BillingStandIn.purchases += listOf(Purchase(json, sig), Purchase(json.replace("t1", "t2"), sig))
        c.get().manager!!.launchPurchaseFlow("p", INAPP)
        idle()
        assertEquals(listOf("ready", "t1", "all1"), c.get().got)
    }
}
