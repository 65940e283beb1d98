/*
 * Sets up shared services when the process starts. The base context is installed right after
 * attaching. onCreate then applies remote config settings and defaults, starts a fetch,
 * initializes contexts, configures the purchases client and begins observing customer info.
 */
package com.talrevex.fontify.shared

import android.content.Context

import appbase.BaseApplication
import appbase.ContextInstaller
import appcontext.ContextInitializer
import app.ads.RemoteConfigManager
import com.talrevex.fontify.R
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

import paywall.SubscriptionViewModel

/**
 * Application entry point: initialises global singletons (contexts, purchases) before any Activity.
 */
class AppDelegate : BaseApplication() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        ContextInstaller.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Each of these three calls creates its own RemoteConfigManager. Settings and defaults are
        // applied before the fetch starts.
        RemoteConfigManager().applySettings()
        RemoteConfigManager().setDefaults(R.xml.remote_config_defaults)
        RemoteConfigManager().fetchConfig()

        ContextInitializer.initialize(this)

        // PurchasesConfiguration & Purchases
        Purchases.debugLogsEnabled = false
        val configuration = PurchasesConfiguration
            .Builder(this, "YOUR_REVENUECAT_API_KEY")
            .build()
        Purchases.configure(configuration)
        // This runs after Purchases.configure, so the purchases client is set up before customer
        // info is observed.
        SubscriptionViewModel.instance.observeCustomerInfo()
    }
}
