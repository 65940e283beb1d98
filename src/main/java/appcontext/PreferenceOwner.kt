package appcontext

import android.content.Context
import android.content.SharedPreferences
import app.prefs.BooleanPreference
import app.prefs.StringSetPreference
import kotlin.properties.ReadWriteProperty

/**
 * Owns one SharedPreferences file, named after the owner's class, and hands out property delegates
 * stored in it. A cached owner serves reads from each delegate's copy and stages writes in
 * [editor], which it commits itself.
 */
abstract class PreferenceOwner(
    val isCached: Boolean = false,
    val cacheDuration: Long = 0L
) {
    val preferences: SharedPreferences
        get() = StaticContextProvider.context.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)

    /**
     * Null for an owner that is not cached: its delegates write straight to [preferences].
     */
    val editor: SharedPreferences.Editor? by lazy { if (isCached) preferences.edit() else null }

    protected fun booleanPref(defaultValue: Boolean): ReadWriteProperty<PreferenceOwner, Boolean> =
        BooleanPreference(defaultValue, null, false)

    protected fun stringSetPref(defaultValue: Set<String>): ReadWriteProperty<PreferenceOwner, MutableSet<String>> =
        StringSetPreference(defaultValue, null, false)
}
