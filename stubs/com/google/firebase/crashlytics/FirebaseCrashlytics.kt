// Stand-in for Firebase Crashlytics (not served): there is no crash server; recordException logs the throwable.
package com.google.firebase.crashlytics

import com.google.firebase.Firebase
import logging.AppLogger

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        AppLogger.logger.forTag("FirebaseCrashlytics").logError(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

/** Firebase.crashlytics, as the Firebase Kotlin extensions give it. */
val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
