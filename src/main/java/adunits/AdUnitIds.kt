package adunits

/**
 * The ad unit ids the app requests. Placeholders: the real ids are not part of the source.
 */
object AdUnitIds {
    fun interstitial() = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
    fun rewarded() = "YOUR_ADMOB_REWARDED_UNIT_ID"
    fun banner() = "YOUR_ADMOB_BANNER_UNIT_ID"
    fun nativeAd() = "YOUR_ADMOB_NATIVE_UNIT_ID"
}
