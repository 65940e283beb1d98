/*
 * A purchasable product; purchase starts the manager's flow with its sku and productType, or does
 * nothing without a manager.
 */
package billing

import android.content.Context

abstract class BillingItem(private var billingManager: BillingManager?, val price: String?) {

    abstract val productType: String

    abstract val sku: String

    abstract fun getTitle(context: Context): String

    open fun purchase() {
        billingManager?.launchPurchaseFlow(sku, productType)
    }

}
