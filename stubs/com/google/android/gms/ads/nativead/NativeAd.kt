// Stand-in for Google Mobile Ads (not served): a native ad; the stand-in's are placeholders with a headline.
package com.google.android.gms.ads.nativead

class NativeAd(val headline: String?) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}
