/*
 * Describes the second donation as a purchase of type "inapp" whose SKU is a fixed product ID,
 * with its title read from string resources.
 */
package app.billing

import android.content.Context
import billing.BillingItem
import billing.BillingManager
import com.talrevex.fontify.R

class DonationProductTwo(
    billingManager: BillingManager,
    price: String
) : BillingItem(
    billingManager,
    price
) {

    override val sku: String get() {
        // Delegates to the companion so the instance SKU and the static getProductId lookup always
        // return the same ID.
        return getProductId()
    }

    override val productType: String get() {
        return "inapp"
    }

    override fun getTitle(context: Context): String = context.getString(R.string.donation_product_two_title)

    companion object {
        private val productId: String = "fontify.donation.2"

        fun getProductId(): String {
            return productId
        }
    }
}
