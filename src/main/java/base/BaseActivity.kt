package base

import android.widget.LinearLayout
import app.lifecycle.LoggingActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * An activity that shows ads: a banner in a container, and a rewarded ad whose outcome reaches
 * [onLoaded], [onCompletion] and [onFailure].
 */
abstract class BaseActivity : LoggingActivity() {

    abstract val interstitialAdUnitId: String
    abstract val rewardedAdUnitId: String
    abstract val bannerAdUnitId: String
    abstract val nativeAdUnitId: String

    private var rewardedAd: RewardedAd? = null
    /** Set by [showRewardedAd] when no ad was loaded: the ad shows as soon as it loads. */
    private var showWhenLoaded = false

    /** A rewarded ad has loaded. */
    abstract fun onLoaded(ad: Any?)

    /** A rewarded ad was dismissed; [rewarded] says whether the user earned its reward. */
    abstract fun onCompletion(ad: Any?, rewarded: Boolean)

    /** A rewarded ad failed to load ([ad] null) or to show, with the SDK's error code. */
    abstract fun onFailure(ad: Any?, errorCode: Int)

    /** Puts a banner into [container] (replacing what it held) and reports whether it loaded. */
    fun loadBannerAd(adSize: AdSize, container: LinearLayout, callback: (Boolean) -> Unit) {
        val adView = AdView(this)
        adView.adSize = adSize
        adView.adUnitId = bannerAdUnitId
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() = callback(true)
            override fun onAdFailedToLoad(error: LoadAdError) = callback(false)
        }
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /** Loads a rewarded ad, kept for [showRewardedAd]. */
    fun loadAds(request: AdRequest?) {
        RewardedAd.load(this, rewardedAdUnitId, request ?: AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                onLoaded(ad)
                if (showWhenLoaded) showRewardedAd()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                showWhenLoaded = false
                onFailure(null, error.code)
            }
        })
    }

    /** Shows the loaded rewarded ad, loading one first if there is none. */
    fun showRewardedAd() {
        val ad = rewardedAd
        if (ad == null) {
            showWhenLoaded = true
            loadAds(null)
            return
        }
        rewardedAd = null
        showWhenLoaded = false
        var rewarded = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = onCompletion(ad, rewarded)
            override fun onAdFailedToShowFullScreenContent(error: AdError) = onFailure(ad, error.code)
        }
        ad.show(this) { rewarded = true }
    }
}
