package app.fontlist

import com.google.android.gms.ads.nativead.NativeAd
import com.talrevex.fontify.data.Font

/**
 * One row of a font list: the preview [title] of [font] under its [number], or a native
 * [ad] when the row holds one.
 */
class FontItemViewModel(
    var title: String,
    val number: String,
    var selected: Boolean,
    val font: Font?,
    val favorite: Boolean,
    val copyOnClick: () -> Unit,
    val rewardAd: () -> Unit,
    var unlocking: Boolean,
    val ad: NativeAd?,
)
