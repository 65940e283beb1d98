package billing

import android.app.Activity
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import logging.AppLogger
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Talks to Play Billing for [activity]. Purchases reach [listener] only when their signature checks out
 * against [base64Key] (the app's base64 X.509 RSA public key); the others are dropped.
 */
class BillingManager(
    private val activity: Activity,
    private val listener: BillingManagerListener?,
    private val base64Key: String
) : PurchasesUpdatedListener {

    interface BillingManagerListener {
        fun onConnected()
        fun onPurchasesUpdated(purchaseList: List<Purchase>)
        fun onBillingError(resultCode: Int)
    }

    /** 0 = not connected, 1 = connecting, 2 = connected. */
    var state = 0
        private set

    private val client = BillingClient.newBuilder(activity).setListener(this).build()

    fun connect() {
        state = 1
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    state = 2
                    listener?.onConnected()
                } else {
                    state = 0
                    listener?.onBillingError(billingResult.responseCode)
                }
            }

            override fun onBillingServiceDisconnected() {
                state = 0
            }
        })
    }

    fun dispose() {
        client.endConnection()
        state = 0
    }

    /** [onResult] gets the details of those of [productIds] that the store has. */
    fun queryProducts(productIds: List<String>, productType: String, onResult: (List<ProductDetails>) -> Unit) {
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
            if (result.responseCode == BillingResponseCode.OK) onResult(details) else listener?.onBillingError(result.responseCode)
        }
    }

    fun launchPurchaseFlow(sku: String, productType: String) {
        queryProducts(listOf(sku), productType) { details ->
            val product = details.firstOrNull()
            if (product == null) {
                listener?.onBillingError(BillingResponseCode.ITEM_UNAVAILABLE)
                return@queryProducts
            }
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())
            ).build()
            val result = client.launchBillingFlow(activity, params)
            if (result.responseCode != BillingResponseCode.OK) listener?.onBillingError(result.responseCode)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            listener?.onPurchasesUpdated(purchases.orEmpty().filter { isSignatureValid(it) })
        } else {
            listener?.onBillingError(billingResult.responseCode)
        }
    }

    /** SHA1withRSA over the purchase's original JSON; a key or signature that can't be read fails. */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        val valid = try {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(purchase.originalJson.toByteArray())
                verify(Base64.decode(purchase.signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
            false
        }
        if (!valid) AppLogger.log("Purchase dropped, its signature does not match: %s", purchase.products)
        return valid
    }
}
