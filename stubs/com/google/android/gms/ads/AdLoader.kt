// Stand-in for Google Mobile Ads (not served): loads placeholder native ads, one by one after the simulated
// delay, or fails each as AdsStandIn says.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(
    private val onNativeAd: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    /** True from loadAds until the last ad of the batch is delivered (or has failed). */
    var isLoading: Boolean = false
        private set

    fun loadAds(request: AdRequest, maxNumberOfAds: Int) {
        isLoading = true
        for (i in 1..maxNumberOfAds) {
            AdsStandIn.mainHandler.postDelayed({
                if (i == maxNumberOfAds) isLoading = false
                val error = AdsStandIn.loadError()
                if (error != null) {
                    adListener?.onAdFailedToLoad(error)
                } else {
                    onNativeAd?.onNativeAdLoaded(NativeAd("Ad $i"))
                    adListener?.onAdLoaded()
                }
            }, AdsStandIn.LOAD_DELAY_MS * i)
        }
    }

    /**
     * The context and adUnitId are ignored here; the library's builder uses them to request ads
     * for that unit.
     */
    class Builder(context: Context, adUnitId: String) {
        private var onNativeAd: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAd = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(onNativeAd, adListener)
    }
}
