/*
 * Tracks whether the user counts as subscribed and exposes it, with customer info and offerings,
 * as LiveData. Customer info from the listener set in observeCustomerInfo and from a successful
 * restorePurchases both pass through applyCustomerInfo, which updates subscribed and the
 * UserSettings flags. fetchOfferings fills offeringsLiveData separately and only logs failures.
 */
package paywall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talrevex.fontify.prefs.UserSettings
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.UpdatedCustomerInfoListener
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.restorePurchasesWith
import extensions.withInitialValue
import logging.AppLogger

class SubscriptionViewModel: ViewModel() {

    /**
     * Starts true when hasAds is false, before any customer info arrives.
     */
    val subscribed: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>().withInitialValue(!UserSettings.hasAds)

    val customerInfoLiveData by lazy {
        MutableLiveData<CustomerInfo?>().withInitialValue(null)
    }

    val offeringsLiveData: MutableLiveData<Offerings?> =
        MutableLiveData<Offerings?>().withInitialValue(null)

    companion object {
        // Shared instance built directly with the companion, not obtained through a
        // ViewModelProvider.
        val instance = SubscriptionViewModel()
    }

    private fun applyCustomerInfo(customerInfo: CustomerInfo) {
        customerInfoLiveData.value = customerInfo

        val isSubscribed = customerInfo.entitlements["pro"]?.isActive == true
        // A user without hasAds counts as subscribed even without an active "pro" entitlement.
        val determinedSubscribed = isSubscribed || !UserSettings.hasAds

        // Only set reloadOnPurchase when transitioning from unsubscribed to subscribed
        if (subscribed.value != determinedSubscribed && determinedSubscribed) {
            // Example: subscribed false and an active "pro" entitlement make determinedSubscribed
            // true, so the flag is set; a repeated call finds subscribed already true and skips
            // it.
            UserSettings.reloadOnPurchase = true
        }

        subscribed.value = determinedSubscribed

        AppLogger.logger.log("Purchased ? #${customerInfoLiveData.value}")
        AppLogger.logger.log("Is subscription active? #${subscribed.value}")

        // Since determinedSubscribed is true whenever hasAds is false, this runs on every call
        // once hasAds is cleared, then changes nothing.
        if (subscribed.value == true) {
            UserSettings.run {
                // reloadHomeScreen is raised only while hasAds is still set. hasAds is cleared
                // either way.
                if (hasAds){
                    reloadHomeScreen = true
                }
                hasAds = false
            }
        }
    }

    fun observeCustomerInfo() {
        // Assigning replaces any listener set earlier on the shared Purchases instance.
        Purchases.sharedInstance.updatedCustomerInfoListener = UpdatedCustomerInfoListener { customerInfo ->
            applyCustomerInfo(customerInfo)
        }
    }

    fun fetchOfferings() {
        Purchases.sharedInstance.getOfferingsWith(
            onError = OfferingsErrorLogger
        ) { offerings ->
            AppLogger.logger.log("Offerings: $offerings")
            offeringsLiveData.value = offerings
        }
    }

    /**
     * completion receives null only after the restored info has been applied to the LiveData and
     * flags, or the error on failure.
     */
    fun restorePurchases(completion: (PurchasesError?) -> Unit) {
        Purchases.sharedInstance.restorePurchasesWith(
            onError = { completion(it) },
            onSuccess = {
                applyCustomerInfo(it)
                completion(null)
            }
        )
    }

}
