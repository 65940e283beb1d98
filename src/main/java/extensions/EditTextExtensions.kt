package extensions

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.doOnTextChanged

/**
 * Calls [onChanged] with the whole text after each change.
 */
fun EditText.onTextChanged(onChanged: (String) -> Unit) {
    doOnTextChanged { text, _, _, _ -> onChanged(text.toString()) }
}

/**
 * Keeps the text on one line; the keyboard's action key becomes Done.
 */
fun EditText.freezeOnSingleLine() {
    isSingleLine = true
    imeOptions = EditorInfo.IME_ACTION_DONE
}

/**
 * Done on the keyboard hides the keyboard and clears the focus.
 */
fun EditText.bindDoneButtons() {
    setOnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
            true
        } else {
            false
        }
    }
}
