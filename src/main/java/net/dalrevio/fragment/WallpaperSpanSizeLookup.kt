/*
 * Hands GridLayoutManager each position's span size from AdapterWallpapers, which answers 1, so
 * every item fills exactly one column.
 */
package net.dalrevio.fragment

import androidx.recyclerview.widget.GridLayoutManager
import net.dalrevio.adapter.AdapterWallpapers

class WallpaperSpanSizeLookup(private val adapter: AdapterWallpapers) : GridLayoutManager.SpanSizeLookup() {

  override fun getSpanSize(position: Int) = adapter.getSpanSize(position)
}
