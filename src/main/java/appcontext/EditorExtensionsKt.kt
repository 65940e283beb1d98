/*
 * Saves preference edits either with a blocking commit or with an asynchronous apply, as the
 * caller chooses.
 */
package appcontext

import android.content.SharedPreferences

@Suppress("NOTHING_TO_INLINE")
inline fun SharedPreferences.Editor.commitOrApply(synchronous: Boolean) {
    if (synchronous) {
        commit()
    } else {
        apply()
    }
}
