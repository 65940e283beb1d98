// Stand-in for Google Mobile Ads (not served): SDK start-up; nothing to start here, it only records the calls.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic var isInitialized = false
        private set
    @JvmStatic var isAppMuted = false
        private set

    @JvmStatic fun initialize(context: Context) {
        isInitialized = true
    }

    @JvmStatic fun setAppMuted(muted: Boolean) {
        isAppMuted = muted
    }
}
