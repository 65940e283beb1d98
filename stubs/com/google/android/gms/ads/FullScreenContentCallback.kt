// Stand-in for Google Mobile Ads (not served): the callback of a full-screen (rewarded) ad.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    /**
     * There is no onAdClicked or onAdImpression here, unlike the real callback.
     */
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}
