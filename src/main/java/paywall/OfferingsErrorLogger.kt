/*
 * Serves as the error callback for offerings fetches, logging each error's message.
 */
package paywall

import com.revenuecat.purchases.PurchasesError
import logging.AppLogger

object OfferingsErrorLogger : Function1<PurchasesError, Unit> {
    override fun invoke(error: PurchasesError) {
        AppLogger.logger.log("Offerings error: ${error.message}")
    }
}
