/*
 * Sets up process-wide state once, before any activity runs: it keeps itself in a companion field
 * so helpers such as toast can reach a context, and opens the favourites repository into a shared
 * field. Network, download, ads and consent libraries are also initialised here. The ads check
 * runs before the splash screen loads remote settings, so it sees whatever AdsUtils holds at that
 * point.
 */
package net.dalrevio.activity

import android.app.Application
import android.os.StrictMode
import android.util.Log
import android.widget.Toast
import com.downloader.PRDownloader
import com.google.android.gms.ads.MobileAds
import com.michaelflisar.gdprdialog.GDPR
import net.dalrevio.database.FavouriteTable
import net.dalrevio.utils.AdsUtils
import net.dalrevio.utils.NetUtils

class App : Application() {

    companion object {
        lateinit var instance: App
        lateinit var database: FavouriteTable

        fun log(any: Any) {
            Log.e("dalrevio : ", " $any")
        }

        fun toast(any: Any) {
            // Relies on instance, so calling it before onCreate throws.
            Toast.makeText(instance.applicationContext, "$any", Toast.LENGTH_SHORT).apply {
                show()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Lifting all thread checks lets disk and network calls on the main thread pass without
        // StrictMode reporting them.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        NetUtils.init(this)
        PRDownloader.initialize(this)
        database = FavouriteTable.getRepo(this)
        if (AdsUtils.isAdmob()) {
            MobileAds.initialize(this)
        }

        GDPR.getInstance().init(this)
    }
}
