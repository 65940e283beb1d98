// Stand-in for Google Mobile Ads (not served): an error with its code, message and domain.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"

    companion object {
        const val DOMAIN = "com.google.android.gms.ads"
    }
}

/** The error of an ad that failed to load. */
class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)
