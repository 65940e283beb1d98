/*
 * Holds one font record decoded from JSON: an id, a title, a Letter table of glyphs and an
 * optional lock flag that can be changed after creation. convertToFont reads only the letters
 * table, so id, title and locked have no effect on conversion. FontJsonAdapter in this package
 * builds and writes instances field by field.
 */
package com.talrevex.fontify.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.Normalizer

/**
 * The JSON key "locked" maps to locked. It may be absent or null; the other three fields are
 * required.
 */
@JsonClass(generateAdapter = true)
data class Font(
        val id: String,
        val letters: Letter,
        val title: String,
        @Json(name = "locked") var locked: Boolean?
) {

    /**
     * Maps ASCII letters to this font's glyphs. Letters and digits fall back to the plain character
     * when the font has none, and any other character is copied unchanged. Empty text returns "".
     */
    fun convertToFont(text: String): String {
        // The result is built by appending exactly one piece per normalized character, so the
        // output keeps the input's order. A partly filled letters table never drops characters; it
        // only leaves them plain.
        var returnVal = ""
        if (text.isNotEmpty()) {
            // NFD splits precomposed characters into a base letter plus combining marks, so
            // accented Latin letters still reach the letter branches. For example, "é" becomes 'e'
            // followed by U+0301, giving the font's lowercase e entry and then the unchanged
            // accent. The output can therefore have more chars than the input.
            val chars = Normalizer.normalize(text, Normalizer.Form.NFD).iterator()
            // The iterator walks UTF-16 chars, not code points. A character outside the Basic
            // Multilingual Plane arrives as two surrogate chars, and both fall to the else branch
            // and are copied back in order.
            while (chars.hasNext()) {
                // Matching is case-sensitive, so 'A' and 'a' read separate entries. Example: with
                // letterA set and both letterBLowercase and number1 null, "Ab1!" gives the A entry
                // followed by "b1!" unchanged.
                when (val char = chars.nextChar()) {
                    'A' -> returnVal += (letters.letterA ?: char)
                    'a' -> returnVal += (letters.letterALowercase ?: char)
                    'B' -> returnVal += (letters.letterB ?: char)
                    'b' -> returnVal += (letters.letterBLowercase ?: char)
                    'C' -> returnVal += (letters.letterC ?: char)
                    'c' -> returnVal += (letters.letterCLowercase ?: char)
                    'D' -> returnVal += (letters.letterD ?: char)
                    'd' -> returnVal += (letters.letterDLowercase ?: char)
                    'E' -> returnVal += (letters.letterE ?: char)
                    'e' -> returnVal += (letters.letterELowercase ?: char)
                    'F' -> returnVal += (letters.letterF ?: char)
                    'f' -> returnVal += (letters.letterFLowercase ?: char)
                    'G' -> returnVal += (letters.letterG ?: char)
                    'g' -> returnVal += (letters.letterGLowercase ?: char)
                    'H' -> returnVal += (letters.letterH ?: char)
                    'h' -> returnVal += (letters.letterHLowercase ?: char)
                    'I' -> returnVal += (letters.letterI ?: char)
                    'i' -> returnVal += (letters.letterILowercase ?: char)
                    'J' -> returnVal += (letters.letterJ ?: char)
                    'j' -> returnVal += (letters.letterJLowercase ?: char)
                    'K' -> returnVal += (letters.letterK ?: char)
                    'k' -> returnVal += (letters.letterKLowercase ?: char)
                    'L' -> returnVal += (letters.letterL ?: char)
                    'l' -> returnVal += (letters.letterLLowercase ?: char)
                    'M' -> returnVal += (letters.letterM ?: char)
                    'm' -> returnVal += (letters.letterMLowercase ?: char)
                    'N' -> returnVal += (letters.letterN ?: char)
                    'n' -> returnVal += (letters.letterNLowercase ?: char)
                    'O' -> returnVal += (letters.letterO ?: char)
                    'o' -> returnVal += (letters.letterOLowercase ?: char)
                    'P' -> returnVal += (letters.letterP ?: char)
                    'p' -> returnVal += (letters.letterPLowercase ?: char)
                    'Q' -> returnVal += (letters.letterQ ?: char)
                    'q' -> returnVal += (letters.letterQLowercase ?: char)
                    'R' -> returnVal += (letters.letterR ?: char)
                    'r' -> returnVal += (letters.letterRLowercase ?: char)
                    'S' -> returnVal += (letters.letterS ?: char)
                    's' -> returnVal += (letters.letterSLowercase ?: char)
                    'T' -> returnVal += (letters.letterT ?: char)
                    't' -> returnVal += (letters.letterTLowercase ?: char)
                    'U' -> returnVal += (letters.letterU ?: char)
                    'u' -> returnVal += (letters.letterULowercase ?: char)
                    'V' -> returnVal += (letters.letterV ?: char)
                    'v' -> returnVal += (letters.letterVLowercase ?: char)
                    'W' -> returnVal += (letters.letterW ?: char)
                    'w' -> returnVal += (letters.letterWLowercase ?: char)
                    'X' -> returnVal += (letters.letterX ?: char)
                    'x' -> returnVal += (letters.letterXLowercase ?: char)
                    'Y' -> returnVal += (letters.letterY ?: char)
                    'y' -> returnVal += (letters.letterYLowercase ?: char)
                    'Z' -> returnVal += (letters.letterZ ?: char)
                    'z' -> returnVal += (letters.letterZLowercase ?: char)
                    '0' -> returnVal += (letters.number0 ?: char)
                    '1' -> returnVal += (letters.number1 ?: char)
                    '2' -> returnVal += (letters.number2 ?: char)
                    '3' -> returnVal += (letters.number3 ?: char)
                    '4' -> returnVal += (letters.number4 ?: char)
                    '5' -> returnVal += (letters.number5 ?: char)
                    '6' -> returnVal += (letters.number6 ?: char)
                    '7' -> returnVal += (letters.number7 ?: char)
                    '8' -> returnVal += (letters.number8 ?: char)
                    '9' -> returnVal += (letters.number9 ?: char)
                    else -> returnVal += char
                }
            }
        }
        // The Font and its letters table are only read here, never modified.
        return returnVal
    }
}
