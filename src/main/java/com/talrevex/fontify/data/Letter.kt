/*
 * Holds one JSON object that maps each of the 62 ASCII letters and digits to a string, read and
 * written by Moshi. Keys are the single characters "A" to "Z", "a" to "z" and "0" to "9", and each
 * key fills the matching property. Every property is a nullable String, so callers must handle
 * null for any character the JSON leaves out.
 */
package com.talrevex.fontify.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Letter(
    @Json(name = "A") val letterA: String?,
    @Json(name = "B") val letterB: String?,
    @Json(name = "C") val letterC: String?,
    @Json(name = "D") val letterD: String?,
    @Json(name = "E") val letterE: String?,
    @Json(name = "F") val letterF: String?,
    @Json(name = "G") val letterG: String?,
    @Json(name = "H") val letterH: String?,
    @Json(name = "I") val letterI: String?,
    @Json(name = "J") val letterJ: String?,
    @Json(name = "K") val letterK: String?,
    @Json(name = "L") val letterL: String?,
    @Json(name = "M") val letterM: String?,
    @Json(name = "N") val letterN: String?,
    @Json(name = "O") val letterO: String?,
    @Json(name = "P") val letterP: String?,
    @Json(name = "Q") val letterQ: String?,
    @Json(name = "R") val letterR: String?,
    @Json(name = "S") val letterS: String?,
    @Json(name = "T") val letterT: String?,
    @Json(name = "U") val letterU: String?,
    @Json(name = "V") val letterV: String?,
    @Json(name = "W") val letterW: String?,
    @Json(name = "X") val letterX: String?,
    @Json(name = "Y") val letterY: String?,
    @Json(name = "Z") val letterZ: String?,
    @Json(name = "a") val letterALowercase: String?,
    @Json(name = "b") val letterBLowercase: String?,
    @Json(name = "c") val letterCLowercase: String?,
    @Json(name = "d") val letterDLowercase: String?,
    @Json(name = "e") val letterELowercase: String?,
    @Json(name = "f") val letterFLowercase: String?,
    @Json(name = "g") val letterGLowercase: String?,
    @Json(name = "h") val letterHLowercase: String?,
    @Json(name = "i") val letterILowercase: String?,
    @Json(name = "j") val letterJLowercase: String?,
    @Json(name = "k") val letterKLowercase: String?,
    @Json(name = "l") val letterLLowercase: String?,
    @Json(name = "m") val letterMLowercase: String?,
    @Json(name = "n") val letterNLowercase: String?,
    @Json(name = "o") val letterOLowercase: String?,
    @Json(name = "p") val letterPLowercase: String?,
    @Json(name = "q") val letterQLowercase: String?,
    @Json(name = "r") val letterRLowercase: String?,
    @Json(name = "s") val letterSLowercase: String?,
    @Json(name = "t") val letterTLowercase: String?,
    @Json(name = "u") val letterULowercase: String?,
    @Json(name = "v") val letterVLowercase: String?,
    @Json(name = "w") val letterWLowercase: String?,
    @Json(name = "x") val letterXLowercase: String?,
    @Json(name = "y") val letterYLowercase: String?,
    @Json(name = "z") val letterZLowercase: String?,
    @Json(name = "0") val number0: String?,
    @Json(name = "1") val number1: String?,
    @Json(name = "2") val number2: String?,
    @Json(name = "3") val number3: String?,
    @Json(name = "4") val number4: String?,
    @Json(name = "5") val number5: String?,
    @Json(name = "6") val number6: String?,
    @Json(name = "7") val number7: String?,
    @Json(name = "8") val number8: String?,
    @Json(name = "9") val number9: String?
)
