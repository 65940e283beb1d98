// Stand-in for Firebase (not served): the default app; it holds the application context. The real SDK makes it
// from a manifest content provider; this one follows the process's current Application
// (ActivityThread.currentApplication), so each new Application, as Robolectric makes per test, gets its own app.
package com.google.firebase

import android.app.Application
import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        @Volatile private var defaultApp: FirebaseApp? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseApp {
            val current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
                ?: throw IllegalStateException("Default FirebaseApp is not initialized: no Application is running.")
            return defaultApp?.takeIf { it.applicationContext === current } ?: FirebaseApp(current).also { defaultApp = it }
        }
    }
}
