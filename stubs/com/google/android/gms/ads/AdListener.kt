// Stand-in for Google Mobile Ads (not served): the listener of banner and native ad loads.
package com.google.android.gms.ads

/**
 * Unlike the library's AdListener, it has no onAdClicked, onAdClosed or onAdOpened.
 */
abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
