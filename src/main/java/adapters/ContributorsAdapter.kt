package adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import models.TranslatorGroup

/**
 * Lists translator groups: each group's name as a bold header row, then one row per translator's name.
 */
class ContributorsAdapter : RecyclerView.Adapter<ContributorsAdapter.RowHolder>() {

    // Each row's text, and whether it is a group header.
    private val rows = mutableListOf<Pair<String, Boolean>>()

    fun addGroup(group: TranslatorGroup) {
        val start = rows.size
        rows.add(group.name to true)
        group.translators.mapTo(rows) { it.name to false }
        notifyItemRangeInserted(start, rows.size - start)
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position].second) HEADER else TRANSLATOR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val text = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        if (viewType == HEADER) text.setTypeface(text.typeface, Typeface.BOLD)
        return RowHolder(text)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.text.text = rows[position].first
    }

    private companion object {
        const val HEADER = 1
        const val TRANSLATOR = 0
    }
}
