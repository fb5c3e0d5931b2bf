/*
 * Inflates activity_splash and collects its progress bar and two text views by id; the root must
 * be a LinearLayout and each view must exist, or bind throws.
 */
package net.dalrevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.dalrevio.R

/**
 * View binding of res/layout/activity_splash.xml, written by hand in the shape that the view binding
 * plug-in generates.
 */
class ActivitySplashBinding private constructor(
    private val rootView: LinearLayout,
    val loadingView: ProgressBar,
    val loadingData: TextView,
    val updateCheck: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * attachToParent true with a null parent throws at parent!!.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_splash, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * Works on any root that is already inflated; inflate above goes through it.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivitySplashBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.loadingView)!!,
            rootView.findViewById(R.id.loadingData)!!,
            rootView.findViewById(R.id.updateCheck)!!
        )
    }
}
