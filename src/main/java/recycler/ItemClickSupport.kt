/*
 * Turns taps on RecyclerView rows into position callbacks. It registers itself for child attach
 * events and gives each row a click listener at the moment the row is attached.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a click on any row of [recyclerView] to [listener], with the row's adapter position.
 */
class ItemClickSupport(
    private val recyclerView: RecyclerView,
    private val listener: OnItemClickListener
) : RecyclerView.OnChildAttachStateChangeListener {

    interface OnItemClickListener {
        fun onItemClicked(position: Int, view: View)
    }

    init {
        recyclerView.addOnChildAttachStateChangeListener(this)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener {
            // The position is looked up at click time, so a reused row reports its current item. A
            // row that is being removed yields NO_POSITION and is ignored.
            val position = recyclerView.getChildAdapterPosition(it)
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClicked(position, it)
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
