package app.billing

import billing.BillingManager
import store.StoreProduct

class DonationProductTwo(
    billingManager: BillingManager,
    price: String
) : StoreProduct(
    billingManager,
    price
) {

    override fun getSku(): String {
        // The SKU equals the companion product id, which can be read without an instance.
        return getProductId()
    }

    override fun getProductType(): String {
        return "inapp"
    }

    companion object {
        private val productId: String = "fontify.donation.2"

        fun getProductId(): String {
            return productId
        }
    }
}
