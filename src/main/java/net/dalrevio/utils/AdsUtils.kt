/*
 * Routes ad requests to AdmobUtils, FanUtils or UnityUtils based on two switch strings, and holds
 * the unit ids those helpers read. SWITCH_ADS selects the primary network ("ADMOB" or "FAN"; any
 * other value, including the empty default, means Unity), and SWITCH_ADS_2 equal to "FAN" enables
 * FAN as the backup. These fields need to be set before init, because init and every load read
 * them. A tap counter paces interstitials using random, which AdmobUtils resets after each
 * interstitial load.
 */
package net.dalrevio.utils

import android.app.Activity
import android.view.ViewGroup

object AdsUtils
{
    var SWITCH_ADS = ""
    var SWITCH_ADS_2 = ""
    var ADMOB_BANNER = ""
    var ADMOB_INTERSTITIAL = ""
    var ADMOB_REWARD = ""
    var ADMOB_OPEN = ""
    var FAN_BANNER = ""
    var FAN_INTERSTITIAL = ""
    var FAN_REWARD = ""
    var UNITY_GAME_ID = ""
    var UNITY_BANNER_ID = ""
    var UNITY_INTER_ID = ""
    var UNITY_REWARD_ID = ""
    // Inclusive bounds of the range from which AdmobUtils draws random.
    var INTERSTITIAL_RANDOM_START = 3
    var INTERSTITIAL_RANDOM_END = 6
    private var tapCount = 1
    // Used as a divisor in showInterstitialWithCount, so it must not be 0: an Int remainder by
    // zero throws.
    var random = 1

    fun init(activity: Activity)
    {
        if (isAdmob()) AdmobUtils.init(activity)
        // Unity is always initialized because every dispatch chain ends with it.
        if (isFAN() || isFANBackup()) FanUtils.init(activity)

        UnityUtils.init(activity)
    }

    fun isRewardLoaded(): Boolean
    {
        if (isAdmob() && AdmobUtils.isRewardLoaded()) return true
        else if ((isFAN() || isFANBackup()) && FanUtils.isRewardLoaded()) return true
        return UnityUtils.isRewardLoaded()
    }

    fun showReward(activity: Activity, callback: () -> Unit)
    {
        when {
            isAdmob() -> AdmobUtils.showRewardAdmob(activity, callback)
            isFAN() || isFANBackup() -> FanUtils.showRewardFAN(activity, callback)
            // Unity is used only when its ad is already loaded; otherwise an interstitial is shown
            // in its place.
            UnityUtils.isRewardLoaded() -> UnityUtils.showRewardUnity(activity, callback)
            else -> showInterstitial(activity, callback)
        }
    }

    // Shows an interstitial only on every `random`-th call
    fun showInterstitialWithCount(activity: Activity, callback: () -> Unit)
    {
        // With random 4 and tapCount starting at 1, the counts go 2, 3, 4, so the first ad appears
        // on the third call; after the reset, each later ad appears on every fourth call.
        if (++tapCount % random == 0)
        {
            showInterstitial(activity, callback)
            // The reset happens right after the show request, before the ad's asynchronous
            // callback has run.
            tapCount = 0
        }
        else callback.invoke()
    }

    fun showInterstitial(activity: Activity, callback: () -> Unit)
    {
        when
        {
            isAdmob() -> AdmobUtils.showInterstitialAdmob(activity, callback)
            isFAN() || isFANBackup() -> FanUtils.showInterstitialFAN(activity, callback)
            else -> UnityUtils.showInterstitialUnity(activity, callback)
        }
    }

    fun loadBanner(activity: Activity, view: ViewGroup)
    {
        when
        {
            isAdmob() -> AdmobUtils.loadBannerAdmob(activity, view)
            // The backup switch is not checked here; FAN can still replace a banner when an AdMob
            // banner fails to load.
            isFAN() -> FanUtils.loadBannerFAN(activity, view)
            else -> UnityUtils.loadBannerUnity(activity, view)
        }
    }

    private fun isFAN(): Boolean
    {
        return SWITCH_ADS == "FAN"
    }

    fun isAdmob(): Boolean
    {
        return SWITCH_ADS == "ADMOB"
    }

    fun isFANBackup(): Boolean
    {
        return SWITCH_ADS_2 == "FAN"
    }
}
