// Stand-in for Google Mobile Ads (not served): a banner view; a load shows a plain "Ad" placeholder after the
// simulated delay, or fails as AdsStandIn says.
package com.google.android.gms.ads

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        AdsStandIn.mainHandler.postDelayed({
            val error = AdsStandIn.loadError()
            if (error != null) {
                adListener?.onAdFailedToLoad(error)
                return@postDelayed
            }
            val density = resources.displayMetrics.density
            // A missing adSize falls back to BANNER here, and adUnitId is never read, while the
            // real AdView throws when either is unset before loadAd.
            val size = adSize ?: AdSize.BANNER
            removeAllViews()
            addView(TextView(context).apply { text = "Ad"; gravity = Gravity.CENTER },
                LayoutParams((size.width * density).toInt(), (size.height * density).toInt(), Gravity.CENTER))
            adListener?.onAdLoaded()
        }, AdsStandIn.LOAD_DELAY_MS)
    }
}
