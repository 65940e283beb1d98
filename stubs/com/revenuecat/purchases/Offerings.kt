// Stand-in for the RevenueCat Purchases SDK (not served): customer info and offerings, plain data a test builds.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

data class EntitlementInfo(val isActive: Boolean)

/** entitlements is keyed by entitlement id, e.g. "pro". */
data class CustomerInfo(val entitlements: Map<String, EntitlementInfo>)

data class Offerings(val current: Offering?)

data class Offering(val availablePackages: List<Package>)

data class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct)

enum class PackageType { UNKNOWN, WEEKLY, MONTHLY, ANNUAL, LIFETIME }
