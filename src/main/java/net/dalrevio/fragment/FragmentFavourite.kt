/*
 * Shows the favourites stored in App.database in the wallpaper grid, reading them when the view is
 * created and again on every pull to refresh.
 */
package net.dalrevio.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import net.dalrevio.activity.App
import net.dalrevio.adapter.AdapterWallpapers
import net.dalrevio.base.BaseFragment
import net.dalrevio.databinding.FragmentWallpaperBinding

class FragmentFavourite : BaseFragment<FragmentWallpaperBinding>() {

  override fun onStarted(savedInstanceState: Bundle?) {
    super.onStarted(savedInstanceState)
    setupData()
    getBinding().swipeRefresh.setOnRefreshListener { setupData() }
  }

  /**
   * Reads the stored favourites into the same three-column grid as the latest wallpapers.
   */
  private fun setupData() = with(getBinding()) {
    recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
    // The query runs synchronously on the calling thread and a new adapter replaces the old one,
    // so the grid mirrors the table as it is at that moment.
    recyclerView.adapter = AdapterWallpapers(requireContext(), App.database.getFavourites())
    loadingView.visibility = View.GONE
    swipeRefresh.isRefreshing = false
  }
}
