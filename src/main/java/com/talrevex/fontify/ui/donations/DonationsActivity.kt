/*
 * Shows the donations screen: a spinner and button for donating, plus a button for buying ad
 * removal. It also reacts to billing callbacks from its base activity. onCreate builds the layout
 * and uses UserSettings.hasAds and remote config to choose which sections are visible.
 * onBillingReady binds the billing controls on the main thread. The purchase callbacks clear the
 * ad flag and show messages on the root layout.
 */
package com.talrevex.fontify.ui.donations

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import billing.BillingBaseActivity
import billing.BillingManager

import app.ads.RemoteConfigManager

import com.talrevex.ankit.views.custom.ANAppPromoView
import com.talrevex.ankit.views.custom.ANButton
import com.talrevex.fontify.R
import com.talrevex.fontify.prefs.UserSettings
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

import insets.EdgeToEdge
import products.ProductIds
import store.DonationCatalog
import store.bindButton
import store.bindSpinner
import navigation.ActivityLauncher
import utils.showMessage
import utils.showText

class DonationsActivity : BillingBaseActivity() {

    /**
     * Read once per Activity instance and then returned by base64Key.
     */
    private val sourceName = DonationCatalog.base64Key()

    /**
     * Each read builds a new mutable copy of the donation product ids.
     */
    override val productIds: List<String> get() {
        return DonationCatalog.donationProductIds().toMutableList()
    }

    override val base64Key: String get() {
        return sourceName
    }

    /**
     * The message and the home-screen reload flag are set only when ads are still on. Repeated
     * remove-ads updates therefore show the message once, while hasAds is cleared and the layout
     * hidden every time.
     */
    override fun onPurchaseUpdated(purchase: Purchase) {
        // This matches any purchase whose products contain the remove-ads id, not only single-product
        // purchases.
        if (purchase.products.contains(ProductIds.removeAds.id())) {
            if (UserSettings.hasAds) {
                findViewById<CoordinatorLayout?>(R.id.donations_root)
                    ?.showMessage(R.string.generic_purchase_remove_ads_message)
                UserSettings.reloadHomeScreen = true
            }
            UserSettings.hasAds = false
            findViewById<LinearLayout?>(R.id.donations_remove_ads_layout)
                ?.setVisibility(View.GONE)
        }
    }

    /**
     * Cancelling and service-unavailable codes get their own strings, and every other code, such
     * as an error response, gets the generic one.
     */
    override fun onBillingError(resultCode: Int) {
        val messageText = when (resultCode) {
            BillingClient.BillingResponseCode.USER_CANCELED ->
                resources.getString(R.string.generic_billing_user_cancel)
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
                resources.getString(R.string.generic_billing_network_down)
            else -> resources.getString(R.string.generic_billing_other)
        }
        findViewById<CoordinatorLayout?>(R.id.donations_root)
            ?.showText(messageText)
    }

    /**
     * Only a list of exactly one purchase that contains remove-ads stays silent. An empty list, a
     * single donation, or two purchases that include remove-ads all show the feedback message.
     */
    override fun onPurchasesReceived(purchaseList: List<Purchase>) {
        if (purchaseList.size == 1 && purchaseList.first().products
                .contains(ProductIds.removeAds.id())
        ) {
            // Do nothing.
        } else {
            findViewById<CoordinatorLayout?>(R.id.donations_root)
                ?.showMessage(R.string.donations_feedback_message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.donations_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.donations_toolbar))

        supportActionBar?.title = getString(R.string.donations_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The remove-ads section starts visible only while ads are on. onPurchaseUpdated hides it
        // again later.
        if (UserSettings.hasAds) {
            findViewById<LinearLayout?>(R.id.donations_remove_ads_layout)
                ?.setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout?>(R.id.donations_remove_ads_layout)
                ?.setVisibility(View.GONE)
        }

        // Each remote config check creates a new RemoteConfigManager, and the answer sets that
        // section's visibility.
        if (RemoteConfigManager().isSponsoredAppEnabled()) {
            findViewById<ANAppPromoView?>(R.id.donations_app_promo)
                ?.setVisibility(View.VISIBLE)
        } else {
            findViewById<ANAppPromoView?>(R.id.donations_app_promo)
                ?.setVisibility(View.GONE)
        }

        if (RemoteConfigManager().isSponsoredVideoEnabled()) {
            findViewById<LinearLayout?>(R.id.donations_video_layout)
                ?.setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout?>(R.id.donations_video_layout)
                ?.setVisibility(View.GONE)
        }

        // Insets are applied only when the root layout is found.
        findViewById<CoordinatorLayout?>(R.id.donations_root)?.let { rootView ->
            EdgeToEdge.applyInsets(rootView)
        }
    }

    override fun onBillingReady(billingManager: BillingManager?, catalog: List<String>) {
        // The bindings are posted to the main executor so that the spinner and buttons are touched
        // on the main thread. A null billingManager skips both bindings.
        ContextCompat.getMainExecutor(this).execute {
            billingManager?.bindSpinner(
                this,
                catalog,
                findViewById<AppCompatSpinner>(R.id.donations_spinner),
                findViewById<ANButton>(R.id.donations_donate_button),
                false
            )
            billingManager?.bindButton(this, findViewById<ANButton>(R.id.donations_remove_ads_button))
        }
    }

    companion object {
        /**
         * Opens this screen through ActivityLauncher from any Context.
         */
        fun start(context: Context) {
            ActivityLauncher.launch(context, DonationsActivity::class.java)
        }
    }
}
