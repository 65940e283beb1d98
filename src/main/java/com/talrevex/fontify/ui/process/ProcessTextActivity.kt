/*
 * Handles the Android process-text action: it takes the selected text, shows a dialog listing that
 * text rendered in each font, and returns the chosen rendering to the caller. onCreate reads the
 * intent, builds the dialog around an inflated view and wires the recycler, then loadFonts parses
 * a raw JSON font list on a coroutine, fills the shared list and shows the dialog on the UI
 * thread. Selecting a row acts only while the subscription view model reports subscribed. The
 * choice is stored in resultText, which finish() attaches to the intent.
 */
package com.talrevex.fontify.ui.process

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrevex.ankit.views.custom.ANButton
import com.talrevex.ankit.views.custom.ANRecyclerView
import com.talrevex.fontify.R
import com.talrevex.fontify.data.Font
import com.talrevex.fontify.data.Fonts
import com.talrevex.fontify.prefs.UserSettings
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import extensions.addOnItemClickListener
import extensions.setUpActivity
import app.fontlist.FontItemViewModel
import app.fontlist.FontListAdapter
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import messages.toast
import paywall.PaywallSheet
import paywall.SubscriptionViewModel
import recycler.ItemClickSupport

class ProcessTextActivity : AppCompatActivity() {

    /**
     * Shared subscription state. Its subscribed value decides whether rows can be picked, whether
     * the recycler is frozen and whether ads are shown.
     */
    private val viewModel: SubscriptionViewModel

    private var recyclerView: ANRecyclerView? = null
    private var adsContainer: LinearLayout? = null

    private var fonts: List<Font> = mutableListOf()
    /**
     * The adapter wraps this same list before loadFonts fills it, so it must be assigned before
     * setupRecycler runs.
     */
    private lateinit var list: MutableList<FontItemViewModel>
    private lateinit var fontAdapter: FontListAdapter

    private var text: String = ""
    private lateinit var dialog: AlertDialog
    /**
     * Stays empty unless a font is picked, and while it is empty finish() sets no result.
     */
    private var resultText: String = ""

    init {
        viewModel = SubscriptionViewModel.instance
    }

    /**
     * Runs from onCreate and from every onResume, so returning from the paywall re-applies the
     * freeze and ad visibility.
     */
    private fun refreshProState() {
        val subscribed = viewModel.subscribed.value == true

        recyclerView?.isLayoutFrozen = !subscribed
        adsContainer?.visibility = if (subscribed) View.GONE else View.VISIBLE
    }

    private fun setupRecycler(recyclerView: ANRecyclerView) {
        fontAdapter = FontListAdapter(list)

        recyclerView.adapter = fontAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)

        recyclerView.addOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                if (viewModel.subscribed.value == true) {
                    // A null font gives an empty result, so finish() then returns no text. The dialog
                    // is closed first, so its window does not outlive the activity.
                    resultText = fontAdapter.getItem(position).font?.convertToFont(text) ?: ""
                    dialog.dismiss()
                    finish()
                }
            }
        })

        // Sets the initial freeze directly, before the observer first delivers a value.
        recyclerView.isLayoutFrozen = viewModel.subscribed.value != true
        viewModel.subscribed.observe(this) { onProChanged(it) }
    }

    /**
     * Only a change to subscribed is handled here. A change back to false leaves the current state
     * until the next onResume.
     */
    private fun onProChanged(subscribed: Boolean) {
        if (subscribed) {
            refreshProState()
        }
    }

    /**
     * On API 23 and later, a non-empty result is written into the received intent and returned as
     * RESULT_OK. Otherwise no result is set, so the caller gets the default canceled result.
     */
    override fun finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (resultText.isNotEmpty()) {
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, resultText)
                setResult(RESULT_OK, intent)
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.process_text_activity)

        text = ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A read-only caller cannot take replacement text, so the activity exits before the
            // dialog is built.
            if (intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false)) {
                toast(R.string.text_process_read_only_error)
                finish()
                return
            }

            // Throws if the extra is missing. Below API 23, text stays empty and every row title
            // renders an empty string.
            text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)!!.toString()
        }

        val convertView = layoutInflater.inflate(R.layout.process_text_dialog, null)
        adsContainer = convertView.findViewById(R.id.adsContainer)

        val unlockButton = convertView.findViewById<ANButton>(R.id.bUnlock)
        recyclerView = convertView.findViewById(R.id.recyclerView)

        unlockButton.setOnClickListener(::onUnlockClick)

        dialog = AlertDialog.Builder(this).setOnDismissListener(::onDialogDismiss)
            .setView(convertView)
            .setMessage(getString(R.string.text_process_message))
            .setCancelable(true)
            .create()

        list = mutableListOf()

        // This must come after the dialog and list exist, because the click handler dismisses the
        // dialog and the adapter wraps the list.
        setupRecycler(recyclerView!!)

        loadFonts()
        refreshProState()

        setUpActivity()
    }

    override fun onResume() {
        super.onResume()
        refreshProState()
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun loadFonts() {
        // The JSON read, parse and list building run off the main thread. The dialog is shown only
        // after the loop finishes, through runOnUiThread.
        GlobalScope.launch {
            try {
                resources.openRawResource(R.raw.fonts).run {
                    val data = bufferedReader().use { it.readText() }

                    val jsonAdapter: JsonAdapter<Fonts> =
                        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(
                            Fonts::class.java
                        )

                    // A null parse result gives an empty list, so the dialog opens with no rows.
                    fonts = jsonAdapter.fromJson(data)?.fonts ?: listOf()
                }

                var i = 0
                for (font in fonts) {
                    // Numbers are 1-based positions: the first font is "1".
                    i++

                    if (UserSettings.unlockedFontIds.contains(font.id) ||
                        viewModel.subscribed.value == true
                    ) {
                        font.locked = false
                    }

                    val itemViewModel =
                        FontItemViewModel(
                            title = font.convertToFont(text),
                            number = i.toString(),
                            selected = false,
                            font = font,
                            false,
                            {},
                            {},
                            true,
                            null
                        )

                    list.add(itemViewModel)
                }

                runOnUiThread { showDialog() }
            } catch (e: Exception) {
                AppLogger.e(e)
                Firebase.crashlytics.recordException(e)
                runOnUiThread { showLoadError() }
            }
        }
    }

    private fun showDialog() {
        dialog.show()
    }

    private fun showLoadError() {
        toast(R.string.text_process_loading_error)
        finish()
    }

    private fun onUnlockClick(view: View) {
        // Opens the paywall. When the user returns, onResume refreshes the pro state.
        PaywallSheet.show(this)
    }

    /**
     * Cancelling, touching outside or the dismiss from a row click all end up here and close the
     * activity.
     */
    private fun onDialogDismiss(@Suppress("UNUSED_PARAMETER") di: DialogInterface) {
        finish()
    }
}
