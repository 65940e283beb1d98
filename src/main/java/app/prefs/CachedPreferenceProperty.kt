package app.prefs

import android.content.SharedPreferences
import android.os.SystemClock
import appcontext.PreferenceOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base property delegate for [SharedPreferences] values.
 */
internal abstract class CachedPreferenceProperty<T> : ReadWriteProperty<PreferenceOwner, T> {
  private var cachedValue: T? = null
  private var lastReadTime: Long = 0L

  /**
   * Read the preference value in a type-aware manner.
   */
  abstract fun readValue(property: KProperty<*>, preference: SharedPreferences): T

  /**
   * Write the property value into the pending editor.
   */
  abstract fun writeValue(property: KProperty<*>, value: T, editor: SharedPreferences.Editor)

  /**
   * Update the property immediately.
   */
  abstract fun writeDirect(property: KProperty<*>, value: T, preference: SharedPreferences)

  override fun getValue(
    thisRef: PreferenceOwner,
    property: KProperty<*>
  ): T {
    // Cached owners read from this delegate's copy; lastReadTime starts at 0, so the first read
    // loads from preferences, and so does each read once cacheDuration has passed since the last.
    if (thisRef.isCached) {
      if (lastReadTime == 0L || SystemClock.uptimeMillis() - lastReadTime >= thisRef.cacheDuration) {
        cachedValue = readValue(property, thisRef.preferences)
        lastReadTime = SystemClock.uptimeMillis()
      }
      return cachedValue as T
    }

    return readValue(property, thisRef.preferences)
  }

  override fun setValue(
    thisRef: PreferenceOwner,
    property: KProperty<*>,
    value: T
  ) {
    // Cached writes update the copy at once and only stage into the owner's editor, which must be
    // non-null here or this throws.
    if (thisRef.isCached) {
      cachedValue = value
      lastReadTime = SystemClock.uptimeMillis()
      writeValue(property, value, thisRef.editor!!)
    }
    else {
      writeDirect(property, value, thisRef.preferences)
    }
  }

}
