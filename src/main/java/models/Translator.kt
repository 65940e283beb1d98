package models

import android.os.Parcel
import android.os.Parcelable

/**
 * A translator of the app: a [name] and the code of the language translated (e.g. "DE").
 */
class Translator(val name: String, private val languageCode: String) : Parcelable {

    class Language(private val code: String) {
        fun code(): String = code
    }

    fun language(): Language = Language(languageCode)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(languageCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Translator> {
            override fun createFromParcel(source: Parcel) = Translator(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Translator>(size)
        }
    }
}
