/*
 * Exercises the subscription paywall from the home screen. open() taps a locked font's unlock,
 * then the unlock sheet's "Go Pro". The tests then read and tap Compose nodes of the PaywallSheet
 * dialog. StandInStore supplies offerings, purchase and restore outcomes, and customer-info
 * reports; their "pro" entitlement drives SubscriptionViewModel.instance.subscribed and the
 * UserSettings flags. tap() follows each click with spin(), so the checks after it see the result.
 */
package paywall

import android.view.*
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsProperties as P
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.revenuecat.purchases.*
import com.revenuecat.purchases.models.*
import com.talrevex.ankit.views.WebviewActivity
import com.talrevex.fontify.*
import com.talrevex.fontify.prefs.UserSettings as U
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class PaywallSheetTest {
    private val pro = CustomerInfo(mapOf("pro" to EntitlementInfo(true)))
    private val trial = SubscriptionOption("t", Period(1, Period.Unit.WEEK, "P1W"))
    // Yearly $24.00 against 12 × $3.00 = $36.00 saves 12/36, shown as "Save 33%". Only the yearly
    // product carries the trial option t.
    private val monthly = Package("m", PackageType.MONTHLY, StoreProduct("m", "Monthly", Price("$3.00", 3_000_000), Period(1, Period.Unit.MONTH, "P1M")))
    private val offerings = Offerings(Offering(listOf(monthly, Package("y", PackageType.ANNUAL, StoreProduct(
        "fontify_17_99_1y_1w0:fontify-17-99-1y-1w0", "Yearly", Price("$24.00", 24_000_000), Period(1, Period.Unit.YEAR, "P1Y"), SubscriptionOptions(trial))))))
    // The message expected when offerings are null, and for the default purchase and restore
    // outcomes.
    private val down = "The store can't be reached."
    private lateinit var home: MainActivity

    @Before fun setUp() = resetStandIns()

    private fun tap(root: View, text: String) {
        // Takes the first node that both shows exactly this text and has a click action, and
        // invokes that action as a tap would.
        composeNodes(root).first { n -> n.config.getOrNull(P.Text).orEmpty().any { it.text == text } && OnClick in n.config }.config[OnClick].action!!()
        spin()
    }
    private fun frag(tag: String = "PaywallSheet") = home.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun sheet(tag: String = "PaywallSheet") = home.sheet(tag)
    // The views held by Robolectric's window manager; popups such as the Help menu are added last.
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(home.windowManager).views
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog()
    private fun subscribed() = SubscriptionViewModel.instance.subscribed.value!!
    private fun top() = home.supportFragmentManager.fragments.last()
    private fun rows() = home.fontList().adapter!!.itemCount
    // The unlock buttons that are visible on the bound font rows, that is, the rows still locked.
    private fun locked() = home.fontList().run { rowTexts(); (0 until childCount).mapNotNull { getChildAt(it).findViewById<View>(R.id.item_unlock) }.filter { it.isVisible } }

    /** As a user opens it: a locked row's unlock, then the unlock sheet's Pro button. */
    private fun open(offers: Offerings? = offerings): View {
        StandInStore.offerings = offers
        home = launchHome()
        // The first locked row's unlock opens BottomDialogSheet, whose "Go Pro" button opens the
        // paywall.
        locked()[0].performClick()
        spin()
        tap(sheet("BottomDialogSheet")!!, "Go Pro")
        return sheet()!!
    }

    @Test fun listsSubscriptionsYearlySelectedTapSelects() {
        val root = open()
        val texts = composeTexts(root)
        assertTrue(texts.containsAll(listOf("$3.00 / month", "Monthly", "$24.00 / year", "Yearly", "Save 33%")))
        assertTrue(texts.any { it.startsWith("Free trial: ") })
        fun selected() = composeNodes(root).mapNotNull { it.config.getOrNull(P.Selected) }
        // Two packages, monthly then yearly; yearly starts selected.
        assertEquals(listOf(false, true), selected())
        tap(root, "$3.00 / month")
        assertEquals(listOf(true, false), selected())
        // The saving badge follows the selection: with monthly chosen it disappears.
        assertFalse("Save 33%" in composeTexts(root))
    }

    @Test fun noOfferingsLoggedAndLoading() {
        val root = open(null)
        // Null offerings are logged under the tag Fontify with the store's message.
        assertTrue(ShadowLog.getLogsForTag("Fontify").any { it.msg == "Offerings error: $down" })
        // Without offerings the sheet shows a progress indicator and no Continue button.
        assertTrue(composeNodes(root).any { it.config.getOrNull(P.ProgressBarRangeInfo) != null })
        assertFalse("Continue" in composeTexts(root))
        frag()!!.dismiss()
        spin()
    }

    @Test fun purchaseErrorShownCancelSilentSuccessCloses() {
        val root = open()
        tap(root, "Continue")
        // Yearly is selected by default, so Continue buys its trial option; the default outcome
        // fails and shows the store's message in an alert.
        assertSame(trial, StandInStore.lastPurchase!!.subscriptionOption)
        assertEquals(down, shadowOf(alert()).message)
        alert().dismiss()
        StandInStore.purchaseOutcome = PurchaseOutcome.Cancelled
        tap(root, "Continue")
        // The earlier alert was dismissed and a cancelled purchase shows no new one.
        assertFalse(alert().isShowing)
        tap(root, "$3.00 / month")
        StandInStore.purchaseOutcome = PurchaseOutcome.Bought(pro)
        tap(root, "Continue")
        assertSame(monthly, StandInStore.lastPurchase!!.packageToPurchase)
        // A successful purchase closes the sheet and marks the user subscribed.
        assertTrue(sheet() == null && subscribed())
    }

    @Test fun helpMenuPagesAndRestore() {
        val root = open()
        // Each Help item starts WebviewActivity with the page's URL and the item's title as
        // extras.
        for ((item, page) in listOf("Terms of use" to "terms-and-conditions", "Privacy policy" to "privacy-policy")) {
            tap(root, "Help")
            tap(windows().last(), item)
            val web = shadowOf(home).nextStartedActivity
            assertEquals(listOf(WebviewActivity::class.java.name, "https://www.app.example/$page", item),
                listOf(web.component!!.className, web.getStringExtra("url"), web.getStringExtra("title")))
        }
        tap(root, "Help")
        tap(windows().last(), "Restore purchases")
        // Restore fails by default with the store's message, and the sheet stays open.
        assertEquals(down, shadowOf(alert()).message)
        alert().dismiss()
        assertNotNull(sheet())
        // The cancellation text has no semantics action: touch it
        val c = composeNodes(root).first { it.config.getOrNull(P.Text)?.any { t -> t.text.startsWith("Cancel") } == true }.boundsInRoot.center
        val count = windows().size
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            root.findViewById<ViewGroup>(R.id.paywall_compose_view).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, c.x, c.y, 0))
        spin()
        // The touch opened one more window, which also offers "Restore purchases".
        assertEquals(count + 1, windows().size)
        StandInStore.restoredCustomerInfo = pro
        tap(windows().last(), "Restore purchases")
        // A restore that yields pro shows the restored title and subscribes the user; dismissing
        // the alert closes the sheet.
        assertEquals("Your purchases have been restored.", shadowOf(alert()).title)
        assertTrue(subscribed())
        alert().dismiss()
        spin()
        assertNull(sheet())
    }

    @Test fun proEntitlementSubscribesFlagsOnlyOnTheChange() {
        fun report(info: CustomerInfo) { StandInStore.reportCustomerInfo(info); spin() }
        report(CustomerInfo(mapOf("pro" to EntitlementInfo(false))))
        // An inactive pro entitlement leaves everything off: not subscribed, no reload flag, ads
        // kept.
        assertFalse(subscribed() || U.reloadOnPurchase || !U.hasAds)
        report(pro)
        // The switch to pro sets subscribed and both reload flags, and clears hasAds.
        assertTrue(subscribed() && U.reloadOnPurchase && U.reloadHomeScreen && !U.hasAds)
        U.reloadOnPurchase = false
        U.reloadHomeScreen = false
        report(pro)
        // A second identical report is no change, so the flags cleared by hand stay false.
        assertFalse(U.reloadOnPurchase || U.reloadHomeScreen)
    }

    @Test fun homeUnlocksAllDropsAdsReloadsOnce() {
        home = launchHome()
        spin()
        val banner = home.findViewById<View>(R.id.adContainer)
        StandInStore.reportCustomerInfo(CustomerInfo(emptyMap()))
        spin()
        // For a free user, 3 of the 10 rows are locked and the banner is visible.
        assertEquals(listOf(3, 10, true), listOf(locked().size, rows(), banner.isVisible))
        StandInStore.reportCustomerInfo(pro)
        spin()
        // With pro nothing is locked, the list drops from 10 to 8 rows and the banner hides.
        assertEquals(listOf(0, 8, false), listOf(locked().size, rows(), banner.isVisible))
        val before = top()
        fun resume() = InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnResume(home) }
        resume()
        // The first resume after the change replaces the top fragment, and the new list still has
        // 8 rows.
        waitUntil { top() !== before && rows() == 8 }
        assertEquals(0, locked().size)
        val reloaded = top()
        resume()
        spin()
        // A second resume keeps the same fragment, so the reload happens only once per change.
        assertSame(reloaded, top())
    }
}
