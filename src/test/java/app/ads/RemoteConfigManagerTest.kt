/*
 * Checks the remote feature flags under Robolectric: the defaults stand, and a failed fetch leaves
 * them unchanged.
 */
package app.ads

import android.os.Looper
import com.talrevex.fontify.resetStandIns
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {
    @Before
    fun setUp() = resetStandIns()

    @Test
    fun defaultsApplyAndAFailedFetchChangesNothing() {
        // AppDelegate.onCreate has set the defaults and fetched.
        val manager = RemoteConfigManager()
        fun values() = listOf(manager.isNativeAdsEnabled(), manager.isSponsoredAppEnabled(), manager.isSponsoredVideoEnabled())
        // Drains the main looper first so that pending fetch callbacks have logged, then counts
        // the Fontify log lines that start with Fetch Failed.
        fun failures(): Int {
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowLog.getLogsForTag("Fontify").count { it.msg.startsWith("Fetch Failed") }
        }
        assertEquals(listOf(true, false, true), values())
        // The app's startup fetch has already failed once, so calling fetchConfig raises the count
        // to 2.
        assertEquals(1, failures())
        manager.fetchConfig()
        assertEquals(2, failures())
        assertEquals(listOf(true, false, true), values())
    }
}
