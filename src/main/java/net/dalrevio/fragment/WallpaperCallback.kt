/*
 * Parses the wallpapers array into ModelWallpaper objects, appends them to the shared list and
 * asks the fragment to show that list.
 */
package net.dalrevio.fragment

import com.google.gson.Gson
import com.google.gson.JsonObject
import net.dalrevio.model.ModelWallpaper

/**
 * NetUtils callback for fungsi=latest: reads the wallpapers into the list and shows them.
 */
class WallpaperCallback(
  private val listWallpaper: ArrayList<ModelWallpaper>,
  private val fragment: FragmentWallpaper
) : (JsonObject?) -> Unit {

  override fun invoke(response: JsonObject?) {
    // Gson matches the name and image fields; a null response throws at !!.
    listWallpaper += Gson().fromJson(response!!.get("wallpapers"), Array<ModelWallpaper>::class.java)
    fragment.setupRecyclerView(listWallpaper)
  }
}
