// Stand-in for Google Mobile Ads (not served): test hooks of the stand-in only; the real SDK has no such object.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

/**
 * Hooks a test may set. Defaults: every load succeeds with a placeholder ad, and a shown rewarded ad
 * earns no reward. The hooks outlive a test (they are JVM state): a test that sets one calls [reset].
 */
object AdsStandIn {
    /** Simulated network delay of every load, on the main looper (Robolectric's looper clock). */
    const val LOAD_DELAY_MS = 200L

    /** Non-null: every load from now on (banner, native, rewarded) fails with this code, e.g. 2 = network. */
    @JvmStatic var loadErrorCode: Int? = null

    /** True: a rewarded ad that is shown earns its reward before it is dismissed. */
    @JvmStatic var earnReward: Boolean = false

    @JvmStatic fun reset() {
        loadErrorCode = null
        earnReward = false
    }

    internal val mainHandler get() = Handler(Looper.getMainLooper())

    /** The error of a load that fails now, or null when it succeeds. */
    internal fun loadError(): LoadAdError? = loadErrorCode?.let { LoadAdError(it, errorMessage(it), AdError.DOMAIN) }

    private fun errorMessage(code: Int) = when (code) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> "Internal error."
        AdRequest.ERROR_CODE_INVALID_REQUEST -> "Invalid request."
        AdRequest.ERROR_CODE_NETWORK_ERROR -> "Network error."
        AdRequest.ERROR_CODE_NO_FILL -> "No fill."
        else -> "Error $code."
    }
}
