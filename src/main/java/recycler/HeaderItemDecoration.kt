/*
 * Draws an inflated header view above adapter position 0 of a RecyclerView without making it an
 * adapter row. getItemOffsets measures the header and reserves its height as top space whenever
 * the first row is offset. onDraw then paints that same measured header into the gap, so measuring
 * has to happen before the first draw.
 */
package recycler

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the layout [headerLayout] above the list's first row, which is moved down to make room.
 */
class HeaderItemDecoration(recyclerView: RecyclerView, @LayoutRes headerLayout: Int) : RecyclerView.ItemDecoration() {

    private val header: View = LayoutInflater.from(recyclerView.context).inflate(headerLayout, recyclerView, false)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            header.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Laying the header out at the origin only gives draw() a size; where it appears comes
            // from the canvas translation in onDraw.
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)
            outRect.top = header.measuredHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        if (parent.getChildAdapterPosition(first) == 0) {
            c.save()
            // Shifting by the first row's top minus the header height puts the header's bottom
            // edge on that row's top; for example, top 120 and height 120 draws the header at 0.
            c.translate(0f, (first.top - header.measuredHeight).toFloat())
            header.draw(c)
            c.restore()
        }
    }
}
