/*
 * Hosts the home screen: onCreate sets the layout and toolbar, adds a HomeFragment on a fresh
 * start, then starts ad loading and SDK setup. Whether ads appear depends on
 * SubscriptionViewModel's subscribed value, which is checked again on every resume. Native ads are
 * requested in one batch, stored in nativeAds, and handed to the fragment once the loader stops
 * loading. Rewarded-ad results from the base-class callbacks are forwarded to the last
 * HomeFragment.
 */
package com.talrevex.fontify

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import app.ads.RemoteConfigManager
import app.fontlist.HomeFragment
import base.BaseActivity
import com.talrevex.ankit.views.custom.ANToolbar
import com.talrevex.fontify.prefs.UserSettings
import com.talrevex.fontify.ui.settings.SettingsActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import prompt.Builder
import navigation.ActivityLauncher
import views.Ids
import adunits.AdUnitIds
import sdk.SdkInitializer
import paywall.SubscriptionViewModel
import logging.AppLogger

class MainActivity : BaseActivity() {

    /**
     * After the first lookup for an id, the stored view is returned without searching the
     * hierarchy again. Nothing here removes entries, so they keep pointing at views from the
     * layout set in onCreate.
     */
    private val viewCache: HashMap<Int, View> = HashMap()
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) }
    }

    override val interstitialAdUnitId: String = AdUnitIds.interstitial()
    override val rewardedAdUnitId: String = AdUnitIds.rewarded()
    override val bannerAdUnitId: String = AdUnitIds.banner()
    override val nativeAdUnitId: String = AdUnitIds.nativeAd()
    private lateinit var adLoader: AdLoader
    /**
     * Passed to loadAds as the batch size, and forNativeAd runs once for each ad that comes back.
     */
    private val numberOfAds = 2
    val nativeAds = mutableListOf<NativeAd>()

    companion object Launcher {

        fun start(context: Context) {
            ActivityLauncher.launch(context, MainActivity::class.java)
        }
    }

    private fun loadNativeAd() {
        adLoader = AdLoader.Builder(this, nativeAdUnitId)
            .forNativeAd { nativeAd ->
                onNativeAdLoaded(this, nativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Handle the failure by logging, altering the UI, and so on.
                    AppLogger.log("The previous native ad failed to load. Attempting to load another.")
                    // Once the batch has finished, any ads that loaded are still handed to the
                    // fragment, even if this one failed.
                    if (!adLoader.isLoading) {
                        // Only the most recently added fragment is checked. If it is not a
                        // HomeFragment, the cast gives null and nothing is inserted.
                        val fragment= supportFragmentManager.fragments.last() as? HomeFragment
                        fragment?.insertNativeAds()
                    }
                }
            })
            .build()

        adLoader.loadAds(AdRequest.Builder().build(), numberOfAds)
    }

    fun refreshAds() {
        loadAds(null)
    }

    private fun onNativeAdLoaded(activity: MainActivity, nativeAd: NativeAd) {
        // Add the native ad to the list of native ads.
        activity.nativeAds.add(nativeAd)

        // If the ad loader has finished loading, insert the native ads.
        if (!adLoader.isLoading) {
            // Insertion waits for the whole batch. With two ads requested, the first callback only
            // stores its ad while isLoading is true, and the second triggers insertNativeAds once
            // loading has ended.
            val fragment = supportFragmentManager.fragments.last() as? HomeFragment
            fragment?.insertNativeAds()
        }
    }

    private fun initSdks() {
        SdkInitializer.initialize(this@MainActivity)
        SdkInitializer.configure(this@MainActivity)
    }

    private fun showHomeFragment(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on a fresh start. onResume passes null to force a replacement.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    HomeFragment.createInstance()
                )
                .commit()
        }
    }

    override fun onFailure(ad: Any?, errorCode: Int) {
        // Unlike the native-ad path, this searches every attached fragment for the last
        // HomeFragment.
        val fragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().lastOrNull()
        fragment?.onRewardedAdError(errorCode)
    }

    override fun onCompletion(ad: Any?, rewarded: Boolean) {
        val fragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().lastOrNull()

        fragment?.onRewardResult(rewarded)
    }

    override fun onLoaded(ad: Any?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before any findCachedView call, because those lookups search the layout
        // set here.
        setContentView(R.layout.main_activity)
        setSupportActionBar(findCachedView(Ids.toolbar) as ANToolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        showHomeFragment(savedInstanceState)
        refreshBannerAd()
        initSdks()
        Builder(this@MainActivity).setDebugMode(false).show()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            SettingsActivity.start(this)
        } else {
            super.onOptionsItemSelected(item)
        }
        // True is returned for every item, so the value from super is not used.
        return true
    }

    override fun onResume() {
        super.onResume()
        // A null subscribed value counts as not subscribed, so ads stay visible until a
        // subscription is confirmed.
        if (SubscriptionViewModel.instance.subscribed.value != true) {
            findCachedView(Ids.adContainer)!!.visibility = View.VISIBLE
        }
       else {
            findCachedView(Ids.adContainer)!!.visibility = View.GONE
            supportFragmentManager.fragments.filterIsInstance<HomeFragment>()
                .firstOrNull()?.removeAdItems()
        }
        UserSettings.apply {
            if (reloadHomeScreen) {
                showHomeFragment(null)
                // Clearing the flag means the reload happens on only one resume.
                reloadHomeScreen = false
            }
        }
    }

    fun refreshBannerAd() {
        if (SubscriptionViewModel.instance.subscribed.value != true) {
            findCachedView(Ids.adContainer)!!.visibility = View.VISIBLE
            val adSize = AdSize.BANNER
            // The container is shown before the load and hidden again only if the callback reports
            // failure.
            loadBannerAd(adSize, findCachedView(Ids.adContainer) as LinearLayout) { isLoadSuccess ->
                if (!isLoadSuccess) {
                    findCachedView(Ids.adContainer)!!.visibility = View.GONE
                }
            }
        } else {
            findCachedView(Ids.adContainer)?.visibility = View.GONE
        }
        // Native ads need both no subscription and the remote flag. Each call starts a new batch
        // whose ads are added to nativeAds.
        if (SubscriptionViewModel.instance.subscribed.value != true) {
            if (RemoteConfigManager().isNativeAdsEnabled()) {
                loadNativeAd()
            }
        }
    }
}
