/*
 * Boolean delegate for the cached preference base class. readValue and writeValue serve cached
 * owners through the owner's editor, while writeDirect stores one value at once.
 */
package app.prefs

import android.content.SharedPreferences
import appcontext.commitOrApply
import kotlin.reflect.KProperty

internal class BooleanPreference(
  private val defaultValue: Boolean,
  val key: String?,
  private val commitByDefault: Boolean
) : CachedPreferenceProperty<Boolean>() {

  override fun readValue(property: KProperty<*>, preference: SharedPreferences): Boolean {
    // A null key falls back to the property name, e.g. a property named enabled is stored under
    // "enabled".
    val actualKey = key ?: property.name
    return preference.getBoolean(actualKey, defaultValue)
  }

  override fun writeValue(property: KProperty<*>, value: Boolean, editor: SharedPreferences.Editor) {
    val actualKey = key ?: property.name
    editor.putBoolean(actualKey, value)
  }

  override fun writeDirect(property: KProperty<*>, value: Boolean, preference: SharedPreferences) {
    val actualKey = key ?: property.name
    preference.edit().putBoolean(actualKey, value).commitOrApply(commitByDefault)
  }
}
