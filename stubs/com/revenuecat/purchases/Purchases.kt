// Stand-in for the RevenueCat Purchases SDK (not served): configure, the shared instance, its customer-info
// listener, offerings, restore and purchase. It answers unpaid: every call fails with a PurchasesError saying
// the store can't be reached, unless a test's own call has set an answer on StandInStore (stand-in only).
// Results arrive on the main thread, as with the real SDK.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption

class Purchases private constructor() {
    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null

    companion object {
        /**
         * Here the flag is only stored and nothing logs, while in the real SDK it turns on debug
         * logging.
         */
        var debugLogsEnabled = false
        private var configured: Purchases? = null

        /** Throws until configure has run, as the real SDK does. */
        val sharedInstance: Purchases
            get() = configured ?: throw UninitializedPropertyAccessException("Purchases is not configured")

        fun configure(configuration: PurchasesConfiguration): Purchases = Purchases().also { configured = it }
    }
}

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

fun interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}

/**
 * This error carries only a message, while the real PurchasesError also has a code and an
 * underlying error message.
 */
data class PurchasesError(val message: String)

class PurchaseParams private constructor(
    val activity: Activity,
    val packageToPurchase: Package?,
    val subscriptionOption: SubscriptionOption?
) {
    class Builder private constructor(
        private val activity: Activity,
        private val pkg: Package?,
        private val option: SubscriptionOption?
    ) {
        /**
         * Only the Package and SubscriptionOption forms exist here, while the real builder also
         * takes a StoreProduct.
         */
        constructor(activity: Activity, packageToPurchase: Package) : this(activity, packageToPurchase, null)
        constructor(activity: Activity, subscriptionOption: SubscriptionOption) : this(activity, null, subscriptionOption)

        fun build() = PurchaseParams(activity, pkg, option)
    }
}

/**
 * Stand-in only (the real SDK has no such object): what the store answers. Everything starts unset, so every
 * call fails with [unreachable]; only a test's own call sets an answer. [reset] brings the defaults back.
 */
object StandInStore {
    val unreachable = PurchasesError("The store can't be reached.")

    /** What getOfferingsWith delivers; null: it fails. */
    var offerings: Offerings? = null

    /** What restorePurchasesWith delivers; null: it fails. */
    var restoredCustomerInfo: CustomerInfo? = null

    /** How purchaseWith ends; null: it fails. */
    var purchaseOutcome: PurchaseOutcome? = null

    /** The params of the last purchaseWith call (so a test can see what was bought). */
    var lastPurchase: PurchaseParams? = null

    /** The store reports a change: [customerInfo] goes to the shared instance's listener on the main thread. */
    fun reportCustomerInfo(customerInfo: CustomerInfo) {
        val purchases = Purchases.sharedInstance
        onMain { purchases.updatedCustomerInfoListener?.onReceived(customerInfo) }
    }

    fun reset() {
        offerings = null
        restoredCustomerInfo = null
        purchaseOutcome = null
        lastPurchase = null
    }
}

/** Stand-in only: a purchase's outcome, set on StandInStore.purchaseOutcome by a test. */
sealed class PurchaseOutcome {
    class Bought(val customerInfo: CustomerInfo) : PurchaseOutcome()
    object Cancelled : PurchaseOutcome()
    class Failed(val error: PurchasesError) : PurchaseOutcome()
}

private fun onMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    val offerings = StandInStore.offerings
    onMain { if (offerings != null) onSuccess(offerings) else onError(StandInStore.unreachable) }
}

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    val customerInfo = StandInStore.restoredCustomerInfo
    onMain { if (customerInfo != null) onSuccess(customerInfo) else onError(StandInStore.unreachable) }
}

/** A purchase that succeeds also reports its customer info to the listener, as the real SDK does. */
fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) {
    StandInStore.lastPurchase = purchaseParams
    val outcome = StandInStore.purchaseOutcome
    onMain {
        when (outcome) {
            is PurchaseOutcome.Bought -> {
                onSuccess(StoreTransaction(), outcome.customerInfo)
                updatedCustomerInfoListener?.onReceived(outcome.customerInfo)
            }
            PurchaseOutcome.Cancelled -> onError(PurchasesError("The purchase was cancelled."), true)
            is PurchaseOutcome.Failed -> onError(outcome.error, false)
            null -> onError(StandInStore.unreachable, false)
        }
    }
}
