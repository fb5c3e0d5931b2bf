/*
 * Inflates fragment_wallpaper and exposes its swipe-to-refresh layout, recycler view and loading
 * spinner, the views a list page drives: FragmentFavourite fills the grid, hides the spinner and
 * ends the refresh through them. The root must be a FrameLayout.
 */
package net.dalrevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import net.dalrevio.R

/**
 * View binding of res/layout/fragment_wallpaper.xml, written by hand in the shape that the view
 * binding plug-in generates.
 */
class FragmentWallpaperBinding private constructor(
    private val rootView: FrameLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val loadingView: ProgressBar
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * This static three-argument overload is what inflateBinding calls, passing the fragment
         * container with attach false.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_wallpaper, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * Every id is required.
         */
        @JvmStatic
        fun bind(rootView: View) = FragmentWallpaperBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.swipeRefresh)!!,
            rootView.findViewById(R.id.recyclerView)!!,
            rootView.findViewById(R.id.loadingView)!!
        )
    }
}
