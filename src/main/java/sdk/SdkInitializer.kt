/*
 * Wraps the Google Mobile Ads calls: initialization with the application context, then a global
 * mute of ad sound.
 */
package sdk

import android.app.Activity
import com.google.android.gms.ads.MobileAds

/**
 * Starts the ads SDK for the app: [initialize] once at start, then [configure] mutes ad sound.
 */
object SdkInitializer {
    fun initialize(activity: Activity) {
        MobileAds.initialize(activity.applicationContext)
    }

    fun configure(activity: Activity) {
        MobileAds.setAppMuted(true)
    }
}
