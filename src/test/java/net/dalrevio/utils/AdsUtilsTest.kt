/*
 * Robolectric tests of AdsUtils, which serves ads from AdMob, Audience Network (FAN) or Unity,
 * with SWITCH_ADS naming the main network and SWITCH_ADS_2 the backup. The ad classes here load
 * when an id is non-empty and fail when it is empty, so a test makes a network fail by blanking
 * its id. AdsUtils, AdmobUtils and FanUtils keep state between calls, so most tests rewrite every
 * setting and call init again.
 */
package net.dalrevio.utils

import android.app.Activity
import android.widget.FrameLayout
import com.facebook.ads.FullScreenAd
import com.facebook.ads.RewardedInterstitialAdListener
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdsUtilsTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)

    /** Stores settings as the splash does, then sets the networks up. */
    private fun setUp(main: String, backup: String, change: AdsUtils.() -> Unit = {}) = with(AdsUtils) {
        // All ids are non-empty, so every load succeeds unless change blanks one. change runs
        // after these and before init, so init sees its edits.
        SWITCH_ADS = main
        SWITCH_ADS_2 = backup
        ADMOB_BANNER = "admob-banner"; ADMOB_INTERSTITIAL = "admob-inter"; ADMOB_REWARD = "admob-reward"; ADMOB_OPEN = "admob-open"
        FAN_BANNER = "fan-banner"; FAN_INTERSTITIAL = "fan-inter"; FAN_REWARD = "fan-reward"
        UNITY_GAME_ID = "unity-game"; UNITY_BANNER_ID = "unity-banner"; UNITY_INTER_ID = "unity-inter"; UNITY_REWARD_ID = "unity-reward"
        // A range of 3 to 3 fixes the interstitial count at 3, which AdsUtils.random later shows.
        INTERSTITIAL_RANDOM_START = 3; INTERSTITIAL_RANDOM_END = 3
        change()
        init(activity)
    }

    /**
     * type names the declaring class when that isn't the receiver's own, as for the listener held
     * by FullScreenAd.
     */
    private fun Any.field(name: String, type: Class<*> = javaClass) = type.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** Puts FanUtils' current ad in a state that a load in progress or an expired ad gives. */
    private fun fanAd(name: String, state: String, value: Boolean) = FanUtils.field(name)!!.also {
        FullScreenAd::class.java.getDeclaredField(state).apply { isAccessible = true }.set(it, value)
    }

    /**
     * Shows once with FanUtils' ad [name] invalidated, which must be replaced, then once with the new
     * one still loading; returns how often the callback ran.
     */
    private fun showWhileFanAdIsNotReady(name: String, show: (() -> Unit) -> Unit): Int {
        var runs = 0
        // The invalidated ad can't show, so the call must load a replacement. The fanAd call below
        // marks that replacement as still loading. Callers expect both calls to run the callback.
        val expired = fanAd(name, "isAdInvalidated", true)
        show { runs++ }
        assertNotSame(expired, FanUtils.field(name))
        fanAd(name, "isAdLoaded", false)
        show { runs++ }
        return runs
    }

    @Test
    fun initSetsUpTheActiveNetworksAndUnity() {
        setUp("ADMOB", "FAN") { UNITY_REWARD_ID = "unity-reward-init" }
        assertNotNull(AdmobUtils.mInterstitialAd)
        assertTrue(AdmobUtils.isRewardLoaded() && FanUtils.isRewardLoaded() && UnityUtils.isRewardLoaded())
    }

    @Test
    fun bannerComesFromTheMainNetworkOrTheBackupOfAFailedAdmobBanner() {
        // A valid AdMob id gives AdMob's AdView. An empty one fails, and then the backup's banner,
        // FAN's AdView or Unity's BannerView, becomes the container's first child.
        val banners = listOf("admob-banner" to "FAN", "" to "FAN", "" to "UNITY").map { (id, backup) ->
            setUp("ADMOB", backup) { ADMOB_BANNER = id }
            FrameLayout(activity).also { AdsUtils.loadBanner(activity, it) }.getChildAt(0).javaClass
        }
        assertEquals(listOf(com.google.android.gms.ads.AdView::class.java, com.facebook.ads.AdView::class.java, BannerView::class.java), banners)
    }

    @Test
    fun interstitialRunsTheCallbackOnCloseAndUsesTheBackupWhenAdmobHasNone() {
        setUp("ADMOB", "FAN")
        var closed = 0
        val ad = AdmobUtils.mInterstitialAd
        // AdMob's ad here shows and closes at once. So the callback has run by the time
        // showInterstitial returns, and a fresh ad replaces the shown one.
        AdsUtils.showInterstitial(activity) { closed++ }
        assertEquals(1, closed)
        assertNotSame(ad, AdmobUtils.mInterstitialAd)
        setUp("ADMOB", "FAN") { ADMOB_INTERSTITIAL = "" }
        AdsUtils.showInterstitial(activity) { closed++ }
        assertEquals(2, closed)
        // A FAN ad that was invalidated is replaced; one still loading leaves the show to Unity.
        setUp("FAN", "")
        assertEquals(2, showWhileFanAdIsNotReady("interstitialAd") { AdsUtils.showInterstitial(activity, it) })
    }

    @Test
    fun interstitialWithCountShowsOnlyOnEveryRandomthCall() {
        setUp("ADMOB", "FAN")
        var calls = 0
        // A replaced AdMob ad marks one that was shown. With a count of 3 this happens on calls 2
        // and 5, while the callback runs on all six calls.
        val shown = (1..6).filter {
            val ad = AdmobUtils.mInterstitialAd
            AdsUtils.showInterstitialWithCount(activity) { calls++ }
            ad !== AdmobUtils.mInterstitialAd
        }
        assertEquals(3, AdsUtils.random)
        assertEquals(listOf(2, 5), shown)
        assertEquals(6, calls)
    }

    @Test
    fun rewardCallbackRunsOnlyOnceTheRewardIsEarned() {
        // Only AdMob's reward is blanked, so AdsUtils still reports a reward ready. FAN's ad
        // reports completed and then closed, so it pays the reward once.
        setUp("ADMOB", "FAN") { ADMOB_REWARD = "" }
        assertFalse(AdmobUtils.isRewardLoaded())
        assertTrue(AdsUtils.isRewardLoaded())
        var rewarded = 0
        AdsUtils.showReward(activity) { rewarded++ }
        assertEquals(1, rewarded)
        // The next FAN ad is closed before it was watched to the end.
        val ad = FanUtils.field("rewardedInterstitialAd")!!
        (ad.field("listener", FullScreenAd::class.java) as RewardedInterstitialAdListener).onRewardedInterstitialClosed()
        assertEquals(1, rewarded)
        assertEquals("Failed due to ad skipped", ShadowToast.getTextOfLatestToast())
        // An invalidated or still loading FAN ad leaves the reward to Unity.
        assertEquals(2, showWhileFanAdIsNotReady("rewardedInterstitialAd") { AdsUtils.showReward(activity, it) })
    }

    @Test
    fun unityWithNothingReadyStillRunsTheCallback() {
        // There is no setUp or init here: the switches are set directly and both Unity ids are
        // never loaded. Each show fails as not ready, yet both callbacks must run.
        AdsUtils.SWITCH_ADS = "UNITY"
        AdsUtils.SWITCH_ADS_2 = ""
        AdsUtils.UNITY_INTER_ID = "unity-never-loaded"
        AdsUtils.UNITY_REWARD_ID = "unity-never-loaded"
        var calls = 0
        AdsUtils.showInterstitial(activity) { calls++ }
        AdsUtils.showReward(activity) { calls++ }
        assertEquals(2, calls)
    }

    @Test
    fun appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        AdsUtils.ADMOB_OPEN = "admob-open"
        val openAds = BeeOpenAds(RuntimeEnvironment.getApplication())
        val loaded = openAds.field("appOpenAd")
        // The first start of the activity leaves the ad unshown. Only a return from the
        // background, from pause through resume, shows it and loads the next one, hence a new
        // non-null ad.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(loaded, openAds.field("appOpenAd"))
        screen.pause().stop().restart().resume()
        assertNotSame(loaded, openAds.field("appOpenAd"))
        assertNotNull(openAds.field("appOpenAd"))
    }
}
