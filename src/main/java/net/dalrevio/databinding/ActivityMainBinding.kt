/*
 * inflate inflates activity_main without attaching it, adds it to the parent only when
 * attachToParent is true, and hands the root to bind, which looks up the toolbar, tab strip, pager
 * and ad container by id. Each !! makes a missing id fail at bind time with NullPointerException,
 * and the root must be a LinearLayout.
 */
package net.dalrevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import net.dalrevio.R

/**
 * View binding of res/layout/activity_main.xml, written by hand in the shape that the view binding
 * plug-in generates.
 */
class ActivityMainBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: Toolbar,
    val viewPagerTab: TabLayout,
    val viewpager: ViewPager2,
    val adsView: FrameLayout
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * JvmStatic and JvmOverloads produce the static three-argument inflate that inflateBinding
         * finds by reflection.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_main, parent, false).also { if (attachToParent) parent!!.addView(it) })

        @JvmStatic
        fun bind(rootView: View) = ActivityMainBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.toolbar)!!,
            rootView.findViewById(R.id.viewPagerTab)!!,
            rootView.findViewById(R.id.viewpager)!!,
            rootView.findViewById(R.id.adsView)!!
        )
    }
}
