/*
 * Wraps a list of Font values as one JSON object for Moshi.
 */
package com.talrevex.fontify.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Fonts(
    val fonts: List<Font>,
)
