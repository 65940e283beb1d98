// Stand-in for Firebase Remote Config (not served): defaults are read for real from the XML resource
// (defaultsMap/entry/key/value); there is no server, so fetch fails and activate has nothing to apply.
// Tasks are the real com.google.android.gms.tasks ones.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser
import java.io.IOException

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
    private val defaults = HashMap<String, String>()

    /**
     * The XML is parsed at once on the calling thread and an already-finished task comes back,
     * while the real call returns a task that finishes later.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = app.applicationContext.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /** No fetch ever reaches a server, so the settings change nothing. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> =
        Tasks.forException(IOException("Fetch failed: no Remote Config server is served"))

    /** Nothing was ever fetched, so nothing is activated: the task's result is false. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    /** The default's value read as a boolean ("true", "1", "yes", "on", ...); false for a missing key. */
    fun getBoolean(key: String): Boolean = defaults[key]?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        @Volatile private var instance: FirebaseRemoteConfig? = null

        /** The instance of the current default FirebaseApp: a new app (a new Application) gets a new one. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            return instance?.takeIf { it.app === app } ?: FirebaseRemoteConfig(app).also { instance = it }
        }
    }
}
