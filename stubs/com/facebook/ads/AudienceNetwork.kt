// Stand-in for Meta's Audience Network SDK (com.facebook.ads): the newest served, 5.8.0, has no
// RewardedInterstitialAd. Ad services are not rebuilt: it serves no ads and uses no network. A load
// with a non-empty placement id succeeds and one with an empty id fails; a full-screen ad reports
// shown, then (rewarded) completed, then closed, and is invalidated once shown.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

object AudienceNetworkAds {
    /**
     * This does nothing here, whereas the SDK starts its own initialisation.
     */
    @JvmStatic
    fun initialize(context: Context) {}
}

interface Ad

class AdError(val errorMessage: String)

enum class AdSize { BANNER_HEIGHT_50 }

interface AdListener {
    fun onError(ad: Ad?, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

interface RewardedInterstitialAdListener : AdListener {
    fun onRewardedInterstitialCompleted()
    fun onRewardedInterstitialClosed()
}

class LoadAdConfig<L : AdListener> {
    internal var listener: L? = null

    fun withAdListener(listener: L) = apply { this.listener = listener }

    fun build() = this
}

/** Reports the load of an ad to its listener; returns whether it loaded. */
internal fun load(ad: Ad, placementId: String, listener: AdListener?): Boolean {
    // The listener hears the result before loadAd returns, whereas the SDK answers later, after a
    // network request.
    if (placementId.isEmpty()) listener?.onError(ad, AdError("Invalid placement id"))
    else listener?.onAdLoaded(ad)
    return placementId.isNotEmpty()
}

class AdView(context: Context, private val placementId: String, adSize: AdSize) : FrameLayout(context), Ad {
    fun buildLoadAdConfig() = LoadAdConfig<AdListener>()

    fun loadAd(config: LoadAdConfig<AdListener>) {
        load(this, placementId, config.listener)
    }
}

/** What the full-screen formats share: a load by placement id and a single show. */
abstract class FullScreenAd<L : AdListener>(private val placementId: String) : Ad {
    private var listener: L? = null
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = LoadAdConfig<L>()

    fun loadAd(config: LoadAdConfig<L>) {
        listener = config.listener
        isAdLoaded = load(this, placementId, listener)
    }

    /**
     * Display and dismissal are both reported before show returns, whereas the SDK reports
     * dismissal only when the user closes the ad.
     */
    fun show(): Boolean {
        if (!isAdLoaded || isAdInvalidated) return false
        isAdInvalidated = true
        listener?.let { present(it) }
        return true
    }

    protected abstract fun present(listener: L)
}

class InterstitialAd(context: Context, placementId: String) : FullScreenAd<InterstitialAdListener>(placementId) {
    override fun present(listener: InterstitialAdListener) {
        listener.onInterstitialDisplayed(this)
        listener.onInterstitialDismissed(this)
    }
}

class RewardedInterstitialAd(context: Context, placementId: String) :
    FullScreenAd<RewardedInterstitialAdListener>(placementId) {
    override fun present(listener: RewardedInterstitialAdListener) {
        listener.onLoggingImpression(this)
        listener.onRewardedInterstitialCompleted()
        listener.onRewardedInterstitialClosed()
    }
}
