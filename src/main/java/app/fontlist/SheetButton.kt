/*
 * Holds the optional icon, title, style flag, color and click action for one sheet button.
 */
package app.fontlist

import androidx.compose.ui.graphics.Color

class SheetButton(
    val icon: Int? = null,
    val title: String? = null,
    val hasGradient: Boolean = false,
    val color: Color? = null,
    val action: (() -> Unit)? = null
)
