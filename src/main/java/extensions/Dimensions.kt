package extensions

import android.view.View

/** The dimension [resId] in pixels. */
fun View.getDimension(resId: Int): Float = resources.getDimension(resId)

/** Pixels to scaled pixels (sp), for TextView.setTextSize. */
fun View.pxToSp(px: Float): Float = px / resources.displayMetrics.scaledDensity
