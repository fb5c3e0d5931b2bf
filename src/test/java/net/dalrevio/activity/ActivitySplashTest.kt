/*
 * Drives ActivitySplash against a TestServer that serves the setting and notif responses, then
 * checks what the splash starts, which dialog it shows and what it stores in AdsUtils. Offline
 * cases set the shadow ConnectivityManager's active network to null before the activity starts.
 * Each test builds its own server and the After hook shuts it down.
 */
package net.dalrevio.activity

import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.net.ConnectivityManager
import android.view.View
import com.google.gson.JsonObject
import net.dalrevio.TestServer
import net.dalrevio.click
import net.dalrevio.latestDialog
import net.dalrevio.utils.AdsUtils
import net.dalrevio.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ActivitySplashTest {
    /**
     * Each key doubles as its own value, so the first test can tell that every AdsUtils field came
     * from the key of the same name.
     */
    private val keys = listOf(
        "ADS_PRIORITY_NO_1", "ADS_PRIORITY_NO_2", "ADMOB_BANNER", "ADMOB_INTERSTITIALS", "ADMOB_APP_OPEN", "ADMOB_REWARD",
        "FAN_BANNER", "FAN_INTERSTITIAL", "FAN_REWARD", "UNITY_GAME_ID", "UNITY_BANNER_ID", "UNITY_INTER_ID", "UNITY_REWARD_ID"
    )
    private val setting = JsonObject().apply {
        add("adsonlineconfig", JsonObject().apply {
            keys.forEach { addProperty(it, it) }
            // Numbers rather than names, so the test sees them stored as integers.
            addProperty("INTERSTITIAL_RANDOM_START", 4)
            addProperty("INTERSTITIAL_RANDOM_END", 7)
        })
    }.toString()
    private lateinit var api: TestServer
    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!

    /**
     * Defaults give an update check for the package used in the store links, version 1.50 and
     * dialog type 0.
     */
    private fun start(checkUpdate: Boolean, version: String = "1.50", pkg: String = "net.dalrevio.doll_wallpaper", type: Int = 0): ActivitySplash {
        api = TestServer("setting" to setting, "notif" to
                """{"checkUpdate":$checkUpdate,"versionName":"$version","appPackageName":"$pkg","updateDialogType":$type}""")
        // setupActivity runs create, start and resume before it returns.
        return Robolectric.setupActivity(ActivitySplash::class.java)
    }

    /**
     * The intent the activity last started and not yet taken; each call consumes one.
     */
    private fun ActivitySplash.opened() = shadowOf(this).nextStartedActivity

    @After
    fun stop() = api.server.shutdown()

    @Test
    fun onlineStartStoresAdSettingsAndOpensMain() {
        val splash = start(true)
        waitFor { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, splash.opened().component!!.className)
        // Compared field by field with keys, in the same order.
        assertEquals(keys, with(AdsUtils) {
            listOf(SWITCH_ADS, SWITCH_ADS_2, ADMOB_BANNER, ADMOB_INTERSTITIAL, ADMOB_OPEN, ADMOB_REWARD,
                FAN_BANNER, FAN_INTERSTITIAL, FAN_REWARD, UNITY_GAME_ID, UNITY_BANNER_ID, UNITY_INTER_ID, UNITY_REWARD_ID)
        })
        assertEquals(listOf(4, 7), listOf(AdsUtils.INTERSTITIAL_RANDOM_START, AdsUtils.INTERSTITIAL_RANDOM_END))
    }

    @Test
    fun updateCheckTurnedOffOpensMainWhateverTheVersion() {
        // A version far below the default still leads to main when checkUpdate is false.
        val splash = start(false, version = "0.1")
        waitFor { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, splash.opened().component!!.className)
    }

    @Test
    fun otherPackageIsOfferedAnUpdateThatCanBeSkipped() {
        val splash = start(true, pkg = "net.dalrevio.other")
        waitFor { ShadowDialog.getLatestDialog() != null }
        // The positive button opens the store page for the package the server named.
        latestDialog().click(BUTTON_POSITIVE)
        assertEquals("market://details?id=net.dalrevio.other", splash.opened().dataString)
        // Skipping afterwards still opens main and finishes the splash.
        latestDialog().click(BUTTON_NEUTRAL)
        assertEquals(MainActivity::class.java.name, splash.opened().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun forcedUpdateCanNeitherBeSkippedNorCancelled() {
        // Version 1.51 with type 1 yields a dialog whose only way forward is the positive button.
        val splash = start(true, version = "1.51", type = 1)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = latestDialog()
        assertEquals(View.VISIBLE, dialog.getButton(BUTTON_POSITIVE).visibility)
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun offlineSendsNothingUntilReconnect() {
        // Kept so the network can be restored after the offline start.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val splash = start(true)
        assertEquals(0, api.server.requestCount)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Retrying from the offline dialog sends both requests, setting and notif, and the splash
        // then finishes.
        latestDialog().click(BUTTON_POSITIVE)
        waitFor { splash.isFinishing }
        assertEquals(2, api.server.requestCount)
    }

    @Test
    fun offlineExitClosesTheApp() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val splash = start(true)
        // The neutral button of the offline dialog finishes the splash.
        latestDialog().click(BUTTON_NEUTRAL)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failedRequestIsOnlyLogged() {
        // A server with no bodies answers every request with 404.
        api = TestServer()
        val splash = Robolectric.setupActivity(ActivitySplash::class.java)
        waitFor { ShadowLog.getLogs().any { "NET: FAILED" in it.msg } }
        assertFalse(splash.isFinishing)
        // The loading text stays visible because the failed request never reaches its callback.
        assertEquals(View.VISIBLE, splash.binding.loadingData.visibility)
    }
}
