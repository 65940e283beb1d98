package com.talrevex.ankit.views.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A plain vertical group holding an app promotion, shown or hidden as a whole.
 */
class ANAppPromoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
