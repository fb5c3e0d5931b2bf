/*
 * Tracks which activities are started to tell a return to the foreground from a move between
 * screens, and keeps at most one loaded app-open ad ready for that moment. Registration and the
 * first load both happen in the constructor; the first launch shows no ad because inBackground
 * starts false.
 */
package net.dalrevio.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import net.dalrevio.activity.App

/**
 * Loads an AdMob app-open ad and shows it when the app comes back to the foreground, that is when
 * an activity starts after all of the app's started activities had stopped. Each shown ad is
 * followed by a new load.
 */
class BeeOpenAds(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    /**
     * A set, so a repeated start of the same activity is not counted twice.
     */
    private val startedActivities = HashSet<Activity>()
    private var inBackground = false

    init {
        application.registerActivityLifecycleCallbacks(this)
        loadAd()
    }

    private fun loadAd() {
        AppOpenAd.load(application, AdsUtils.ADMOB_OPEN, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                App.log("ADMOB OPEN: FAILED - ${adError.message}")
            }
        })
    }

    private fun showAd(activity: Activity) {
        // With nothing loaded this return is skipped and a load starts for the next one.
        val ad = appOpenAd ?: return loadAd()
        // Cleared before showing so the same ad is never shown twice; dismissal or a failure to
        // show loads the next.
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = loadAd()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = loadAd()
        }
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Example: A starts, the set is {A}, no ad. Going home stops A, the set empties,
        // inBackground becomes true. A starts again: add succeeds, size is 1, so the ad shows and
        // the flag resets.
        if (startedActivities.add(activity) && startedActivities.size == 1 && inBackground) {
            inBackground = false
            showAd(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A configuration change restarts the activity without the app leaving the foreground.
        if (startedActivities.remove(activity) && startedActivities.isEmpty() && !activity.isChangingConfigurations) inBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
