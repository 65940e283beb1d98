/*
 * Reads and writes Font as a JSON object, matching keys by their position in a fixed options list.
 * fromJson collects each field in a local variable, checks the required ones after the object
 * ends, then builds the Font. toJson writes the four keys in a fixed order through the same
 * per-type adapters.
 */
package com.talrevex.fontify.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FontJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Font>() {

    /**
     * selectName returns a matching key's index in this list (0 to 3), and the when in fromJson
     * relies on that index. Reordering the list changes which field each value goes to.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "letters",
            "title",
            "locked")

    /**
     * Used for both id and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val letterAdapter: JsonAdapter<Letter> = moshi.adapter(Letter::class.java,
            emptySet(), "letters")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "locked")

    override fun toString(): String = "GeneratedJsonAdapter(Font)"

    override fun fromJson(reader: JsonReader): Font {
        var id: String? = null
        var letters: Letter? = null
        var title: String? = null
        var locked: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> letters = letterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("letters",
                        "letters", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                // A null value and an absent key both give locked = null.
                3 -> locked = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come first, because selectName leaves an unmatched name
                    // unread.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws missingProperty here. An explicit JSON null
        // throws unexpectedNull earlier, so the two cases produce different errors.
        return Font(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                letters = letters ?: throw Util.missingProperty("letters", "letters", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                locked = locked
        )
    }

    override fun toJson(writer: JsonWriter, value_: Font?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("letters")
        letterAdapter.toJson(writer, value_.letters)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("locked")
        // Whether a null locked is written depends on the writer's serializeNulls setting.
        nullableBooleanAdapter.toJson(writer, value_.locked)
        writer.endObject()
    }
}
