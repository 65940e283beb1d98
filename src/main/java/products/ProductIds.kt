/*
 * Names the app's non-donation in-app products and hands out each one's store id string.
 */
package products

/** The app's Play Billing product ids beside the donations (those are in store.DonationCatalog). */
enum class ProductIds(private val id: String) {
    removeAds("fontify.remove_ads");

    fun id() = id
}
