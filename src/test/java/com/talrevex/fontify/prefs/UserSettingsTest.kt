/*
 * Checks that UserSettings values reach the SharedPreferences file UserSettings.xml and read back.
 * Also checks that a PreferenceOwner built with isCached keeps its writes in memory and in a
 * pending editor until commit. That owner keeps serving reads from its cache until cacheDuration
 * (1 ms here) has passed.
 */
package com.talrevex.fontify.prefs

import android.app.QueuedWork
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import android.os.SystemClock
import appcontext.PreferenceOwner
import com.talrevex.fontify.resetStandIns
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserSettingsTest {
    /**
     * A cached owner with a 1 ms lifetime, so one SystemClock.sleep(1) is enough to expire its
     * cache.
     */
    object Cached : PreferenceOwner(isCached = true, cacheDuration = 1L) {
        var flag by booleanPref(false)
        val ids by stringSetPref(emptySet())
    }

    @Before
    fun setUp() = resetStandIns()

    @Test
    fun settingsAreStoredForTheNextStart() {
        assertTrue(UserSettings.hasAds)
        UserSettings.hasAds = false
        UserSettings.reloadHomeScreen = true
        UserSettings.unlockedFontIds.add("fraktur")
        UserSettings.unlockedFontIds.add("circled")
        // Waits for queued apply-style disk writes, so the file read next already holds them.
        QueuedWork.waitToFinish()
        val file = File(ApplicationProvider.getApplicationContext<Context>().dataDir, "shared_prefs/UserSettings.xml").readText()
        for (s in listOf("\"hasAds\" value=\"false\"", "\"reloadHomeScreen\" value=\"true\"", "<string>fraktur</string>", "<string>circled</string>"))
            assertTrue(s, s in file)
        assertEquals(setOf("circled", "fraktur"), UserSettings.unlockedFontIds.toSet())
        assertFalse(UserSettings.reloadOnPurchase)
    }

    @Test
    fun cachedOwnerServesWritesAndStagesThemUntilItsDurationPasses() {
        Cached.flag = true
        Cached.ids.add("a")
        assertTrue(Cached.flag)
        assertEquals(setOf("a"), Cached.ids.toSet())
        // Nothing has reached SharedPreferences yet: both writes are only staged in the owner's
        // editor.
        assertTrue(Cached.preferences.all.isEmpty())
        Cached.editor!!.commit()
        assertTrue(Cached.preferences.getBoolean("flag", false))
        assertEquals(setOf("a"), Cached.preferences.getStringSet("ids", null))
        Cached.preferences.edit().putBoolean("flag", false).commit()
        // Changing the stored value behind the owner's back doesn't show while the cache is within
        // its 1 ms.
        assertTrue(Cached.flag)
        SystemClock.sleep(1) // the cache duration passes: the next read comes from the preferences
        assertFalse(Cached.flag)
    }
}
