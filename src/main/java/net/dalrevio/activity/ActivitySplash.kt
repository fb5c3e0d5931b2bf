/*
 * Runs at launch: when the network is available, it fetches a settings object and copies its ad
 * keys, unit ids and interstitial bounds into the shared fields of AdsUtils. Only after that does
 * it make a second request whose reply decides between an update dialog and opening MainActivity.
 * Without a connection it shows a dialog that can only retry or exit. The two requests run in
 * sequence, so AdsUtils is filled before MainActivity is started on any path. A type 0 update
 * dialog can be skipped; any other type offers only the store link.
 */
package net.dalrevio.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import net.dalrevio.R
import net.dalrevio.base.BaseActivity
import net.dalrevio.databinding.ActivitySplashBinding
import net.dalrevio.utils.AdsUtils
import net.dalrevio.utils.NetUtils
import net.dalrevio.utils.Utils

class ActivitySplash : BaseActivity<ActivitySplashBinding>() {

    /**
     * Assigned only in showUpdateDialog, just before the dialog reads it.
     */
    private lateinit var updateMessage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
    }

    private fun getData() {
        if (Utils.isNetworkAvailable(this)) {
            binding.loadingData.visibility = View.VISIBLE
            val url = "https://wallpaper-api.example/?app_id=net.dalrevio.doll_wallpaper&fungsi=setting"
            // The callback expects a non-null response with an "adsonlineconfig" object; it hides
            // the loader and moves on only after every field below is stored.
            NetUtils.getAsObject(url) { response ->
                response!!.get("adsonlineconfig").asJsonObject.apply {
                    AdsUtils.SWITCH_ADS = get("ADS_PRIORITY_NO_1").asString
                    AdsUtils.SWITCH_ADS_2 = get("ADS_PRIORITY_NO_2").asString

                    AdsUtils.ADMOB_BANNER = get("ADMOB_BANNER").asString
                    AdsUtils.ADMOB_INTERSTITIAL = get("ADMOB_INTERSTITIALS").asString
                    AdsUtils.ADMOB_OPEN = get("ADMOB_APP_OPEN").asString
                    AdsUtils.ADMOB_REWARD = get("ADMOB_REWARD").asString


                    AdsUtils.FAN_BANNER = get("FAN_BANNER").asString
                    AdsUtils.FAN_INTERSTITIAL = get("FAN_INTERSTITIAL").asString
                    AdsUtils.FAN_REWARD = get("FAN_REWARD").asString


                    AdsUtils.UNITY_GAME_ID = get("UNITY_GAME_ID").asString
                    AdsUtils.UNITY_BANNER_ID = get("UNITY_BANNER_ID").asString
                    AdsUtils.UNITY_INTER_ID = get("UNITY_INTER_ID").asString
                    AdsUtils.UNITY_REWARD_ID = get("UNITY_REWARD_ID").asString

                    // The two bounds are read as ints; every other setting is stored as a string.
                    AdsUtils.INTERSTITIAL_RANDOM_START =get("INTERSTITIAL_RANDOM_START").asInt
                    AdsUtils.INTERSTITIAL_RANDOM_END =get("INTERSTITIAL_RANDOM_END").asInt

                    binding.loadingData.visibility = View.GONE
                    // Chained here so that the update request starts only after the ad settings
                    // are in place.
                    checkUpdate()
                }
            }
        } else {
            showNoConnectionDialog()
        }
    }

    private fun checkUpdate() {
        binding.updateCheck.visibility = View.VISIBLE
        NetUtils.getAsObject("https://wallpaper-api.example/?app_id=net.dalrevio.doll_wallpaper&fungsi=notif") { response ->
            response!!.apply {
            // When the server turns update checks off, the app goes straight to MainActivity.
            if (get("checkUpdate").asBoolean) {
                // An update is offered unless the server reports this exact version and package
                if (get("versionName").asString != "1.50" ||
                    get("appPackageName").asString != "net.dalrevio.doll_wallpaper") {
                    binding.updateCheck.visibility = View.GONE

                    // The store link uses the package name the server sends, not this app's own.
                    showUpdateDialog(get("appPackageName").asString, get("updateDialogType").asInt)
                } else {
                    binding.updateCheck.visibility = View.GONE
                    startActivity(Intent(this@ActivitySplash, MainActivity::class.java))
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish()
                }
            } else {
                binding.updateCheck.visibility = View.GONE
                startActivity(Intent(this@ActivitySplash, MainActivity::class.java))
                finish()
            }
        }
        }
    }


    private fun showNoConnectionDialog() {
        // The dialog cannot be closed with Back or an outside tap, so a choice is forced;
        // Reconnect runs getData again, which shows this dialog again if still offline.
        binding.loadingView.visibility = View.GONE
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.no_connection_title))
        builder.setMessage(getString(R.string.no_connection_message))
            .setCancelable(false).setPositiveButton("Reconnect") { d, _ ->
                binding.loadingView.visibility = View.VISIBLE
                getData()
                d.dismiss()
            }.setNeutralButton("Exit") { d, _ ->
                d.dismiss()
                // Closes this activity and any below it in the same task.
                finishAffinity()
            }

        val alert = builder.create()
        alert.show()
    }

    private fun showUpdateDialog(packageName: String, dialogType: Int) {
        binding.loadingView.visibility = View.GONE
        val builder = AlertDialog.Builder(this)

        // A dialogType of 0 gives the normal message; 1, 2 or any other value gives the forced
        // message.
        updateMessage = when(dialogType){
            0 -> getString(R.string.update_message)
            else -> getString(R.string.force_update_message)
        }

        builder.setTitle(getString(R.string.update_title))
        builder.setMessage(updateMessage).setCancelable(false)
            .setPositiveButton("Update Now") { d, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                try {
                    // A market: URI needs a store app; if none can handle it, the same listing is
                    // opened as a web URL.
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }
                // Dismissing after the store opens leaves the splash in place without moving on.
                d.dismiss()
            }

        // Only a non-forced update can be skipped
        when(dialogType) {
            // For any type other than 0 no neutral button is added, so with a non-cancelable
            // dialog the store link is the only way out.
            0 -> builder.setNeutralButton("No, Thanks") { d, _ ->
                d.dismiss()
                binding.loadingView.visibility = View.VISIBLE
                startActivity(Intent(this@ActivitySplash, MainActivity::class.java))
                finish()
            }
        }

        val alert = builder.create()
        alert.show()
    }
}
