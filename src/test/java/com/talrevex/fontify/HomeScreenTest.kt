/*
 * Drives the main font list screen end to end under Robolectric, with ads, billing and
 * subscription replaced by test doubles. Expected rows are computed from res/raw/fonts.json by
 * applying each style's letters map, so the tests follow the data file. Helpers read rows through
 * rowTexts and advance the main looper's clock so delayed ad loads land. They open the copy and
 * unlock sheets by clicking each row's buttons.
 */
package com.talrevex.fontify

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.ads.AdsStandIn
import com.talrevex.ankit.views.WebviewActivity
import com.talrevex.fontify.prefs.UserSettings
import com.talrevex.fontify.ui.settings.SettingsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import paywall.SubscriptionViewModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val context: Context get() = InstrumentationRegistry.getInstrumentation().targetContext
    /**
     * This is the text every preview shows while the search box is empty.
     */
    private val placeholder get() = context.getString(R.string.home_item_placeholder_title)

    @Before
    fun setUp() = resetStandIns()

    /** Each style of res/raw/fonts.json, read straight from the file. */
    private fun styles() = JSONObject(context.resources.openRawResource(R.raw.fonts).reader().readText())
        .getJSONArray("fonts").let { all -> (0 until all.length()).map { all.getJSONObject(it) } }

    /**
     * Maps each character through the style's letters object; a character with no entry stays as
     * typed. For example, a space or a digit in a style with no digit forms passes through
     * unchanged.
     */
    private fun JSONObject.style(text: String) =
        text.map { getJSONObject("letters").optString(it.toString(), it.toString()) }.joinToString("")

    private fun row(home: MainActivity, position: Int): View {
        // rowTexts lays the list out tall enough that every position has a view, so
        // findViewByPosition can find it.
        home.fontList().rowTexts()
        return home.fontList().layoutManager!!.findViewByPosition(position)!!
    }

    /** The preview of each style row, ad rows left out. */
    private fun previews(home: MainActivity) =
        home.fontList().rowTexts().filter { it[0] != context.getString(R.string.home_item_ad) }.map { it[1] }

    /**
     * Moves the main looper's clock forward and runs what falls due; a value of 0 runs only what
     * is already queued.
     */
    private fun advance(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun snackbar(home: MainActivity) =
        home.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    /** The list position of the first locked style, once the native ads are in the list. */
    private fun lockedRow(home: MainActivity): Int {
        // Waiting first lets the native ad rows arrive, so the returned position stays valid
        // afterwards.
        advance()
        // Row labels are 1-based style numbers, so a first locked style at index 2 is labelled
        // "3". Searching by label rather than index skips the ad rows that shift positions.
        val number = "${styles().indexOfFirst { it.optBoolean("locked") } + 1}"
        return home.fontList().rowTexts().indexOfFirst { it[0] == number }
    }

    private fun watchVideo(home: MainActivity, position: Int) {
        row(home, position).findViewById<View>(R.id.item_unlock).performClick()
        advance(0)
        // Confirms the unlock sheet through its video button.
        clickComposeText(home.sheet("BottomDialogSheet")!!, context.getString(R.string.home_dialog_unlock_info_video_button))
    }

    private fun copyFirstStyle(home: MainActivity, text: String) {
        home.findViewById<EditText>(R.id.search).setText(text)
        // The first style's row is found by its label "1", because ad rows can sit above it.
        row(home, home.fontList().rowTexts().indexOfFirst { it[0] == "1" }).findViewById<View>(R.id.item_copy).performClick()
        advance(0)
    }

    @Test
    fun startShowsEveryStyleOfTheDataWithTheFirstSelected() {
        val home = launchHome()
        // Each row is [number, preview], numbered from 1 in file order, with the placeholder shown
        // in that row's style.
        assertEquals(styles().mapIndexed { i, style -> listOf("${i + 1}", style.style(placeholder)) }, home.fontList().rowTexts())
        // Only the first row starts out selected.
        assertEquals(listOf(true, false), (0..1).map { row(home, it).isSelected })
    }

    @Test
    fun typingPreviewsTheTextInEveryStyleAndClearingBringsBackThePlaceholder() {
        val home = launchHome()
        advance() // the two native ad rows come in first, as they do before a user types
        // Exactly two ad rows join the style rows.
        assertEquals(styles().size + 2, home.fontList().rowTexts().size)
        home.findViewById<EditText>(R.id.search).setText("Hello 42")
        assertEquals(styles().map { it.style("Hello 42") }, previews(home))
        // The second style leaves the space and the digits as typed.
        assertTrue(previews(home)[1].endsWith(" 42"))
        home.findViewById<EditText>(R.id.search).setText("")
        assertEquals(styles().map { it.style(placeholder) }, previews(home))
    }

    @Test
    fun tappingARowSelectsItAlone() {
        val home = launchHome()
        row(home, 2).performClick()
        assertEquals(listOf(false, false, true), (0..2).map { row(home, it).isSelected })
    }

    @Test
    fun copyPutsTheStyledTextOnTheClipboardAndOpensTheSheetButNotWithAnEmptySearchBox() {
        val home = launchHome()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        copyFirstStyle(home, "")
        // An empty search box brings up an alert with the copy-error title and leaves the
        // clipboard empty.
        assertEquals(context.getString(R.string.home_dialog_copy_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertFalse(clipboard.hasPrimaryClip())

        copyFirstStyle(home, "Hi 7")
        val copied = styles()[0].style("Hi 7")
        assertEquals(copied, clipboard.primaryClip!!.getItemAt(0).text)
        val shown = listOf(R.string.home_dialog_copy_title, R.string.home_dialog_copy_message, R.string.generic_ok, R.string.generic_social_instagram)
            .map { context.getString(it) } + copied
        // The sheet shows the copied styled text beside its fixed title, message, OK and Instagram
        // texts.
        assertTrue(composeTexts(home.sheet("BottomDialogSheet")!!).containsAll(shown))
    }

    @Test
    fun instagramOpensTheAppWhenInstalledElseItsStorePage() {
        val home = launchHome()
        copyFirstStyle(home, "Hi")
        clickComposeText(home.sheet("BottomDialogSheet")!!, "Instagram")
        // With Instagram not installed, the click opens the store's web page for that package.
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", shadowOf(home).nextStartedActivity.dataString)

        val instagram = ComponentName("com.instagram.android", "com.instagram.Main")
        // Registering a launcher activity gives the package manager a launch intent for the
        // package, so the second click starts the app itself.
        shadowOf(context.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(context.packageManager).addIntentFilterForActivity(instagram,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        copyFirstStyle(home, "Hi")
        clickComposeText(home.sheet("BottomDialogSheet")!!, "Instagram")
        assertEquals(instagram, shadowOf(home).nextStartedActivity.component)
    }

    @Test
    fun aRewardedVideoUnlocksALockedStyleForGood() {
        // AdsStandIn then grants the reward when the video finishes.
        AdsStandIn.earnReward = true
        val home = launchHome()
        val locked = lockedRow(home)
        // A locked style offers unlock but not copy.
        assertFalse(row(home, locked).findViewById<View>(R.id.item_copy).isVisible)

        watchVideo(home, locked)
        // While the video runs, the row shows progress.
        assertTrue(row(home, locked).findViewById<View>(R.id.item_progress).isVisible)
        copyFirstStyle(home, "Hi") // its sheet is on top as the video ends
        advance()
        assertTrue(row(home, locked).findViewById<View>(R.id.item_copy).isVisible)
        assertEquals(context.getString(R.string.home_dialog_reward_success_title), snackbar(home))
        // The unlock is stored by style id in UserSettings. A fresh launch reads it back and shows
        // copy on that row again.
        assertEquals(setOf(styles().first { it.optBoolean("locked") }.getString("id")), UserSettings.unlockedFontIds)
        val again = launchHome()
        assertTrue(row(again, lockedRow(again)).findViewById<View>(R.id.item_copy).isVisible)
    }

    @Test
    fun aVideoWithoutRewardOrThatFailsLeavesTheStyleLockedWithItsMessage() {
        val home = launchHome()
        val locked = lockedRow(home)
        for ((code, message) in listOf(null to R.string.home_dialog_reward_error_title,
            2 to R.string.donations_video_ad_feedback_network, 3 to R.string.donations_video_ad_feedback_failure)) {
            AdsStandIn.loadErrorCode = code
            watchVideo(home, locked)
            advance()
            assertEquals(context.getString(message), snackbar(home))
            // After every case the row still offers unlock.
            assertTrue(row(home, locked).findViewById<View>(R.id.item_unlock).isVisible)
        }
        // None of the cases stored an unlock.
        assertTrue(UserSettings.unlockedFontIds.isEmpty())
    }

    @Test
    fun anUnsubscribedUserSeesABannerAndAdRowsThatASubscriptionRemoves() {
        val home = launchHome()
        advance()
        val banner = home.findViewById<View>(R.id.adContainer)
        assertTrue(banner.isVisible)
        val rows = home.fontList().rowTexts()
        // 8 styles and 2 ads: the ads go in every 8 / 2 + 1 = 5 rows from the top
        assertEquals(listOf(0, 5), rows.indices.filter { rows[it][0] == context.getString(R.string.home_item_ad) })

        // The shared subscription flag is flipped and the screen resumed. Afterwards only style
        // rows remain and the banner container is hidden.
        SubscriptionViewModel.instance.subscribed.value = true
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        assertEquals(styles().size, home.fontList().rowTexts().size)
        assertFalse(banner.isVisible)
    }

    @Test
    fun aBannerThatFailsToLoadHidesItsContainer() {
        // With code 3, every ad load fails.
        AdsStandIn.loadErrorCode = 3
        val home = launchHome()
        advance()
        assertFalse(home.findViewById<View>(R.id.adContainer).isVisible)
    }

    @Test
    fun settingsOpenThePrivacyPolicyAndBackLeavesThem() {
        val home = launchHome()
        shadowOf(home).clickMenuItem(R.id.action_settings)
        // The settings screen is built from the intent that the menu click started.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.settings_privacy_policy).performClick()
        val page = shadowOf(settings).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // The privacy page reaches WebviewActivity as "url" and "title" extras.
        assertEquals("https://www.app.example/privacy-policy", page.getStringExtra("url"))
        assertEquals(context.getString(R.string.settings_item_privacy_policy), page.getStringExtra("title"))
        // Back finishes the settings screen.
        settings.onBackPressedDispatcher.onBackPressed()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun theRatePromptShowsOnceAtTheThirdStart() {
        // Launches in one test add up: after two starts no alert exists. Two more starts give one
        // dialog in all, so the prompt appears once and not again.
        repeat(2) { launchHome() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        repeat(2) { launchHome() }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
