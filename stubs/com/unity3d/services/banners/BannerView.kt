// Stand-in for the banner of Unity Ads (com.unity3d.services.banners); see com/unity3d/ads/UnityAds.kt.
// A load with a non-empty placement id reports loaded, one with an empty id fails.
package com.unity3d.services.banners

import android.app.Activity
import android.widget.FrameLayout

class UnityBannerSize(val width: Int, val height: Int)

class BannerErrorInfo(val errorMessage: String)

class BannerView(activity: Activity, private val placementId: String, size: UnityBannerSize) : FrameLayout(activity) {
    var listener: IListener? = null

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView)
        fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo)
    }

    /**
     * Reports to the listener immediately on this thread, while the real Unity Ads banner loads
     * asynchronously.
     */
    fun load() {
        if (placementId.isEmpty()) listener?.onBannerFailedToLoad(this, BannerErrorInfo("Invalid placement id"))
        else listener?.onBannerLoaded(this)
    }
}
