package extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import recycler.ItemClickSupport

fun RecyclerView.addOnItemClickListener(listener: ItemClickSupport.OnItemClickListener) {
    ItemClickSupport(this, listener)
}

fun RecyclerView.addOnItemClickListener(onClick: (position: Int, view: View) -> Unit) {
    addOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
        override fun onItemClicked(position: Int, view: View) = onClick(position, view)
    })
}
