/*
 * Shows the latest wallpapers in a three-column grid. setupData requests them over the network and
 * hands a WallpaperCallback a fresh list and this fragment. setupRecyclerView binds a list into
 * the grid and clears the loading and refresh indicators. Swipe-to-refresh repeats the request.
 */
package net.dalrevio.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import net.dalrevio.adapter.AdapterWallpapers
import net.dalrevio.base.BaseFragment
import net.dalrevio.databinding.FragmentWallpaperBinding
import net.dalrevio.model.ModelWallpaper
import net.dalrevio.utils.NetUtils

class FragmentWallpaper: BaseFragment<FragmentWallpaperBinding>() {

  override fun onStarted(savedInstanceState: Bundle?) {
    super.onStarted(savedInstanceState)
    setupData()
    setupView()
  }

  private fun setupView() = with(getBinding()) {
    swipeRefresh.setOnRefreshListener { setupData() }
  }

  private fun setupData() {
    val listWallpaper = ArrayList<ModelWallpaper>()
    NetUtils.getAsObject(
      "https://wallpapers.example/?app_id=YOUR_APP_ID&fungsi=latest",
      WallpaperCallback(listWallpaper, this)
    )
  }

  /**
   * Builds a new adapter on each call, so the grid shows only the list passed in. requireContext
   * throws if the fragment is detached when this runs.
   */
  internal fun setupRecyclerView(listWallpaper: ArrayList<ModelWallpaper>) =
    with(getBinding()) {
      val wallpaperAdapter = AdapterWallpapers(
        context = requireContext(),
        listData = listWallpaper
      )
      recyclerView.apply {
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
         layoutManager = gridLayoutManager
         adapter = wallpaperAdapter
        gridLayoutManager.spanSizeLookup = WallpaperSpanSizeLookup(
          wallpaperAdapter
        )
      }
      // This fragment resets both indicators only here, so they stay visible until a list has been
      // bound.
      loadingView.visibility = View.GONE
      swipeRefresh.isRefreshing = false
    }
}
