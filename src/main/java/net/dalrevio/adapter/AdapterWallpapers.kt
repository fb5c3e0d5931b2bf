/*
 * Turns a list of ModelWallpaper into grid cells, each an ImageView whose picture Glide loads from
 * the wallpaper's image value and whose content description is its name.
 */
package net.dalrevio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.dalrevio.R
import net.dalrevio.model.ModelWallpaper

class AdapterWallpapers(
    private val context: Context,
    private val listData: List<ModelWallpaper>
) : RecyclerView.Adapter<AdapterWallpapers.ViewHolder>() {

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * item_wallpaper's root must be an ImageView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false) as ImageView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wallpaper = listData[position]
        holder.image.contentDescription = wallpaper.name
        /**
         * Glide loads asynchronously into the view, so the name set above is there at once, before
         * the picture arrives.
         */
        Glide.with(context).load(wallpaper.image).into(holder.image)
    }

    override fun getItemCount() = listData.size

    /** Every wallpaper takes one of the grid's three columns. */
    fun getSpanSize(position: Int) = 1
}
