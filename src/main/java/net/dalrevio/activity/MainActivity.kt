/*
 * MainActivity is the app's main screen. On creation it starts the consent check, asks for storage
 * write access, builds a three-tab pager, sets the toolbar and loads banner ads, then may queue a
 * rating prompt. The consent setup built in checkGdpr is kept in a field and reused when the
 * consent library calls back, so that callback depends on checkGdpr having run first. Menu items
 * and the exit dialog leave the app through view or send intents. Store links try the market
 * scheme first and fall back to the web store URL.
 */
package net.dalrevio.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.menu.MenuBuilder
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.michaelflisar.gdprdialog.GDPR
import com.michaelflisar.gdprdialog.GDPRConsentState
import com.michaelflisar.gdprdialog.GDPRDefinitions
import com.michaelflisar.gdprdialog.GDPRLocationCheck
import com.michaelflisar.gdprdialog.GDPRSetup
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData
import com.suddenh4x.ratingdialog.AppRating
import com.suddenh4x.ratingdialog.preferences.RatingThreshold
import net.dalrevio.R
import net.dalrevio.adapter.TabAdapter
import net.dalrevio.base.BaseActivity
import net.dalrevio.databinding.ActivityMainBinding
import net.dalrevio.fragment.FragmentCategories
import net.dalrevio.fragment.FragmentFavourite
import net.dalrevio.fragment.FragmentWallpaper
import net.dalrevio.utils.AdsUtils
import net.dalrevio.utils.BeeOpenAds
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implementing the consent callback lets the library report back through the two overrides at the
 * end of the class.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), GDPR.IGDPRCallback {

    /**
     * Assigned in checkGdpr and read again in onConsentNeedsToBeRequested; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var setup: GDPRSetup
    private lateinit var ratingDialog: AppRating.Builder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // check gdpr dialog
        checkGdpr()

        // Uses an empty rationale string and request code 100, and runs on every onCreate,
        // including recreation after a configuration change.
        EasyPermissions.requestPermissions(
            this, "", 100,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The tabs are built before the toolbar is installed, and the banner is loaded afterwards;
        // the tab listener later toggles that same banner view.
        setupTabView()

        binding.toolbar.setTitle(getString(R.string.app_name))
        setSupportActionBar(binding.toolbar)

        AdsUtils.init(this)
        AdsUtils.loadBanner(this, binding.adsView)
        // Open-app ads are only constructed when isAdmob returns true, and they receive the
        // application instance rather than this activity.
        if (AdsUtils.isAdmob())
            BeeOpenAds(App.instance)

        callFiveStarts()
    }

    /**
     * The privacy URL has the same form as the one opened by menu_privacy: the site domain, then
     * app_id set to the package name and fungsi=privacy. checkIfNeedsToBeShown may call
     * onConsentNeedsToBeRequested, which reuses setup.
     */
    private fun checkGdpr() {
        setup = GDPRSetup(GDPRDefinitions.ADMOB)
            .withPrivacyPolicy("https://" + getString(R.string.site_domain) + "/?app_id=" + packageName + "&fungsi=privacy")
            .withAllowNoConsent(true)
            .withPaidVersion(false)
            .withExplicitAgeConfirmation(true)
            .withCheckRequestLocation(*GDPRLocationCheck.DEFAULT)
            .withBottomSheet(true)
            .withForceSelection(true)
            .withCustomDialogTheme(android.R.attr.theme)
            .withShortQuestion(true)
            .withNoToolbarTheme(false)
            .withShowPaidOrFreeInfoText(true)

        GDPR.getInstance().checkIfNeedsToBeShown(this, setup)
    }

    /**
     * With these values, the prompt can first appear on the second launch with no day minimum.
     * After it has been shown, it needs three more launches and at least one day before it can
     * appear again.
     */
    private fun callFiveStarts() {
        ratingDialog = AppRating.Builder(this)
            .useGoogleInAppReview()
            .setMinimumLaunchTimes(2)
            .setMinimumDays(0)
            .setMinimumLaunchTimesToShowAgain(3)
            .setMinimumDaysToShowAgain(1)
            .setRatingThreshold(RatingThreshold.FOUR)

        ratingDialog.showIfMeetsConditions()
    }

    /**
     * The addFragment order fixes the page positions: 0 is wallpapers, 1 is categories and 2 is
     * favourites. Both the selection listener and the mediator below rely on these positions, so
     * reordering pages means updating both.
     */
    private fun setupTabView() {
        val adapter = TabAdapter(supportFragmentManager, lifecycle)
        adapter.addFragment(FragmentWallpaper())
        adapter.addFragment(FragmentCategories())
        adapter.addFragment(FragmentFavourite())
        binding.viewpager.adapter = adapter

        // Only position 1 hides the banner; any other position, or a null tab, makes it visible
        // again.
        binding.viewPagerTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // hide the banner on the categories tab
                if (tab != null && tab.position == 1)
                    binding.adsView.visibility = View.GONE
                else binding.adsView.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // On Lollipop and later each tab shows only an icon, and on older versions only a text
        // label. attach() has to come after the adapter is set above, because TabLayoutMediator
        // throws if the ViewPager2 has no adapter yet.
        TabLayoutMediator(binding.viewPagerTab, binding.viewpager) { tab: TabLayout.Tab, position: Int ->
            when (position) {
                0 -> when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                        tab.icon = AppCompatResources.getDrawable(this, R.drawable.ic_home)
                    }
                    else -> {
                        tab.text = getString(R.string.tab_wallpaper)
                    }
                }
                1 -> when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                        tab.icon = AppCompatResources.getDrawable(this, R.drawable.ic_view_list)
                    }
                    else -> {
                        tab.text = getString(R.string.tab_categories)
                    }
                }
                2 -> when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                        tab.icon =
                            AppCompatResources.getDrawable(this, R.drawable.ic_favorite_fill)
                    }
                    else -> {
                        tab.text = getString(R.string.tab_favourite)
                    }
                }
            }
        }.attach()
    }

    /**
     * Casting to MenuBuilder turns on icons for items in the overflow menu. A null menu would
     * throw at the !! in the loop below.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu is MenuBuilder)
            menu.setOptionalIconsVisible(true)
        menuInflater.inflate(R.menu.main_menu, menu)

        // Mutate menu icons so they don't share drawable state
        for (i in 0 until menu!!.size()) {
            menu.getItem(i).icon?.mutate()
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item, including ids not matched here, so the superclass handler is
     * never consulted.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.menu_clear_cache -> {
                // Glide's clearDiskCache must not run on the main thread, hence the new thread.
                // The toast appears at once, before the clearing has finished.
                Thread { Glide.get(this@MainActivity).clearDiskCache() }.start()
                App.toast(
                    "Cache cleared"
                )
            }

            // Builds a mailto URI such as mailto:<email_dev>?Subject=<subject> - <app name>. Any
            // exception, for example having no mail app, is swallowed without feedback.
            R.id.menu_contact -> try {
                val emailIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mailto:" + getString(R.string.email_dev) + "?Subject=" + getString(R.string.email_subject) + " - " + getString(R.string.app_name))
                )
                startActivity(emailIntent)
            } catch (e: Exception) {
            }

            // If no app can handle the link, the ActivityNotFoundException is ignored and nothing
            // happens.
            R.id.menu_dmca ->
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse("https://" + getString(R.string.site_domain) + "/dmca.html")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                }

            R.id.menu_privacy ->
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse("https://" + getString(R.string.site_domain) + "/?app_id=" + packageName + "&fungsi=privacy")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                }

            R.id.menu_rate -> {
                val rateIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                try {
                    startActivity(rateIntent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }

            // The shared text is the app name, then " - ", then the store URL for this package.
            // The subject comes from the share_text resource.
            R.id.menu_share -> {
                val shareApp = getString(R.string.app_name)
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                val body =
                    "$shareApp - https://play.google.com/store/apps/details?id=$packageName"
                val sub = getString(R.string.share_text)
                i.putExtra(Intent.EXTRA_SUBJECT, sub)
                i.putExtra(Intent.EXTRA_TEXT, body)
                startActivity(Intent.createChooser(i, "Share With"))
            }
        }

        return true
    }

    /**
     * Back never calls super, so the activity only closes through the dialog's Exit button.
     */
    override fun onBackPressed() {
        dialogExit()
    }

    /**
     * Yes opens the store the same way menu_rate does, then dismisses the dialog. Exit calls
     * finishAffinity, which closes this task's activities. Because the dialog is cancelable, back
     * or an outside tap just dismisses it.
     */
    private fun dialogExit() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Like " + getString(R.string.app_name) + "?")
        alertDialogBuilder.setMessage(getString(R.string.dialog_exit))
            .setCancelable(true)
            .setPositiveButton(
                "Yes"
            ) { dialog, id ->
                val rateIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                try {
                    startActivity(rateIntent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
                dialog.dismiss()
            }.setNeutralButton("Exit") { dialog, id ->
                dialog.dismiss()
                finishAffinity()
            }

        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * Consent results are ignored here, so nothing in this activity reacts to a changed consent
     * state.
     */
    override fun onConsentInfoUpdate(consentState: GDPRConsentState?, isNewState: Boolean) {

    }

    override fun onConsentNeedsToBeRequested(data: GDPRPreperationData?) {
        // Reuses the setup stored by checkGdpr together with the location from the preparation
        // data; a null data argument throws at the !!.
        GDPR.getInstance().showDialog(this, setup, data!!.location)
    }
}
