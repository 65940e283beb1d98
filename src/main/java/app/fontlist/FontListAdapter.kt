package app.fontlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.talrevex.fontify.R

/**
 * Shows [items] as they are; its owner changes the list and notifies the adapter. A font row shows
 * copy while its font is unlocked, and unlock, or a progress while unlocking, while it is locked.
 */
class FontListAdapter(private val items: List<FontItemViewModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getItem(position: Int): FontItemViewModel = items[position]

    /**
     * Returns -1 when no row shows the font.
     */
    fun findPositionById(fontId: String): Int = items.indexOfFirst { it.font?.id == fontId }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position].ad != null) R.layout.item_native_ad else R.layout.item_font

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        val ad = item.ad
        if (ad != null) {
            view.findViewById<TextView>(R.id.item_ad_headline).text = ad.headline
            return
        }
        val locked = item.font?.locked == true
        view.isSelected = item.selected
        view.findViewById<TextView>(R.id.item_number).text = item.number
        view.findViewById<TextView>(R.id.item_preview).text = item.title
        view.findViewById<View>(R.id.item_copy).apply {
            isVisible = !locked
            setOnClickListener { item.copyOnClick() }
        }
        view.findViewById<View>(R.id.item_unlock).apply {
            isVisible = locked && !item.unlocking
            setOnClickListener { item.rewardAd() }
        }
        view.findViewById<View>(R.id.item_progress).isVisible = locked && item.unlocking
    }
}
