/*
 * Checks how Moshi reads res/raw/fonts.json into Fonts and Font, and how a Font restyles text. The
 * font helper builds a one-font document from the three required fields, so single keys can be
 * removed, nulled or added.
 */
package com.talrevex.fontify.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talrevex.fontify.R
import com.talrevex.fontify.resetStandIns
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FontsTest {
    // As HomeFragment.loadFonts / ProcessTextActivity.loadFonts build it.
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val adapter = moshi.adapter(Fonts::class.java)

    private fun fonts() = adapter.fromJson(ApplicationProvider.getApplicationContext<Context>()
        .resources.openRawResource(R.raw.fonts).reader().readText())!!.fonts

    /** One font from the three required fields, each replaced by [kv] (a null value leaves the key out). */
    private fun font(vararg kv: Pair<String, String?>): Font {
        // Adding kv after the defaults replaces any default with the same key, because the later
        // map entry wins.
        val m = mapOf("id" to "\"i\"", "letters" to "{\"a\":\"x\",\"?\":1}", "title" to "\"T\"") + kv
        // A null value drops the key, while the string "null" writes a JSON null; for a required
        // field both must fail.
        val json = m.filterValues { it != null }.entries.joinToString(",") { "\"${it.key}\":${it.value}" }
        return adapter.fromJson("{\"v\":1,\"fonts\":[{$json}]}")!!.fonts[0]
    }

    @Before
    fun setUp() = resetStandIns()

    @Test
    fun fontsJsonParsesAndWritesBack() {
        val fonts = fonts()
        assertEquals("𝐇𝐞𝐥𝐥𝐨 𝟒𝟐", fonts.first { it.id == "bold" }.convertToFont("Hello 42"))
        // The data file holds fonts with locked missing, false and true.
        assertEquals(setOf(null, false, true), fonts.map { it.locked }.toSet())
        // The adapters' toString names show that generated adapters are in use rather than the
        // reflection factory.
        assertTrue("GeneratedJsonAdapter(Fonts)" in adapter.toString())
        assertTrue("GeneratedJsonAdapter(Font)" in moshi.adapter(Font::class.java).toString())
        // Writing the fonts back to JSON and reading them again gives equal fonts.
        assertEquals(fonts, adapter.fromJson(adapter.toJson(Fonts(fonts)))!!.fonts)
    }

    @Test
    fun requiredFieldsLockedAndUnknownKeys() {
        for (key in listOf("id", "letters", "title")) for (value in listOf(null, "null"))
            assertThrows(key, JsonDataException::class.java) { font(key to value) }
        assertNull(font().locked)
        // An unknown key with nested values is skipped without error.
        val f = font("locked" to "null", "extra" to "[1,{\"a\":2}]")
        assertNull(f.locked)
        assertEquals("x", f.letters.letterALowercase)
        assertTrue(font("locked" to "true").locked!!)
    }

    @Test
    fun convertToFontRules() {
        val italic = fonts().first { it.id == "italic" }
        // No digits in this style; the accent follows the styled e; other characters, emoji too, pass.
        assertEquals("𝐻𝑒\u0301 42!😀", italic.convertToFont("Hé 42!😀"))
        assertEquals("", italic.convertToFont(""))
        assertEquals("xb", font().convertToFont("ab")) // a letter the style lacks stays as typed
    }
}
