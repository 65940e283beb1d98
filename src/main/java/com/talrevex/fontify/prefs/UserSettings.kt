/*
 * Keeps app-wide settings as properties backed by preference delegates. Ads start enabled, both
 * reload flags start off, and the unlocked font ids start as an empty sorted set that cannot be
 * reassigned through this object.
 */
package com.talrevex.fontify.prefs

import appcontext.PreferenceOwner

import java.util.TreeSet

object UserSettings : PreferenceOwner() {
    private val hasAdsDelegate = booleanPref(true)
    var hasAds by hasAdsDelegate

    private val reloadOnPurchaseDelegate = booleanPref(false)
    var reloadOnPurchase by reloadOnPurchaseDelegate

    private val reloadHomeScreenDelegate = booleanPref(false)
    var reloadHomeScreen by reloadHomeScreenDelegate

    private val unlockedFontIdsDelegate = stringSetPref(TreeSet<String>())
    val unlockedFontIds by unlockedFontIdsDelegate
}
