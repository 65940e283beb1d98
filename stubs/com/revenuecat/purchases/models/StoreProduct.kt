// Stand-in for the RevenueCat Purchases SDK (not served): store products, prices, periods, subscription
// options and transactions, plain data a test builds.
package com.revenuecat.purchases.models

data class StoreProduct(
    val id: String,
    val title: String,
    val price: Price,
    val period: Period?,
    val subscriptionOptions: SubscriptionOptions? = null
)

/**
 * There is no currencyCode here, unlike the real Price.
 */
data class Price(val formatted: String, val amountMicros: Long)

/** iso8601 as the store gives it, e.g. "P1M", "P1Y", "P1W". */
data class Period(val value: Int, val unit: Unit, val iso8601: String) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
}

data class SubscriptionOption(val id: String, val billingPeriod: Period?)

data class SubscriptionOptions(val freeTrial: SubscriptionOption?)

/** No member is read by the app. */
class StoreTransaction
