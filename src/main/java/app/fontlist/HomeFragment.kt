/*
 * Shows a selectable list of fonts, each row rendering the text from MainActivity's search field
 * in that font, plus native ad rows that have no font. onActivityCreated creates the empty
 * fontItems list, wires the RecyclerView and search field, then calls loadFonts, which parses a
 * raw JSON resource in a coroutine and appends the rows on the UI thread. Locked fonts are
 * unlocked through a paywall or a rewarded video: the rewardAd lambda stores the row index in
 * position, and onRewardResult or onRewardedAdError later read that same index. A subscription
 * observer unlocks every font and strips the ad rows.
 */
package app.fontlist

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.compose.ui.graphics.Color

import app.lifecycle.LoggingFragment

import com.talrevex.ankit.views.custom.ANLoadingView
import com.talrevex.ankit.views.custom.ANRecyclerView
import com.talrevex.fontify.MainActivity
import com.talrevex.fontify.R
import com.talrevex.fontify.data.Font
import com.talrevex.fontify.data.Fonts
import com.talrevex.fontify.prefs.UserSettings
import com.talrevex.fontify.ui.home.HomeViewModel
import com.google.android.gms.ads.AdRequest
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import extensions.addOnItemClickListener
import extensions.bindDoneButtons
import extensions.freezeOnSingleLine
import extensions.onTextChanged
import extensions.setupMainActivity

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.AppLogger

import recycler.HeaderItemDecoration

import utils.AppLauncher
import utils.ClipboardHelper
import utils.showErrorMessage
import utils.showMessage

import paywall.PaywallSheet
import paywall.SubscriptionViewModel

class HomeFragment : LoggingFragment() {
    
    private lateinit var viewModel: HomeViewModel
    /**
     * Rows shown by the list, including ad rows whose font is null; every change to it here is
     * followed by an adapter notify call.
     */
    private lateinit var fontItems: MutableList<FontItemViewModel>
    private lateinit var fontAdapter: FontListAdapter
    /**
     * Parsed font list, assigned from inside the loading coroutine; stays empty if the resource
     * parses to null.
     */
    private var fonts: List<Font> = ArrayList()
    /**
     * Row index of the font being unlocked by a rewarded ad, set in the rewardAd lambda and read
     * by the dialog and both reward callbacks, so it must not change between them.
     */
    private var position: Int = 0
    
    /**
     * Shared subscription state whose subscribed value is observed in setupRecycler and read while
     * building rows.
     */
    private val settings = SubscriptionViewModel.instance

    /**
     * Needs fontItems to exist already, because the adapter is built on it; onActivityCreated
     * keeps that order.
     */
    private fun setupRecycler() {
        fontAdapter = FontListAdapter(fontItems)

        val recyclerView = requireView().findViewById<ANRecyclerView>(R.id.recyclerView).apply {
            adapter = fontAdapter
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            addItemDecoration(HeaderItemDecoration(this, R.layout.item_select_header))
        }

        // Inside this listener, position is the clicked index, not the field used for rewards.
        // Every flag is cleared and the last selected index is remembered, so only the old and new
        // rows are redrawn.
        recyclerView.addOnItemClickListener { position, _ ->
            var previousIx = 0
            fontItems.forEachIndexed { i, item ->
                if (item.selected) {
                    item.selected = false
                    previousIx = i
                }
                item.selected = false
            }
            fontAdapter.getItem(position).selected = true
            fontAdapter.notifyItemChanged(position)
            fontAdapter.notifyItemChanged(previousIx)
            selectedIx = position
            // Clicking the last row scrolls it fully into view.
            if (position == fontItems.size - 1) {
                view?.findViewById<ANRecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(position)
            }
        }

        // When the list becomes shorter than its last layout, for example from 1200 to 700 pixels
        // tall, it scrolls back to the selected row so that row stays visible.
        recyclerView.addOnLayoutChangeListener { view, _, _, _, _, _, oldTop, _, oldBottom ->
            val viewHeight = view.height
            val oldHeight = oldBottom - oldTop
            if (viewHeight < oldHeight) {
                val selectedIx = findSelectedIndex()
                if (selectedIx != -1) {
                    this@HomeFragment.view?.findViewById<ANRecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(selectedIx)
                }
            }
        }

        // reloadOnPurchase is cleared first, so this unlock pass runs only once each time the flag
        // is set, even if subscribed is emitted again.
        settings.subscribed.observe(viewLifecycleOwner) {
            if (it && UserSettings.reloadOnPurchase) {
                UserSettings.reloadOnPurchase = false
                AppLogger.log("helloworld")
                // Unlocks every font row. removeAdItems then redraws the whole list, which also
                // shows these unlocked states.
                fontItems.forEach { item ->
                    item.font?.locked = false
                }
                removeAdItems()
                (activity as? MainActivity)?.refreshBannerAd()
            }
        }
    }

    /**
     * Gives the index of the first selected row, or -1 when none is selected. The click handler
     * keeps at most one row selected.
     */
    private fun findSelectedIndex(): Int {
        val selectedItem = fontItems.firstOrNull { it.selected }
        return if (selectedItem != null) {
            fontItems.indexOf(selectedItem)
        } else {
            -1
        }
    }

    /**
     * Rewrites each row's title as the given text converted by its font; ad rows get an empty
     * string through orEmpty.
     */
    private fun applyTitleFilter(title: String) {
        for (i in fontItems.indices) {
            // Rows with no font, such as ad rows, get an empty title.
            if (fontItems.size > i) {
                fontItems[i].title = fontItems[i].font?.convertToFont(title).orEmpty()
                fontAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The paywall button opens the subscription sheet. The video button marks the row at position
     * as unlocking and asks MainActivity to show a rewarded ad.
     */
    private fun showUnlockDialog(font: Font) {
        val title = font.title
        BottomDialogSheet.show(requireActivity(), getString(R.string.home_dialog_unlock_info_title, title), getString(R.string.home_dialog_unlock_info_content_ios),
            positiveButton = SheetButton(R.drawable.ic_pro, getString(R.string.favorites_dialog_pro_button),
                hasGradient = true, color = Color.Black) {
                PaywallSheet.show(activity)
            },
            negativeButton = SheetButton(R.drawable.ic_video, getString(R.string.home_dialog_unlock_info_video_button),
                hasGradient = false, color = Color.Black) {
                fontItems[position].unlocking = true
                fontAdapter.notifyItemChanged(position)
                notifyMainActivity()
            })
    }

    /**
     * Puts the converted text on the clipboard first, then shows a sheet with an OK button and a
     * button that opens Instagram.
     */
    private fun copyText(copiedText: String) {
        ClipboardHelper.copyToClipboard(requireActivity(), getString(R.string.home_dialog_copy_title), copiedText)
        BottomDialogSheet.show(requireActivity(), getString(R.string.home_dialog_copy_title), copiedText,
        getString(R.string.home_dialog_copy_message),
            positiveButton = SheetButton(title = getString(R.string.generic_ok), hasGradient = false,
                color = Color(requireActivity().resources.getColor(R.color.colorAccent))) {},
            negativeButton = SheetButton(R.drawable.ic_instagram, getString(R.string.generic_social_instagram),
                hasGradient = false, color = Color.Black) {
                openInstagram()
            })
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun loadFonts() {
        // The loading view stays visible until the UI-thread block below hides it, on success or
        // on error.
        view?.findViewById<ANLoadingView>(R.id.loading)?.show()
        GlobalScope.launch {
            try {
                // Reads the whole raw resource as UTF-8 text before parsing.
                val content = resources.openRawResource(R.raw.fonts).bufferedReader(charset = Charsets.UTF_8).use { it.readText() }
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val adapter = moshi.adapter(Fonts::class.java)
                val fonts = adapter.fromJson(content)
                // A null parse result becomes an empty list. In that case items[0] below throws,
                // and the catch block shows the loading error.
                this@HomeFragment.fonts = fonts?.fonts ?: emptyList()
                // The rows are built here and handed to the adapter's list on the UI thread below.
                val items = arrayListOf<FontItemViewModel>()
                // A font is unlocked if its id was saved by a past reward or the subscription is
                // active. The row number is 1-based, so index 0 shows "1".
                this@HomeFragment.fonts.forEachIndexed { index, font ->
                    if (UserSettings.unlockedFontIds.contains(font.id)
                        || SubscriptionViewModel.instance.subscribed.value == true) {
                        font.locked = false
                    }
                    items.add(
                        FontItemViewModel(font.convertToFont(getString(R.string.home_item_placeholder_title)),
                            number = (index + 1).toString(),
                            selected = false,
                            font = font,
                            false,
                            copyOnClick = {
                                val searchEditText = (activity as MainActivity).findCachedView(R.id.search) as AppCompatEditText?
                                val inputText = searchEditText?.text.toString()
                                if (inputText.isNotEmpty()) {
                                    // Copies the search text converted by this row's font. An
                                    // empty search field shows an alert instead.
                                    copyText(font.convertToFont(inputText))
                                } else {
                                    AlertDialog.Builder(context).setTitle(R.string.home_dialog_copy_error_title)
                                        .setMessage(R.string.home_dialog_copy_error_message)
                                        .setPositiveButton(android.R.string.yes) { dialog, which -> }
                                        .show()
                                }
                            },
                            rewardAd ={
                                position = fontAdapter.findPositionById(font.id)
                                showUnlockDialog(font)
                            },
                            unlocking = false,
                            ad = null,
                        ))
                }
                // The first font starts selected, so findSelectedIndex has a row to scroll to
                // before any click.
                items[0].selected = true
                val mainActivity = activity as MainActivity
                val searchEditText = mainActivity.findCachedView(R.id.search) as AppCompatEditText?
                val inputText = searchEditText?.text.toString()
                // The parse above runs inside the launched coroutine, and view updates are posted to the
                // UI thread here.
                activity?.runOnUiThread {
                    // Rows are appended after any ad rows already in the list. Existing search
                    // text is applied at once; otherwise the titles keep the placeholder text set
                    // while building them.
                    fontItems.addAll(items)
                    if (inputText.isNotEmpty()){
                        applyTitleFilter(inputText)
                    }else {
                        fontAdapter.notifyDataSetChanged()
                    }
                    view?.findViewById<ANLoadingView>(R.id.loading)?.hide()
                }
            } catch (error: Exception) {
                // The failure is logged locally and sent to Crashlytics before the UI is told.
                AppLogger.logError(error)
                Firebase.crashlytics.recordException(error)
                activity?.runOnUiThread {
                    view?.findViewById<ANLoadingView>(R.id.loading)?.hide()
                    requireView().findViewById<CoordinatorLayout>(R.id.main).showErrorMessage(R.string.text_process_loading_error)
                }
            }
        }
    }

    private fun openInstagram() {
        if (activity != null) {
            AppLauncher.openApp(requireActivity(), "com.instagram.android")
        }
    }

    /**
     * Drops every row that carries an ad and redraws the whole list.
     */
    fun removeAdItems() {
        fontItems.removeAll { it.ad != null }
        fontAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the unlocking state on the row at position and shows a network message or a general
     * failure message, depending on the ad error code.
     */
    fun onRewardedAdError(error: Int){
        fontItems[position].unlocking = false
        fontAdapter.notifyItemChanged(position)
        when (error) {
            AdRequest.ERROR_CODE_NETWORK_ERROR ->
                requireView().findViewById<CoordinatorLayout>(R.id.main).showMessage(R.string.donations_video_ad_feedback_network)
            else ->
                requireView().findViewById<CoordinatorLayout>(R.id.main).showMessage(R.string.donations_video_ad_feedback_failure)
        }
    }

    /**
     * On success, the font is unlocked and its id is saved in unlockedFontIds, so loadFonts
     * unlocks it again on later loads. On failure, only the unlocking state is cleared.
     */
    fun onRewardResult(rewarded: Boolean){
        if (rewarded) {
            fontItems[position].also {
                it.unlocking = false
                it.font?.locked = false
            }
            fontAdapter.notifyItemChanged(position)
            // An ad row at position would add an empty id through orEmpty.
            UserSettings.unlockedFontIds.add(fontItems[position].font?.id.orEmpty())
            requireView().findViewById<CoordinatorLayout>(R.id.main).showMessage(R.string.home_dialog_reward_success_title)
        } else {
            fontItems[position].unlocking = false
            fontAdapter.notifyItemChanged(position)
            requireView().findViewById<CoordinatorLayout>(R.id.main).showErrorMessage(R.string.home_dialog_reward_error_title)
        }

    }

    /**
     * fontItems is created before setupRecycler because the adapter is built on it, and loadFonts
     * runs last so its rows arrive into a wired list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        fontItems = arrayListOf()
        setupRecycler()
        val mainActivity = activity as MainActivity
        val searchEditText = mainActivity.findCachedView(R.id.search) as AppCompatEditText?
        searchEditText?.onTextChanged {
            // Clearing the search field puts the placeholder text back into every title.
            if (it.isEmpty()){
                applyTitleFilter(getString(R.string.home_item_placeholder_title))
            }else {
                applyTitleFilter(it)
            }

        }
        searchEditText?.freezeOnSingleLine()
        searchEditText?.bindDoneButtons()
        setupMainActivity(activity as MainActivity)
        loadFonts()
    }

    /**
     * Spreads MainActivity's native ads through the list at a fixed step and does nothing when
     * there are none.
     */
    fun insertNativeAds() {
        activity?.let {
            val ads = (it as MainActivity).nativeAds
            if (ads.isEmpty()) {
                return
            }
            // With 20 rows and 3 ads, delta is 20 / 3 + 1 = 7, so ads go in at 0, 7 and 14 of the
            // growing list. The +1 keeps delta at least 1 when there are more ads than rows.
            val delta = fontItems.size / ads.size + 1
            // A local index, separate from the position field used for rewards.
            var position = 0
            ads.forEach { ad ->
                fontItems.add(position,
                    FontItemViewModel(title = "",
                                      number= "",
                                      selected = false,
                                      font = null,
                                      false,
                                      copyOnClick = {},
                                      rewardAd = {},
                                      unlocking = false,
                                      ad = ad))
                position += delta
            }
            fontAdapter.notifyDataSetChanged()
        }
    }
    
    /**
     * Asks the hosting MainActivity to show the rewarded ad. Nothing happens when the fragment has
     * no activity.
     */
    private fun notifyMainActivity() {
        (activity as MainActivity?)?.showRewardedAd()
    }

    /**
     * Written by the click handler with the clicked index.
     */
    private var selectedIx = 0
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    /**
     * createInstance returns a new fragment with no arguments.
     */
    companion object {
        private val TAG = HomeFragment::class.java.simpleName
        fun createInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
