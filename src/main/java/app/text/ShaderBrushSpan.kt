/*
 * Paints spanned text with a shader from the given provider and applies a fixed alpha, building a
 * new shader on each draw-state update once setShaderSize has supplied a size.
 */
package app.text

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import geometry.PackedSize
import graphics.ShaderProvider
import textstyle.TextPaintAlpha

class ShaderBrushSpan(
    private val brush: ShaderProvider,
    private val alpha: Float
) : CharacterStyle(), UpdateAppearance {
    // The shader is only set once the size to draw it in is known
    private var shaderSize: PackedSize? = null

    override fun updateDrawState(tp: TextPaint?) {
        if (tp != null) {
            // While no size is set, the paint's existing shader is left unchanged, but the alpha
            // below is still applied.
            shaderSize?.let {
                tp.setShader(brush.createShader(it.packedValue()))
            }
            TextPaintAlpha.applyAlpha(tp, alpha)
        }
    }

    fun setShaderSize(size: PackedSize?) {
        shaderSize = size
    }
}
