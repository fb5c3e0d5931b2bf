// Stand-in for the rating prompt library's threshold; see com/suddenh4x/ratingdialog/AppRating.kt.
package com.suddenh4x.ratingdialog.preferences

enum class RatingThreshold { ONE, TWO, THREE, FOUR, FIVE }
