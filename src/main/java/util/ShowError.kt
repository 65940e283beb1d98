/*
 * A one-call error alert for callers that may hold no context; its OK button has a null listener,
 * so it only dismisses.
 */
package util

import android.app.AlertDialog
import android.content.Context

/**
 * Shows [message] in an alert with an OK button; does nothing without a context.
 */
fun showError(context: Context?, message: String?) {
    context ?: return
    AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
