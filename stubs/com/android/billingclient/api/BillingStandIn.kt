// Stand-in for Google Play Billing (not served): its result, product and purchase types, and BillingStandIn,
// the stand-in-only object whose hooks a test sets (the store's products and how a purchase flow ends).
package com.android.billingclient.api

import org.json.JSONObject

class BillingResult(val responseCode: Int)

/** Stand-in-only constructor: a one-time product ([productType] INAPP) at [formattedPrice]. */
class ProductDetails(val productId: String, val productType: String, formattedPrice: String) {
    /**
     * Always set, even for SUBS, unlike the library, which gives null for subscriptions.
     */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = OneTimePurchaseOfferDetails(formattedPrice)

    class OneTimePurchaseOfferDetails(val formattedPrice: String)
}

/** A purchase as the store signs it: [originalJson] (with "productId" or "productIds", "purchaseToken") and its [signature]. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val products: List<String>
        get() = json.optJSONArray("productIds")?.let { a -> List(a.length()) { a.getString(it) } }
            ?: listOfNotNull(json.optString("productId").ifEmpty { null })

    val purchaseToken: String get() = json.optString("purchaseToken")
}

/**
 * Test hooks (stand-in only). Defaults: the store has no products, and a purchase flow ends cancelled with
 * nothing bought. Only a test's own call changes them; reset() brings the defaults back.
 */
object BillingStandIn {
    /** The products the store knows; queryProductDetailsAsync answers from these. */
    val products = mutableListOf<ProductDetails>()

    /** How the next purchase flows end: this response code, and with OK the [purchases] below. */
    var purchaseResponseCode = BillingClient.BillingResponseCode.USER_CANCELED

    /** The purchases delivered to the PurchasesUpdatedListener when [purchaseResponseCode] is OK. */
    val purchases = mutableListOf<Purchase>()

    fun reset() {
        products.clear()
        purchases.clear()
        purchaseResponseCode = BillingClient.BillingResponseCode.USER_CANCELED
    }
}
