/*
 * Font families for Compose text: a bundled medium sans for headlines and the platform default
 * everywhere else.
 */
package theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.talrevex.fontify.R

val headlineFont = FontFamily(Font(R.font.neo_sans_std_medium))

val bodyFont = FontFamily.Default

val captionFont = FontFamily.Default
