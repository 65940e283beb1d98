/*
 * Exercises BottomDialogSheet.show on a launched home screen. It reads the sheet's Compose
 * semantics to check text order, button colours, click actions and dismissal.
 */
package app.fontlist

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions.GetTextLayoutResult
import androidx.compose.ui.text.TextLayoutResult
import com.talrevex.fontify.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BottomDialogSheetTest {
    @Before fun setUp() = resetStandIns()

    @Test fun nullActivityNothingElseTextsNegativeFirstButtonsActThenDismiss() {
        // With no activity nothing is shown, so afterwards no dialog exists at all.
        BottomDialogSheet.show(null, "T", "C", null, SheetButton(title = "OK"), SheetButton())
        assertNull(ShadowDialog.getLatestDialog())
        val home = launchHome()
        val ran = mutableListOf<String>()
        fun sheet() = home.sheet("BottomDialogSheet")
        // Each action records its title and whether the sheet was still open when it ran. The
        // expected "true" values therefore show that the action runs before the sheet is
        // dismissed.
        fun button(title: String?, gradient: Boolean = false) = SheetButton(title = title, hasGradient = gradient, color = Color.Black) { ran += "$title ${sheet() != null}" }
        fun show(description: String?, positive: SheetButton, negative: SheetButton) =
            BottomDialogSheet.show(home, "T", "C", description, positive, negative).run { spin(); sheet()!! }
        var root = show("D", button("Yes", true), button("No"))
        // Title, content and description come first; the negative button's text precedes the
        // positive one's.
        assertEquals(listOf("T", "C", "D", "No", "Yes"), composeTexts(root))
        // A gradient button draws its title in white, a plain one in its colour.
        assertEquals(listOf(Color.Black, Color.White), composeNodes(root).takeLast(2).map { node ->
            mutableListOf<TextLayoutResult>().also { node.config[GetTextLayoutResult].action!!(it) }[0].layoutInput.style.color })
        clickComposeText(root, "No")
        assertNull(sheet())
        // A null description and a button with a null title are both left out of the sheet.
        root = show(null, button("OK"), button(null))
        assertEquals(listOf("T", "C", "OK"), composeTexts(root))
        clickComposeText(root, "OK")
        assertNull(sheet())
        assertEquals(listOf("No true", "OK true"), ran)
    }
}
