package com.talrevex.ankit.views.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A plain progress indicator that [show] and [hide] make visible or gone.
 */
class ANLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
