// Stand-in for the GDPR consent dialog library (com.michaelflisar.gdprdialog), which isn't served here.
// It keeps the user's choice in SharedPreferences: a stored choice is reported at once, else the app
// is asked to show the dialog. No location can be looked up here.
package com.michaelflisar.gdprdialog

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData

enum class GDPRConsentState { NO_CONSENT, NON_PERSONAL_CONSENT_ONLY, PERSONAL_CONSENT }

/**
 * Only UNDEFINED exists in this stub, unlike the library, whose location enum also has values for
 * inside and outside the EEA. That is why checkIfNeedsToBeShown always passes UNDEFINED.
 */
enum class GDPRLocation { UNDEFINED }

enum class GDPRLocationCheck {
    TIMEZONE;

    companion object {
        @JvmField
        val DEFAULT = arrayOf(TIMEZONE)
    }
}

object GDPRDefinitions {
    const val ADMOB = "AdMob"
}

class GDPRSetup(vararg val networks: String) {
    var privacyPolicy = ""
        private set
    var allowNoConsent = false
        private set
    var forceSelection = false
        private set

    fun withPrivacyPolicy(url: String) = apply { privacyPolicy = url }
    fun withAllowNoConsent(allow: Boolean) = apply { allowNoConsent = allow }
    fun withForceSelection(force: Boolean) = apply { forceSelection = force }

    // Accepted; the stand-in's plain dialog doesn't use them.
    fun withPaidVersion(paid: Boolean) = this
    fun withExplicitAgeConfirmation(explicit: Boolean) = this
    fun withCheckRequestLocation(vararg checks: GDPRLocationCheck) = this
    fun withBottomSheet(bottomSheet: Boolean) = this
    fun withCustomDialogTheme(theme: Int) = this
    fun withShortQuestion(shortQuestion: Boolean) = this
    fun withNoToolbarTheme(noToolbarTheme: Boolean) = this
    fun withShowPaidOrFreeInfoText(show: Boolean) = this
}

class GDPR private constructor() {
    interface IGDPRCallback {
        fun onConsentInfoUpdate(consentState: GDPRConsentState?, isNewState: Boolean)
        fun onConsentNeedsToBeRequested(data: GDPRPreperationData?)
    }

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)
    }

    fun checkIfNeedsToBeShown(activity: AppCompatActivity, setup: GDPRSetup) {
        // The cast is checked only at run time, so an activity that does not implement
        // IGDPRCallback fails here with ClassCastException.
        val callback = activity as IGDPRCallback
        val stored = preferences.getString("consent", null)
        if (stored != null) callback.onConsentInfoUpdate(GDPRConsentState.valueOf(stored), false)
        else callback.onConsentNeedsToBeRequested(GDPRPreperationData(GDPRLocation.UNDEFINED))
    }

    fun showDialog(activity: AppCompatActivity, setup: GDPRSetup, location: GDPRLocation) {
        fun choose(state: GDPRConsentState) = DialogInterface.OnClickListener { _, _ ->
            preferences.edit().putString("consent", state.name).apply()
            (activity as IGDPRCallback).onConsentInfoUpdate(state, true)
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle("Your consent")
            .setMessage("Ads in this app are served by ${setup.networks.joinToString()}. Privacy policy: ${setup.privacyPolicy}")
            .setCancelable(!setup.forceSelection)
            .setPositiveButton("Personalised ads", choose(GDPRConsentState.PERSONAL_CONSENT))
            .setNeutralButton("Non-personalised ads", choose(GDPRConsentState.NON_PERSONAL_CONSENT_ONLY))
        if (setup.allowNoConsent) builder.setNegativeButton("No consent", choose(GDPRConsentState.NO_CONSENT))
        builder.show()
    }

    companion object {
        private val instance = GDPR()

        @JvmStatic
        fun getInstance() = instance
    }
}
