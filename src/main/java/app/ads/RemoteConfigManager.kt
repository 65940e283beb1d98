/*
 * Reads three ad-related on/off flags from the shared Firebase Remote Config instance. Callers
 * register XML defaults and the fetch interval, then fetch. A successful fetch is activated in the
 * completion callback, and the getters return whatever values are active when called.
 */
package app.ads

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import logging.AppLogger

class RemoteConfigManager {

    private var remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Used both as the minimum fetch interval and as the cache expiration passed to fetch, so
     * values fetched within the last 3600 seconds are served from cache.
     */
    private val fetchInterval = 3600L // 1 hour in seconds

    // Keys
    private val sponsoredAppKey = "settings_show_sponsored_app"
    private val sponsoredVideoKey = "settings_show_sponsored_video"
    private val nativeAdsKey = "home_show_native_ads"

    companion object {
        // Handles the result of a fetch and applies the fetched values on success
        private fun onFetchComplete(manager: RemoteConfigManager, task: Task<*>) {
            if (task.isSuccessful) {
                AppLogger.log("Fetch Completed")
                // Fetched values reach the getters only after activation; a failed fetch leaves
                // the previously active or default values in place.
                manager.remoteConfig.activate()
            } else {
                AppLogger.log("Fetch Failed: ${task.exception}")
            }
        }
    }

    fun setDefaults(defaultXmlRes: Int) {
        remoteConfig.setDefaultsAsync(defaultXmlRes)
    }

    fun applySettings() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchInterval)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    fun fetchConfig() {
        remoteConfig.fetch(fetchInterval)
            .addOnCompleteListener { task ->
                onFetchComplete(this, task)
            }
    }

    // Specific getters
    fun isNativeAdsEnabled(): Boolean {
        // Returns false when the key has neither an active nor a default value.
        return remoteConfig.getBoolean(nativeAdsKey)
    }

    fun isSponsoredAppEnabled(): Boolean {
        return remoteConfig.getBoolean(sponsoredAppKey)
    }

    fun isSponsoredVideoEnabled(): Boolean {
        return remoteConfig.getBoolean(sponsoredVideoKey)
    }
}
