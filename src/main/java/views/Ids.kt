/*
 * Exposes two view ids from the generated R class as named values.
 */
package views

import com.talrevex.fontify.R

/**
 * Ids of the views in MainActivity's layout.
 */
object Ids {
    val toolbar = R.id.toolbar
    val adContainer = R.id.adContainer
}
