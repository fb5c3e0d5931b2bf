/*
 * Turns a list of ModelCategory into RecyclerView rows, one TextView per category showing its
 * name; the row layout's root is itself the TextView the holder keeps.
 */
package net.dalrevio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.dalrevio.R
import net.dalrevio.model.ModelCategory

class AdapterCategories(
    private val context: Context,
    private val listData: List<ModelCategory>
) : RecyclerView.Adapter<AdapterCategories.ViewHolder>() {

    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    /**
     * The cast requires item_category's root view to be a TextView; any other root fails here with
     * ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = listData[position].name
    }

    override fun getItemCount() = listData.size
}
