/*
 * Turns a parsed category response into the fragment's list: it appends the entries to
 * listCategory, gives the recycler view a vertical list over it, hides the spinner and stops the
 * refresh indicator.
 */
package net.dalrevio.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import net.dalrevio.adapter.AdapterCategories
import net.dalrevio.model.ModelCategory

/**
 * NetUtils callback for fungsi=category: reads the categories into the list and shows them in the
 * fragment's recycler view.
 */
class CategoriesCallback(
  private val listCategory: ArrayList<ModelCategory>,
  private val fragment: FragmentCategories
) : (JsonObject?) -> Unit {

  override fun invoke(response: JsonObject?) = with(fragment.getBinding()) {
    // Gson maps each element of the categories array to ModelCategory by its name field; a null
    // response throws at !!.
    listCategory += Gson().fromJson(response!!.get("categories"), Array<ModelCategory>::class.java)
    recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
    recyclerView.adapter = AdapterCategories(fragment.requireContext(), listCategory)
    loadingView.visibility = View.GONE
    swipeRefresh.isRefreshing = false
  }
}
