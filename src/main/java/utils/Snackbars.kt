/*
 * View extensions that show long Snackbars from a string resource or from raw text. The error
 * variant tints the background with the app's error colour, resolved through the view's context.
 */
package utils

import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.talrevex.fontify.R

fun View.showMessage(@StringRes resId: Int) {
    Snackbar.make(this, resId, Snackbar.LENGTH_LONG).show()
}

fun View.showText(text: String) {
    Snackbar.make(this, text, Snackbar.LENGTH_LONG).show()
}

fun View.showErrorMessage(@StringRes resId: Int) {
    Snackbar.make(this, resId, Snackbar.LENGTH_LONG)
        .setBackgroundTint(ContextCompat.getColor(context, R.color.colorError))
        .show()
}
