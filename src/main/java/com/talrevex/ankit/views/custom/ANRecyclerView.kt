package com.talrevex.ankit.views.custom

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView] whose [refresh] runs whenever its adapter reports notifyDataSetChanged,
 * through an [AdapterObserver] registered on the adapter that is set.
 */
class ANRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val observer = AdapterObserver(this)

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
    }

    /**
     * Re-evaluates the item decorations (e.g. headers) for the changed data.
     */
    fun refresh() {
        invalidateItemDecorations()
    }
}
