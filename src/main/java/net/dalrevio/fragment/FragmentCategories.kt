/*
 * Loads the category list from a remote endpoint when the fragment starts and again on each
 * swipe-to-refresh. Each request hands a CategoriesCallback a fresh list and this fragment.
 */
package net.dalrevio.fragment

import android.os.Bundle
import net.dalrevio.base.BaseFragment
import net.dalrevio.databinding.FragmentWallpaperBinding
import net.dalrevio.model.ModelCategory
import net.dalrevio.utils.NetUtils

class FragmentCategories : BaseFragment<FragmentWallpaperBinding>() {

  override fun onStarted(savedInstanceState: Bundle?) {
    super.onStarted(savedInstanceState)
    setupView()
    setupData()
  }

  private fun setupView() = with(getBinding()) {
    swipeRefresh.setOnRefreshListener { setupData() }
  }

  /**
   * A new empty list on every call means a refresh never adds to the results of an earlier
   * request.
   */
  private fun setupData() {
    val listCategory = ArrayList<ModelCategory>()
    NetUtils.getAsObject(
      "https://wallpapers.example/?app_id=YOUR_APP_ID&fungsi=category",
      CategoriesCallback(listCategory, this)
    )
  }
}
