package com.talrevex.ankit.views.translators

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.lifecycle.LoggingActivity

import com.talrevex.ankit.R
import com.talrevex.ankit.views.custom.ANRecyclerView

import adapters.ContributorsAdapter

import models.Translator
import models.TranslatorGroup

import java.util.Comparator
import java.util.Locale

/**
 *  This Activity is a generic implementation which displays [Translator]s in groups and a custom title for the screen.
 */
class TranslationContributorsActivity: LoggingActivity() {

    /**
     * Maps view ids to views already found. findViewCached fills it.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    private lateinit var contributorsAdapter: ContributorsAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private val DEFAULT_TITLE = R.string.translation_contributors_title

    companion object{
        /**
         * These extra keys must match the ones onCreate reads. A null title falls back to
         * DEFAULT_TITLE.
         */
        fun start(context: Context, translators: ArrayList<Translator>, title: String? = null){
            val intent = Intent(context, TranslationContributorsActivity::class.java)
            intent.apply {
                putParcelableArrayListExtra("Translator", translators)
                putExtra("activity_title", title)
            }
            context.startActivity(intent)
        }
    }

    // The translators are ordered by their language code.
    class TranslatorComparator: Comparator<Translator>{
        override fun compare(o1: Translator, o2: Translator): Int {
            return compareValues(o1.language().code(), o2.language().code())
        }
    }

    /**
     * map the given code to the display name of its language in the user's current locale.
     *
     * @param countryCode: the code of the language
     */
    private fun getCountryName(countryCode: String): String{
        var currentLocale = resources.configuration.locale
        // Falls back to English when the configuration has no locale.
        if(currentLocale == null) currentLocale = Locale.ENGLISH

        // The code is passed to Locale as a language code. For example, "ES" becomes Locale("es")
        // and shows as "Spanish" under an English locale.
        return when(countryCode){
            "DE" -> Locale.GERMAN.getDisplayName(currentLocale).capitalize()
            "FR" -> Locale.FRENCH.getDisplayName(currentLocale).capitalize()
            "GB" -> Locale.ENGLISH.getDisplayName(currentLocale).capitalize()
            else -> Locale(countryCode).getDisplayName(currentLocale).capitalize()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translation_contributors)

        // A missing extra gives an empty list, and no groups are added.
        val translatorList: ArrayList<Translator> = intent?.getParcelableArrayListExtra("Translator") ?: arrayListOf()
        val toolbarTitle = intent?.getStringExtra("activity_title") ?: getString(DEFAULT_TITLE)

        setupToolbar(toolbarTitle)
        setupRecyclerView()

        // We first sort our collection of translators using the comparator above.
        val sortedList = translatorList.sortedWith(TranslatorComparator())
        // Now we create groups of Translators by their language code
        val langCodes = hashSetOf<String>() // holds the language codes seen so far
        // get all the translators with a unique language code
        val uniqueTranslator = arrayListOf<Translator>()
        // add returns false for a code already seen. This keeps only the first translator per
        // code, in sorted order.
        sortedList.filterTo(uniqueTranslator) {
            langCodes.add(it.language().code())
        }
        // filter our list from the [sortedList] with all the unique language ISO codes
        uniqueTranslator.forEach {
            translatorByAbbreviation ->
            val translatorByAbbreviationList = arrayListOf<Translator>()
            // Collects every translator sharing this code. sortedWith is stable, so their input
            // order is kept.
            sortedList.forEach {
                translator ->
                if (translator.language().code() == translatorByAbbreviation.language().code()){
                    translatorByAbbreviationList.add(translator)
                }
            }
            val countryCodeString = getCountryName(translatorByAbbreviation.language().code())
            val translatorGroup = TranslatorGroup(countryCodeString, translatorByAbbreviation.language().code().toLowerCase(), translatorByAbbreviationList.toList())
            contributorsAdapter.addGroup(translatorGroup)
        }

        // The adapter is attached only after all groups have been added.
        val recyclerView = findViewCached(R.id.recycler_view) as ANRecyclerView
        recyclerView.adapter = contributorsAdapter
    }

    /**
     * Sets up the recycler view and creates the adapter for our current Activity
     */
    private fun setupRecyclerView(){
        // This must run before the grouping loop in onCreate, because contributorsAdapter is
        // lateinit and is used there.
        contributorsAdapter = ContributorsAdapter()
        layoutManager = LinearLayoutManager(this)

        (findViewCached(R.id.recycler_view) as ANRecyclerView).layoutManager = layoutManager

        (findViewCached(R.id.recycler_view) as ANRecyclerView).setHasFixedSize(true)
    }

    /**
     * Initialize the toolbar for this activity.
     *
     * @param title: the custom title to be supplied to the user.
     */
    private fun setupToolbar(title: String){

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        try{
            // setSupportActionBar throws IllegalStateException when the window already has a decor
            // action bar. Catching it lets onCreate continue.
            setSupportActionBar(findViewById(R.id.toolbar))
        } catch (exception: IllegalStateException){
            supportActionBar?.hide()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(title)
    }

    fun findViewCached(id: Int): View?{
        var view: View? = viewCache[id]
        if(view == null){
            view = findViewById(id)
            // Only views that are found get cached, so an id that is missing is looked up again on
            // every call.
            if(view != null){
                viewCache[id] = view
            }
        }
        return view
    }
}
