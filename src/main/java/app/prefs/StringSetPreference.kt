package app.prefs

import android.content.SharedPreferences
import appcontext.PreferenceOwner
import appcontext.commitOrApply
import java.util.TreeSet
import kotlin.reflect.KProperty

internal class StringSetPreference(
  private val defaultValue: Set<String>,
  val key: String?,
  private val commitByDefault: Boolean
) : CachedPreferenceProperty<MutableSet<String>>() {

  /**
   * The set handed out stores itself again after each element added to it, so additions persist.
   */
  override fun getValue(thisRef: PreferenceOwner, property: KProperty<*>): MutableSet<String> {
    val values = super.getValue(thisRef, property)
    return object : MutableSet<String> by values {
      override fun add(element: String): Boolean =
        values.add(element).also { added -> if (added) setValue(thisRef, property, values) }
    }
  }

  override fun readValue(property: KProperty<*>, preference: SharedPreferences): MutableSet<String> {
    val actualKey = key ?: property.name
    // The set that getStringSet returns must not be modified, so a sorted copy is handed out.
    return TreeSet(preference.getStringSet(actualKey, defaultValue) ?: defaultValue)
  }

  override fun writeValue(property: KProperty<*>, value: MutableSet<String>, editor: SharedPreferences.Editor) {
    val actualKey = key ?: property.name
    editor.putStringSet(actualKey, HashSet(value))
  }

  override fun writeDirect(property: KProperty<*>, value: MutableSet<String>, preference: SharedPreferences) {
    val actualKey = key ?: property.name
    preference.edit().putStringSet(actualKey, HashSet(value)).commitOrApply(commitByDefault)
  }
}
