// Stand-in for Google Mobile Ads (not served): a rewarded ad. It loads after the simulated delay (or fails as
// AdsStandIn says); show reports it shown, earns the reward only when AdsStandIn.earnReward is set, then reports
// it dismissed. An ad shows once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        AdsStandIn.mainHandler.post {
            val callback = fullScreenContentCallback
            if (shown) {
                callback?.onAdFailedToShowFullScreenContent(
                    AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad has already been shown.", AdError.DOMAIN))
                return@post
            }
            shown = true
            callback?.onAdShowedFullScreenContent()
            if (AdsStandIn.earnReward) listener.onUserEarnedReward(RewardItem(1, "reward"))
            callback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: RewardedAdLoadCallback) {
            AdsStandIn.mainHandler.postDelayed({
                val error = AdsStandIn.loadError()
                if (error != null) loadCallback.onAdFailedToLoad(error) else loadCallback.onAdLoaded(RewardedAd(adUnitId))
            }, AdsStandIn.LOAD_DELAY_MS)
        }
    }
}
