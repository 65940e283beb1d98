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
     * Maps ASCII letters to this font's glyphs. Digits fall back to the plain digit when the font
     * has none, and any other character is copied unchanged. Empty text returns "".
     */
    fun convertToFont(text: String): String {
        var returnVal = ""
        if (text.isNotEmpty()) {
            // NFD splits accented letters into a base letter plus a combining mark. For example,
            // "é" becomes 'e' followed by U+0301, so the 'e' is styled and the mark is appended
            // unchanged after it.
            val chars = Normalizer.normalize(text, Normalizer.Form.NFD).iterator()
            while (chars.hasNext()) {
                // Iteration is over UTF-16 units, so surrogate pairs match no case and are copied
                // through unchanged.
                when (val char = chars.nextChar()) {
                    'A' -> returnVal += letters.letterA
                    'a' -> returnVal += letters.letterALowercase
                    'B' -> returnVal += letters.letterB
                    'b' -> returnVal += letters.letterBLowercase
                    'C' -> returnVal += letters.letterC
                    'c' -> returnVal += letters.letterCLowercase
                    'D' -> returnVal += letters.letterD
                    'd' -> returnVal += letters.letterDLowercase
                    'E' -> returnVal += letters.letterE
                    'e' -> returnVal += letters.letterELowercase
                    'F' -> returnVal += letters.letterF
                    'f' -> returnVal += letters.letterFLowercase
                    'G' -> returnVal += letters.letterG
                    'g' -> returnVal += letters.letterGLowercase
                    'H' -> returnVal += letters.letterH
                    'h' -> returnVal += letters.letterHLowercase
                    'I' -> returnVal += letters.letterI
                    'i' -> returnVal += letters.letterILowercase
                    'J' -> returnVal += letters.letterJ
                    'j' -> returnVal += letters.letterJLowercase
                    'K' -> returnVal += letters.letterK
                    'k' -> returnVal += letters.letterKLowercase
                    'L' -> returnVal += letters.letterL
                    'l' -> returnVal += letters.letterLLowercase
                    'M' -> returnVal += letters.letterM
                    'm' -> returnVal += letters.letterMLowercase
                    'N' -> returnVal += letters.letterN
                    'n' -> returnVal += letters.letterNLowercase
                    'O' -> returnVal += letters.letterO
                    'o' -> returnVal += letters.letterOLowercase
                    'P' -> returnVal += letters.letterP
                    'p' -> returnVal += letters.letterPLowercase
                    'Q' -> returnVal += letters.letterQ
                    'q' -> returnVal += letters.letterQLowercase
                    'R' -> returnVal += letters.letterR
                    'r' -> returnVal += letters.letterRLowercase
                    'S' -> returnVal += letters.letterS
                    's' -> returnVal += letters.letterSLowercase
                    'T' -> returnVal += letters.letterT
                    't' -> returnVal += letters.letterTLowercase
                    'U' -> returnVal += letters.letterU
                    'u' -> returnVal += letters.letterULowercase
                    'V' -> returnVal += letters.letterV
                    'v' -> returnVal += letters.letterVLowercase
                    'W' -> returnVal += letters.letterW
                    'w' -> returnVal += letters.letterWLowercase
                    'X' -> returnVal += letters.letterX
                    'x' -> returnVal += letters.letterXLowercase
                    'Y' -> returnVal += letters.letterY
                    'y' -> returnVal += letters.letterYLowercase
                    'Z' -> returnVal += letters.letterZ
                    'z' -> returnVal += letters.letterZLowercase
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
        return returnVal
    }
}
