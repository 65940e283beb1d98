/*
 * Connects Play Billing products to plain Android widgets as BillingManager extensions.
 * bindSpinner queries in-app products, builds a priced BillingItem for each known donation id and
 * wires the button to buy the spinner's selection. bindButton starts the remove-ads purchase
 * directly.
 */
package store

import android.app.Activity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import app.billing.DonationProductThree
import app.billing.DonationProductTwo
import billing.BillingItem
import billing.BillingManager
import com.android.billingclient.api.BillingClient
import products.ProductIds

/**
 * Fills [spinner] with the donation items of [productIds] that the store has, in that order, each with its
 * price (title only when [hidePrices]); [button] buys the chosen one.
 */
fun BillingManager.bindSpinner(activity: Activity, productIds: List<String>, spinner: Spinner, button: Button, hidePrices: Boolean) {
    queryProducts(productIds, BillingClient.ProductType.INAPP) { details ->
        val items: List<BillingItem> = productIds.mapNotNull { id ->
            val price = details.find { it.productId == id }?.oneTimePurchaseOfferDetails?.formattedPrice
            // An id drops out when the query did not return it, when it has no one-time offer
            // price, or when it is not one of the two donations. For example, ids [two, three]
            // with only three priced give a single item.
            when {
                price == null -> null
                id == DonationProductTwo.getProductId() -> DonationProductTwo(this, price)
                id == DonationProductThree.getProductId() -> DonationProductThree(this, price)
                else -> null
            }
        }
        val labels = items.map { if (hidePrices) it.getTitle(activity) else "${it.getTitle(activity)} (${it.price})" }
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, labels).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // The selected index maps straight into items because the labels were built from the same
        // list. An empty spinner reports -1, which getOrNull turns into no purchase.
        button.setOnClickListener { items.getOrNull(spinner.selectedItemPosition)?.purchase() }
    }
}

/** [button] buys remove-ads. */
fun BillingManager.bindButton(activity: Activity, button: Button) {
    button.setOnClickListener { launchPurchaseFlow(ProductIds.removeAds.id(), BillingClient.ProductType.INAPP) }
}
