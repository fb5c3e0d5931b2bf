/*
 * Wraps Unity Ads for interstitial, rewarded and banner placements. init starts the SDK and, once
 * it reports ready, loads the interstitial and reward placements; a successful load puts the
 * placement id into loaded, a show takes it out, and a finished or failed show loads it again.
 * Callers pass a callback that runs when the ad is over, or at once when none is ready.
 */
package net.dalrevio.utils

import android.app.Activity
import android.view.ViewGroup
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import net.dalrevio.activity.App

/**
 * The last fallback of the other networks. It keeps the placements that have an ad loaded; when a
 * placement has none, a show runs the callback at once so the caller is not left waiting.
 */
object UnityUtils
{
    // A placement is in this set from its successful load until the next show takes it out.
    private val loaded = HashSet<String>()

    fun init(activity: Activity)
    {
        UnityAds.initialize(activity, AdsUtils.UNITY_GAME_ID, false, object : IUnityAdsInitializationListener
        {
            override fun onInitializationComplete()
            {
                load(AdsUtils.UNITY_INTER_ID)
                load(AdsUtils.UNITY_REWARD_ID)
            }

            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String)
            {
                App.log("UNITY INIT: FAILED - $message")
            }
        })
    }

    private fun load(placementId: String)
    {
        UnityAds.load(placementId, object : IUnityAdsLoadListener
        {
            override fun onUnityAdsAdLoaded(placementId: String)
            {
                loaded.add(placementId)
            }

            override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String)
            {
                // A failed load is only logged and not retried here; the placement stays out of
                // loaded until a later load succeeds.
                App.log("UNITY LOAD: FAILED - $placementId - $message")
            }
        })
    }

    fun isRewardLoaded(): Boolean
    {
        // True only between a successful reward load and the next reward show.
        return loaded.contains(AdsUtils.UNITY_REWARD_ID)
    }

    fun showRewardUnity(activity: Activity, callback: () -> Unit)
    {
        show(activity, AdsUtils.UNITY_REWARD_ID, true, callback)
    }

    fun showInterstitialUnity(activity: Activity, callback: () -> Unit)
    {
        show(activity, AdsUtils.UNITY_INTER_ID, false, callback)
    }

    private fun show(activity: Activity, placementId: String, reward: Boolean, callback: () -> Unit)
    {
        // remove both tests and consumes the entry, so two quick shows of one placement show at
        // most one ad.
        if (!loaded.remove(placementId))
        {
            App.log("UNITY SHOW: $placementId not ready - callback invoked")
            callback.invoke()
            return
        }

        UnityAds.show(activity, placementId, object : IUnityAdsShowListener
        {
            override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String)
            {
                // Reloads the placement and still runs the callback, so the caller moves on.
                load(placementId)
                callback.invoke()
            }

            override fun onUnityAdsShowStart(placementId: String) {}

            // Example: an interstitial runs the callback whether it was completed or skipped; a
            // rewarded ad that was skipped runs no callback at all.
            override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState)
            {
                // A shown ad is used up, so the next one is loaded.
                load(placementId)

                // A reward is granted only when the ad was watched to the end.
                if (!reward || state == UnityAds.UnityAdsShowCompletionState.COMPLETED) callback.invoke()
            }
        })
    }

    fun loadBannerUnity(activity: Activity, view: ViewGroup)
    {
        // A new BannerView is built on every call.
        val bannerView = BannerView(activity, AdsUtils.UNITY_BANNER_ID, UnityBannerSize(320, 50))
        bannerView.listener = object : BannerView.IListener
        {
            override fun onBannerLoaded(bannerAdView: BannerView)
            {
                // Replaces whatever the container held with the loaded banner; on failure the
                // container is left as it was.
                view.removeAllViews()
                view.addView(bannerAdView)
            }

            override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo)
            {
                App.log("UNITY BANNER: FAILED - ${errorInfo.errorMessage}")
            }
        }
        bannerView.load()
    }
}
