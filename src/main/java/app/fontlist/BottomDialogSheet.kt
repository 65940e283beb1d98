/*
 * Shows a bottom sheet with a title, a body text, an optional smaller description and up to two
 * buttons, drawn with Compose inside an inflated view layout. Callers use the companion show,
 * which fills the public fields and then attaches the fragment to the activity's fragment manager.
 * onCreateView inflates the layout, and onViewCreated finds its ComposeView and builds the content
 * from those fields. Every button click runs the button's action and then dismisses the sheet.
 */
package app.fontlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.lightColors
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.talrevex.fontify.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import paywall.buttons.AnButton
import paywall.buttons.AnTextButton
import theme.bodyFont
import theme.headlineFont

class BottomDialogSheet: BottomSheetDialogFragment() {
    companion object {

        /**
         * If from or its supportFragmentManager is null, the sheet is built but never shown, and
         * no error is raised; the fields are set before show so they are in place when
         * onViewCreated reads them.
         */
        fun show(
            from: FragmentActivity?,
            title: String,
            content: String,
            description: String? = null,
            positiveButton: SheetButton,
            negativeButton: SheetButton,
        ) {
            val bottomSheet = BottomDialogSheet().apply {
                this.title = title
                this.content = content
                this.description = description
                this.positiveButton = positiveButton
                this.negativeButton = negativeButton
            }
            from?.supportFragmentManager?.let {
                bottomSheet.show(it, "BottomDialogSheet")
            }
        }
    }

    /**
     * Read when the content composes: a null title or content shows as empty text, a null
     * description leaves out its Text, and a null button or null button title leaves out that
     * button.
     */
    var title: String? = null
    var content: String? = null
    var description: String? = null
    var positiveButton: SheetButton? = null
    var negativeButton: SheetButton? = null

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var composeView: ComposeView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val colors = lightColors(primary = Color(0xFF00D7FF))

        // The layout inflated in onCreateView must contain a ComposeView with this id for the
        // sheet to get any content.
        composeView = view.findViewById<ComposeView>(R.id.paywall_compose_view)
        composeView.setContent {
            MaterialTheme(colors = colors) {
                Surface(modifier = Modifier) {
                    // These locals shadow the fields with empty-string fallbacks, so Text never
                    // receives null.
                    val title = title ?: ""
                    val content = content ?: ""
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // Though it has zero height, this spacer still gets the 16dp spacedBy gap
                        // after it, so the title sits 16dp lower than the column padding alone
                        // would place it.
                        Spacer(Modifier.height(0.dp))
                        Text(text = title, color = Color.Black, fontSize = 26.sp, fontFamily = headlineFont)
                        Text(text = content, color = Color.Black, fontSize = 18.sp, fontFamily = bodyFont)
                        description?.let { desc ->
                            Text(text = desc, color = Color.Black, fontSize = 14.sp, fontFamily = bodyFont)
                        }
                        // With spacedBy, this 16dp spacer plus the 16dp gaps on both sides leaves
                        // 48dp between the last text and the button row.
                        Spacer(Modifier.height(16.dp))
                        // Negative button is laid out first, positive button second
                        Row(
                            modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(
                                8.dp, Alignment.CenterHorizontally))
                        {
                            // hasGradient true picks AnButton, otherwise AnTextButton, which also
                            // gets the button's color; in both cases the click runs the action if
                            // one is set and then calls dismiss, so the sheet closes even with no
                            // action.
                            negativeButton?.title?.let { title ->
                                if (negativeButton?.hasGradient == true) {
                                    AnButton(
                                        title = title,
                                        icon = negativeButton?.icon,
                                        isLoading = false,
                                        action = {negativeButton?.action?.invoke(); dismiss()}
                                    )
                                } else {
                                    AnTextButton(
                                        title = title,
                                        color = negativeButton?.color,
                                        icon = negativeButton?.icon,
                                        isLoading = false,
                                        onClick = {negativeButton?.action?.invoke(); dismiss()}
                                    )
                                }
                            }

                            // Same choice between AnButton and AnTextButton as the negative
                            // button; the row centres both buttons with 8dp between them.
                            positiveButton?.title?.let { title ->
                                if (positiveButton?.hasGradient == true) {
                                    AnButton(title = title,
                                        icon = positiveButton?.icon,
                                        isLoading = false,
                                        action = {positiveButton?.action?.invoke(); dismiss()})
                                } else {
                                    AnTextButton(title = title,
                                        color = positiveButton?.color,
                                        icon = positiveButton?.icon,
                                        isLoading = false,
                                        onClick = {positiveButton?.action?.invoke(); dismiss()}
                                    )
                                }
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Inflates paywall_sheet without attaching it to container; the fragment adds the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.paywall_sheet, container, false)
    }
}
