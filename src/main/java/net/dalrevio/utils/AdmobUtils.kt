/*
 * Keeps at most one loaded rewarded ad and one loaded interstitial in shared fields, filled
 * asynchronously by Google Mobile Ads load callbacks. After each show attempt the field is cleared
 * and a new load starts, so the next show uses a fresh ad. When a field is still null, the show
 * methods hand the request to FanUtils or UnityUtils, chosen by AdsUtils.isFANBackup(). Banner
 * loading builds a new adaptive AdView sized to its container and inserts it only after it loads.
 * A successful interstitial load also re-picks AdsUtils.random, the gap used by
 * AdsUtils.showInterstitialWithCount.
 */
package net.dalrevio.utils

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.dalrevio.activity.App

object AdmobUtils
{
    // Null means nothing is ready to show; only the load callbacks set it, and the show paths
    // clear it.
    var mRewardedAd: RewardedAd? = null
    var mInterstitialAd: InterstitialAd? = null
    // One request object is reused for every rewarded, interstitial and banner load.
    private val request = AdRequest.Builder().build()

    fun init(activity: Activity)
    {
        loadInterstitialAdmob(activity) {}

        // Below API 24 no rewarded ad is loaded here, so showRewardAdmob takes its fallback
        // branch, which then starts a load regardless of API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) loadRewardAdmob(activity)
    }

    internal fun loadRewardAdmob(activity: Activity)
    {
        // Asynchronous: isRewardLoaded stays false until onAdLoaded runs.
        RewardedAd.load(activity, AdsUtils.ADMOB_REWARD, request, object : RewardedAdLoadCallback()
        {
            override fun onAdFailedToLoad(adError: LoadAdError)
            {
                mRewardedAd = null
            }

            override fun onAdLoaded(rewardedAd: RewardedAd)
            {
                mRewardedAd = rewardedAd
            }
        })
    }

    fun isRewardLoaded(): Boolean
    {
        return mRewardedAd != null
    }

    // The callback runs when the reward was earned and the ad is dismissed, or at once when the ad
    // fails to show; with no ad loaded, the backup network's method receives it instead.
    fun showRewardAdmob(activity: Activity, callback: () -> Unit)
    {
        // Set once the user has earned the reward
        var rewardSuccess = false

        if (mRewardedAd != null)
        {
            // Registered before show() so that dismissal and failure are both caught.
            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback()
            {
                override fun onAdDismissedFullScreenContent()
                {
                    mRewardedAd = null
                    loadRewardAdmob(activity)

                    // If the user closes the ad without earning the reward, the callback never
                    // runs.
                    if (rewardSuccess) callback.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError)
                {
                    mRewardedAd = null
                    loadRewardAdmob(activity)

                    // Runs even without a reward, so the caller is not left waiting when the ad
                    // cannot be displayed.
                    callback.invoke()
                }
            }

            mRewardedAd?.show(activity) {
                // Set by the reward listener and read later on dismissal.
                rewardSuccess = true
            }
        }
        else
        {
            App.log("ADMOB REWARD SHOW: mRewardedAd == null - SHOW ALTERNATIVE")

            if (AdsUtils.isFANBackup()) FanUtils.showRewardFAN(activity, callback)
            else UnityUtils.showRewardUnity(activity, callback)

            // Starts an AdMob load so that a later call can use AdMob instead of the backup.
            loadRewardAdmob(activity)
        }
    }

    // The callback runs once the load either succeeds or fails; init and the show paths pass an
    // empty lambda.
    internal fun loadInterstitialAdmob(activity: Activity, callback: () -> Unit)
    {
        InterstitialAd.load(activity, AdsUtils.ADMOB_INTERSTITIAL, request, object : InterstitialAdLoadCallback()
        {
            override fun onAdFailedToLoad(adError: LoadAdError)
            {
                App.log("ADMOB INTER: FAILED - ${adError.message}")

                mInterstitialAd = null
                callback.invoke()
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd)
            {
                mInterstitialAd = interstitialAd
                // Picks one value from the inclusive range: with 3 and 6 the result is 3, 4, 5 or
                // 6. If START is greater than END, the range is empty and last() throws
                // NoSuchElementException.
                AdsUtils.random = (AdsUtils.INTERSTITIAL_RANDOM_START..AdsUtils.INTERSTITIAL_RANDOM_END).shuffled().last()

                callback.invoke()
            }
        })
    }

    fun showInterstitialAdmob(activity: Activity, callback: () -> Unit)
    {
        if (mInterstitialAd != null)
        {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback()
            {
                override fun onAdDismissedFullScreenContent()
                {
                    mInterstitialAd = null
                    loadInterstitialAdmob(activity) {}

                    // Both the dismiss and the failure paths invoke the callback, so the caller's
                    // flow continues either way.
                    callback.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError)
                {
                    mInterstitialAd = null
                    loadInterstitialAdmob(activity) {}

                    callback.invoke()
                }
            }

            mInterstitialAd?.show(activity)
        }
        else
        {
            App.log("ADMOB INTER SHOW: mInterstitialAd == null - SHOW ALTERNATIVE")

            if (AdsUtils.isFANBackup()) FanUtils.showInterstitialFAN(activity, callback)
            else UnityUtils.showInterstitialUnity(activity, callback)

            loadInterstitialAdmob(activity) {}
        }
    }

    fun loadBannerAdmob(activity: Activity, view: ViewGroup)
    {
        // A new AdView is created on each call; existing content in the container stays in place
        // unless this ad loads.
        AdView(activity).let { mAdView ->

            mAdView.adUnitId = AdsUtils.ADMOB_BANNER
            mAdView.setAdSize(adSize(activity, view))
            mAdView.adListener = object : AdListener()
            {
                override fun onAdLoaded()
                {
                    view.removeAllViews()
                    view.addView(mAdView)
                }

                override fun onAdFailedToLoad(adError: LoadAdError)
                {
                    // Only SWITCH_ADS_2 decides the backup here; any value other than "FAN" sends
                    // the request to Unity.
                    if (AdsUtils.isFANBackup()) FanUtils.loadBannerFAN(activity, view)
                    else UnityUtils.loadBannerUnity(activity, view)
                }
            }
            mAdView.loadAd(request)
        }
    }

    private fun adSize(activity: Activity, view: ViewGroup): AdSize
    {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()

        display.getMetrics(outMetrics)

        val density = outMetrics.density
        // Falls back to the screen width while the container is not laid out yet
        val widthDp = (if (view.width == 0) outMetrics.widthPixels else view.width) / density

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp.toInt())
    }
}
