/*
 * Converts between a JSON object holding one "fonts" array and a Fonts value, and hands the list
 * to Moshi's adapter for List<Font>. Reading walks the object's keys, keeps the "fonts" list,
 * skips every other key and fails if that list is null or absent. Writing emits the same one-key
 * object.
 */
package com.talrevex.fontify.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FontsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Fonts>() {
    private val options = JsonReader.Options.of("fonts")

    private val listOfFontAdapter: JsonAdapter<List<Font>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Font::class.java),
            emptySet(),
            "fonts",
        )

    override fun fromJson(reader: JsonReader): Fonts {
        var fonts: List<Font>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns 0 for "fonts" and -1 for any other key, so {"fonts":[],"x":1}
            // reads as an empty list and x is skipped.
            when (reader.selectName(options)) {
                0 -> {
                    fonts = listOfFontAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fonts", "fonts", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A JSON object without a "fonts" key fails here, after the whole object has been
        // consumed.
        return Fonts(
            fonts = fonts ?: throw Util.missingProperty("fonts", "fonts", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Fonts?,
    ) {
        // A null Fonts is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("fonts")
        listOfFontAdapter.toJson(writer, value_.fonts)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(27) {
            append("GeneratedJsonAdapter(")
            append("Fonts")
            append(')')
        }
    }
}
