/*
 * Launches MainActivity directly under Robolectric, with a TestServer that has no bodies so any
 * request it sends stays on loopback and gets 404, and checks the pager, the options menu, the
 * back dialog, the consent and rating prompts and the permission request. Started activities come
 * from the shadow's intent queue and dialogs from ShadowDialog, which some tests reset between
 * launches.
 */
package net.dalrevio.activity

import android.Manifest
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import net.dalrevio.R
import net.dalrevio.TestServer
import net.dalrevio.adapter.TabAdapter
import net.dalrevio.click
import net.dalrevio.fragment.FragmentCategories
import net.dalrevio.fragment.FragmentFavourite
import net.dalrevio.fragment.FragmentWallpaper
import net.dalrevio.latestDialog
import net.dalrevio.title
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built per test instance, so api.base points at this server before any launch.
     */
    private val api = TestServer()
    private val store = "https://play.google.com/store/apps/details?id=net.dalrevio.doll_wallpaper"

    private fun launch() = Robolectric.setupActivity(MainActivity::class.java)

    private fun MainActivity.opened() = shadowOf(this).nextStartedActivity

    @After
    fun stop() = api.server.shutdown()

    @Test
    fun threeTabsPageTheContentAndHideTheBannerOnCategories() {
        val main = launch()
        val adapter = main.binding.viewpager.adapter as TabAdapter
        // Tab order is pager order: wallpapers, categories, favourites.
        assertEquals(listOf(FragmentWallpaper::class, FragmentCategories::class, FragmentFavourite::class),
            (0..2).map { adapter.createFragment(it)::class })
        val tabs = main.binding.viewPagerTab
        assertTrue((0..2).all { tabs.getTabAt(it)!!.icon != null })
        // Selecting each tab in turn records the ad container's visibility; only the categories
        // page hides it.
        val banner = (0..2).map { tabs.getTabAt(it)!!.select(); main.binding.adsView.visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), banner)
    }

    @Test
    fun optionsMenuOpensEachTarget() {
        val main = launch()
        // clickMenuItem runs the activity's handler, and the toast is read right after it.
        shadowOf(main).clickMenuItem(R.id.menu_clear_cache)
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
        // Each item's started intent is taken before the next click, so the list keeps click
        // order.
        val opened = listOf(R.id.menu_contact, R.id.menu_dmca, R.id.menu_privacy, R.id.menu_rate)
            .map { shadowOf(main).clickMenuItem(it); main.opened().dataString }
        assertEquals(listOf(
            "mailto:dev@wallpaper-api.example?Subject=Feedback - Doll Wallpaper",
            "https://wallpaper-api.example/dmca.html",
            "https://wallpaper-api.example/?app_id=net.dalrevio.doll_wallpaper&fungsi=privacy",
            "market://details?id=net.dalrevio.doll_wallpaper"
        ), opened)
        shadowOf(main).clickMenuItem(R.id.menu_share)
        // The share item starts a chooser, and the text to share sits in the intent the chooser
        // wraps.
        val share = main.opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Doll Wallpaper - $store", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateFallsBackToTheWebStoreWithoutAMarketApp() {
        val main = launch()
        val web = Intent(Intent.ACTION_VIEW, Uri.parse(store))
        // Only the web store intent is resolvable, and checkActivities makes starting an
        // unresolvable intent fail, so the rate item has to fall back to the web page.
        shadowOf(main.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        shadowOf(main.application).checkActivities(true)
        shadowOf(main).clickMenuItem(R.id.menu_rate)
        assertEquals(store, main.opened().dataString)
    }

    @Test
    fun backOffersTheStoreOrExit() {
        val main = launch()
        main.onBackPressed()
        // Positive on the back dialog opens the store page; neutral closes the activity.
        latestDialog().click(BUTTON_POSITIVE)
        assertEquals("market://details?id=net.dalrevio.doll_wallpaper", main.opened().dataString)
        main.onBackPressed()
        latestDialog().click(BUTTON_NEUTRAL)
        assertTrue(main.isFinishing)
    }

    @Test
    fun consentIsAskedOnceAndTheChoiceKept() {
        launch()
        val dialog = latestDialog()
        assertEquals(View.VISIBLE, dialog.getButton(BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
        // Accepting consent and then resetting the shown dialogs lets the second launch show that
        // the choice was kept.
        dialog.click(BUTTON_POSITIVE)
        ShadowDialog.reset()
        launch()
        assertTrue(ShadowDialog.getShownDialogs().none { it.title() == dialog.title() })
    }

    @Test
    fun ratingPromptShowsFromTheSecondLaunchThenWaits() {
        // Five launches in one test share the app's stored state; only the second shows the rating
        // prompt.
        val shown = (1..5).map {
            ShadowDialog.reset()
            launch()
            ShadowDialog.getShownDialogs().any { it.title() == "Rate this app" }
        }
        assertEquals(listOf(false, true, false, false, false), shown)
    }

    @Test
    fun asksForStoragePermission() {
        val request = shadowOf(launch()).lastRequestedPermission
        // The activity's request code and the single permission it asks for.
        assertEquals(100, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
    }
}
