package com.talrevex.ankit.views.custom

import androidx.recyclerview.widget.RecyclerView

/**
 * custom DataChangedListener for recyclerView, we will call [recyclerView]s [refresh] method
 * whenever we notify the [ANRecyclerView.adapter] that the data has been changed via the usual
 * adapter.notifyDataSetChanged()
 *
 * @param recyclerView: the recyclerView to be observed
 */
class AdapterObserver(private val recyclerView: ANRecyclerView) : RecyclerView.AdapterDataObserver(){
    /**
     * RecyclerView calls this only for notifyDataSetChanged. Range notifications use other
     * callbacks, which are not overridden here.
     */
    override fun onChanged() {
        recyclerView.refresh()
    }
}
