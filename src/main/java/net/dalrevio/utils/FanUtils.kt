/*
 * Loads and shows Audience Network rewarded-interstitial, interstitial and banner ads, and hands
 * each full-screen request to UnityUtils whenever the Audience Network ad cannot be shown. init
 * must run first: it initializes the SDK and starts the first interstitial load, and it starts the
 * rewarded load only on API 24 and above. Each show call stores the caller's callback in a shared
 * field. When the ad closes, the ad's listener reads that field and then starts the next load, so
 * only the most recent callback is ever run. A load error sets the ad field to null, which sends
 * the next show to Unity and starts a reload.
 */
package net.dalrevio.utils

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedInterstitialAd
import com.facebook.ads.RewardedInterstitialAdListener
import net.dalrevio.activity.App

object FanUtils {
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Each show call overwrites these two fields, and the listeners invoke whatever is stored at
     * the moment the ad closes.
     */
    private var rewardCallback: (() -> Unit)? = null
    private var interCallback: (() -> Unit)? = null

    fun init(activity: Activity) {
        AudienceNetworkAds.initialize(activity)
        loadInterstitialFAN(activity) { }
        // Below API 24, rewardedInterstitialAd stays null until the first showRewardFAN call,
        // which falls back to Unity and starts a load itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) loadRewardFAN(activity) { }
    }

    /**
     * Replaces the field with a new ad object and starts its load. The callback fires on both
     * success and error, so it signals that loading has finished, not that it succeeded.
     */
    private fun loadRewardFAN(activity: Activity, callback: () -> Unit) {
        rewardedInterstitialAd = RewardedInterstitialAd(activity, AdsUtils.FAN_REWARD)
        // This flag is local to one load and captured by the listener, so every new ad starts as
        // not completed and one ad's completion cannot reward the next.
        var isRewardedInterstitialCompleted = false
        val listener: RewardedInterstitialAdListener = object : RewardedInterstitialAdListener {
            override fun onError(ad: Ad?, error: AdError) {
                // Clearing the field makes isRewardLoaded return false and sends the next
                // showRewardFAN down the Unity-and-reload branch.
                rewardedInterstitialAd = null
                App.log("FAN REWARD: FAILED - ${error.errorMessage}")
                callback()
            }

            override fun onAdLoaded(ad: Ad) {
                App.log("FAN REWARD: LOADED")
                callback()
            }

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}

            override fun onRewardedInterstitialCompleted() {
                isRewardedInterstitialCompleted = true
            }

            override fun onRewardedInterstitialClosed() {
                App.log("FAN REWARD SHOW: Closed")

                // The reward is granted only when the ad was watched to the end
                if (isRewardedInterstitialCompleted) {
                    App.log("FAN REWARD SHOW: Completed - callback invoked")
                    rewardCallback?.invoke()
                } else {
                    App.log("FAN REWARD SHOW: Skipped - displaying toast")
                    App.toast("Failed due to ad skipped")
                }
                // The reload runs after every close, whether the reward was granted or not, so
                // each shown ad is replaced by a fresh object.
                loadRewardFAN(activity) { }
            }
        }

        // The listener is attached through the load config, so every callback above belongs to
        // this particular ad object.
        rewardedInterstitialAd!!.loadAd(
            rewardedInterstitialAd!!
                .buildLoadAdConfig()
                .withAdListener(listener)
                .build()
        )
    }

    /**
     * Chooses the path in this order: no ad object goes to Unity plus a reload, an ad whose load
     * has not finished goes to Unity only, an invalidated ad goes to Unity plus a reload, and
     * anything else is shown here.
     */
    fun showRewardFAN(activity: Activity, callback: () -> Unit) {
        App.log("FAN REWARD: show process")
        rewardCallback = callback
        if (rewardedInterstitialAd != null) {
            App.log("FAN REWARD: rewardedInterstitialAd != null")
            // While still loading or after invalidation Unity covers this request, and an
            // invalidated ad is replaced by a new load.
            if (rewardedInterstitialAd?.isAdLoaded == false) {
                UnityUtils.showRewardUnity(activity, callback)
                return
            }
            if (rewardedInterstitialAd?.isAdInvalidated == true) {
                UnityUtils.showRewardUnity(activity, callback)
                loadRewardFAN(activity) { }
                return
            }

            // The callback is not called directly here; onRewardedInterstitialClosed invokes
            // rewardCallback only if the ad reported completion.
            rewardedInterstitialAd?.show()
        } else {
            App.log("FAN REWARD: rewardedInterstitialAd == null - SHOW ALTERNATIVE")

            UnityUtils.showRewardUnity(activity, callback)
            loadRewardFAN(activity) { }
        }
    }

    /**
     * Returns true whenever an ad object exists, including while its load is still pending or
     * after it has been invalidated. It returns false only before the first load or after a load
     * error.
     */
    fun isRewardLoaded(): Boolean {
        return rewardedInterstitialAd != null
    }

    private fun loadInterstitialFAN(activity: Activity, callback: () -> Unit) {
        interstitialAd = InterstitialAd(activity, AdsUtils.FAN_INTERSTITIAL)
        val listener: InterstitialAdListener =
            object : InterstitialAdListener {
                override fun onError(ad: Ad?, adError: AdError) {
                    App.log("FAN INTER: FAILED - ${adError.errorMessage}")
                    interstitialAd = null
                    callback()
                }

                override fun onAdLoaded(ad: Ad) {
                    // A new value is drawn only when AdsUtils.random equals 1. shuffled().last()
                    // picks one random element of the range; for example, the range 2..4 could
                    // yield 3.
                    if (AdsUtils.random == 1) AdsUtils.random =
                        (AdsUtils.INTERSTITIAL_RANDOM_START..AdsUtils.INTERSTITIAL_RANDOM_END).shuffled().last()
                    callback()
                }

                override fun onAdClicked(ad: Ad) {}

                override fun onLoggingImpression(ad: Ad) {}

                override fun onInterstitialDisplayed(ad: Ad) {}

                override fun onInterstitialDismissed(ad: Ad) {
                    App.log("FAN INTER SHOW: Dismissed - callback invoked")
                    // Unlike the rewarded path, the callback runs on every dismissal, with no
                    // completion check.
                    interCallback?.invoke()
                    loadInterstitialFAN(activity) { }
                }
            }

        interstitialAd!!.loadAd(
            interstitialAd!!
                .buildLoadAdConfig()
                .withAdListener(listener)
                .build()
        )
    }

    fun showInterstitialFAN(activity: Activity, callback: () -> Unit) {
        App.log("FAN INTER: show process")
        interCallback = callback
        if (interstitialAd != null) {
            App.log("FAN INTER: interstitialAd != null")
            // A load that is still pending is left running, so this branch falls back to Unity
            // without starting another load.
            if (interstitialAd?.isAdLoaded == false) {
                UnityUtils.showInterstitialUnity(activity, callback)
                return
            }
            if (interstitialAd?.isAdInvalidated == true) {
                UnityUtils.showInterstitialUnity(activity, callback)
                loadInterstitialFAN(activity) { }
                return
            }
            interstitialAd?.show()
        } else {
            App.log("FAN INTER SHOW: interstitialAd == null - SHOW ALTERNATIVE")
            UnityUtils.showInterstitialUnity(activity, callback)
            loadInterstitialFAN(activity) { }
        }
    }

    /**
     * Creates a new 50-dp-high banner on each call. The container is cleared and given the banner
     * only once the load succeeds, so after an error it keeps its previous content.
     */
    fun loadBannerFAN(activity: Activity, view: ViewGroup) {
        val adView = AdView(activity, AdsUtils.FAN_BANNER, AdSize.BANNER_HEIGHT_50)
        val adListener: AdListener = object : AdListener {
            override fun onError(ad: Ad?, adError: AdError) {}

            override fun onAdLoaded(ad: Ad) {
                view.removeAllViews()
                view.addView(adView)
            }

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        }

        adView.loadAd(
            adView
                .buildLoadAdConfig()
                .withAdListener(adListener)
                .build()
        )
    }
}
