// Stand-in for the Google Mobile Ads SDK (AdMob), API of versions 20 and later, which can't be had
// here. Ad services are not rebuilt: it serves no ads and uses no network. A load with a non-empty ad
// unit id succeeds and one with an empty id fails; a full-screen ad reports shown, then (rewarded)
// the reward, then dismissed, and can't be shown twice.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

object MobileAds {
    /**
     * This does nothing here, whereas the SDK sets itself up.
     */
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

internal fun invalidId(adUnitId: String) = if (adUnitId.isEmpty()) LoadAdError("Invalid ad unit id") else null

/** What the full-screen formats share: a load by ad unit id and a single show. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    /**
     * The ad is shown and dismissed before this returns, whereas the SDK reports dismissal only
     * once the user closes the ad.
     */
    protected fun present(reward: () -> Unit = {}) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(AdError("The ad has already been shown"))
            return
        }
        shown = true
        callback?.onAdShowedFullScreenContent()
        reward()
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        internal fun <T> loadAd(adUnitId: String, ad: () -> T, callback: AdLoadCallback<T>) {
            invalidId(adUnitId)?.let { callback.onAdFailedToLoad(it) } ?: callback.onAdLoaded(ad())
        }
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /**
         * The height is always 50 here, whereas the SDK works it out from the width and the
         * device.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId = ""
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {
        minimumHeight = (adSize.height * resources.displayMetrics.density).toInt()
    }

    fun loadAd(request: AdRequest) {
        invalidId(adUnitId)?.let { adListener?.onAdFailedToLoad(it) } ?: adListener?.onAdLoaded()
    }
}
