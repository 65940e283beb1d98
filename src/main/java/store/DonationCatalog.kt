/*
 * Holds the donation billing configuration: the licensing public key and the two donation product
 * ids, in a fixed order.
 */
package store

import app.billing.DonationProductThree
import app.billing.DonationProductTwo

object DonationCatalog {

    /** The Play Console's base64 public key goes here; the placeholder lets no purchase pass the check. */
    fun base64Key() = "YOUR_PLAY_CONSOLE_BASE64_PUBLIC_KEY"

    fun donationProductIds() = listOf(DonationProductTwo.getProductId(), DonationProductThree.getProductId())
}
