// Stand-in for the rating prompt library (com.suddenh4x.ratingdialog), which isn't served here. It
// counts launches (calls of showIfMeetsConditions) and days in SharedPreferences and shows the
// prompt by the builder's rules. The store's in-app review is a store service: here it is a plain dialog.
package com.suddenh4x.ratingdialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.suddenh4x.ratingdialog.preferences.RatingThreshold
import java.util.concurrent.TimeUnit

object AppRating {
    class Builder(private val activity: AppCompatActivity) {
        private var minimumLaunchTimes = 0
        private var minimumDays = 0
        private var minimumLaunchTimesToShowAgain = 0
        private var minimumDaysToShowAgain = 0

        fun useGoogleInAppReview() = this
        fun setMinimumLaunchTimes(launchTimes: Int) = apply { minimumLaunchTimes = launchTimes }
        fun setMinimumDays(days: Int) = apply { minimumDays = days }
        fun setMinimumLaunchTimesToShowAgain(launchTimes: Int) = apply { minimumLaunchTimesToShowAgain = launchTimes }
        fun setMinimumDaysToShowAgain(days: Int) = apply { minimumDaysToShowAgain = days }

        // Accepted; the in-app review has no star threshold.
        fun setRatingThreshold(ratingThreshold: RatingThreshold) = this

        /** Counts this launch; once shown, the launches and days start again from the showing. */
        fun showIfMeetsConditions(): Boolean {
            val preferences = activity.getSharedPreferences("app_rating", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            val launches = preferences.getInt("launch_times", 0) + 1
            val since = preferences.getLong("since", now)
            val shownBefore = preferences.getBoolean("shown", false)
            val days = TimeUnit.MILLISECONDS.toDays(now - since)
            val show = if (shownBefore) launches >= minimumLaunchTimesToShowAgain && days >= minimumDaysToShowAgain
            else launches >= minimumLaunchTimes && days >= minimumDays
            preferences.edit()
                .putInt("launch_times", if (show) 0 else launches)
                .putLong("since", if (show) now else since)
                .putBoolean("shown", shownBefore || show)
                .apply()
            if (show) AlertDialog.Builder(activity).setTitle("Rate this app").setMessage("Enjoying the app? Leave a review on the store.")
                .setPositiveButton("OK", null).show()
            return show
        }
    }
}
