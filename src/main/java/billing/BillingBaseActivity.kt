/*
 * Ties a BillingManager to the activity lifecycle and turns its callbacks into abstract subclass
 * hooks. onCreate requires an overridden key, then builds the listener and manager; onResume
 * connects while the manager's state is 0; onDestroy disposes it. The inner listener forwards
 * connection, purchase and error events, so subclasses implement only the hooks.
 */
package billing

import android.os.Bundle
import androidx.annotation.CallSuper
import app.lifecycle.LoggingActivity
import com.android.billingclient.api.Purchase
import logging.AppLogger

abstract class BillingBaseActivity : LoggingActivity(){

	private var listener: BillingListener? = null

	private var billingManager: BillingManager? = null

	/**
	 * Product ids handed to [onBillingReady] once billing is connected.
	 */
	abstract val productIds: List<String>

	/**
	 * Base64-encoded key handed to [BillingManager]; subclasses must override it,
	 * otherwise [onCreate] throws.
	 */
	open val base64Key: String = "base 64 key not implemented!"

	abstract fun onBillingReady(billingManager: BillingManager?, productIds: List<String>)

	abstract fun onPurchasesReceived(purchaseList: List<Purchase>)

	abstract fun onPurchaseUpdated(purchase: Purchase)

	abstract fun onBillingError(resultCode: Int)

	@CallSuper
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Comparing against the default string makes a missing override fail at startup instead of
		// passing the placeholder on as a key.
		if (base64Key == "base 64 key not implemented!") throw Exception("base 64 key not implemented!")
		listener = BillingListener()
		billingManager = BillingManager(this, listener, base64Key)
	}


	override fun onDestroy() {
		AppLogger.instance.log("Destroying helper.")
		billingManager?.dispose()
		super.onDestroy()
	}

	@CallSuper
	override fun onResume() {
		super.onResume()
		// Connects only when state is 0; in any other state, resuming skips connect.
		if (billingManager?.state == 0) {
			billingManager?.connect()
		}
	}

	private inner class BillingListener : BillingManager.BillingManagerListener {

		override fun onConnected() {
			onBillingReady(billingManager, productIds)
		}

		override fun onPurchasesUpdated(purchaseList: List<Purchase>) {
			AppLogger.instance.log("onPurchasesUpdated, size: " + purchaseList.size)
			for (purchase in purchaseList) {
				AppLogger.instance.log("purchase token " + purchase.purchaseToken)
				onPurchaseUpdated(purchase)
			}
			// Each purchase has already been reported singly; the batch hook is skipped for an
			// empty list.
			if (!purchaseList.isEmpty()) {
				onPurchasesReceived(purchaseList)
			}
		}

		override fun onBillingError(resultCode: Int) {
			// The qualified this reaches the activity's method; unqualified, this call would call
			// itself forever.
			this@BillingBaseActivity.onBillingError(resultCode)
		}
	}
}
