/*
 * Robolectric tests of Utils. They check that saveImage writes a Bitmap or raw bytes into
 * MediaStore, seen through the shadow content resolver. They also check that dialogUnlock's dialog
 * runs the callback only on the positive button and hides its progress bar half a second after
 * either button.
 */
package net.dalrevio.utils

import android.app.Activity
import android.content.ContentUris
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ProgressBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun saveImageWritesABitmapOrBytesToMediaStore() {
        val context = RuntimeEnvironment.getApplication()
        // The shadow resolver records each insert and lets the test register an output stream for
        // a row's URI, so the bytes written to that row land in saved.
        val resolver = shadowOf(context.contentResolver)
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        // The test expects the Bitmap to be stored as a PNG at quality 100, byte for byte.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Each insert of this test gets the next id, from 1.
        for ((id, picture, bytes) in listOf(Triple(1L, bitmap, png), Triple(2L, byteArrayOf(1, 2, 3), byteArrayOf(1, 2, 3)))) {
            val saved = ByteArrayOutputStream()
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), saved)
            Utils.saveImage(context, picture, "doll")
            val entry = resolver.insertStatements.last().contentValues
            // Both cases are recorded as image/png in DCIM/Doll Wallpaper, the raw bytes included.
            assertEquals(listOf("doll", "image/png", "DCIM/Doll Wallpaper"), listOf(MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH).map { entry.getAsString(it) })
            assertArrayEquals(bytes, saved.toByteArray())
            assertEquals("Picture saved successfully", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun unlockDialogRunsTheCallbackOnYesOnlyAndHidesTheBarAfterHalfASecond() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        // The negative button comes first, then the positive one, so the callback count must be 0
        // and then 1.
        for ((button, runs) in listOf(BUTTON_NEGATIVE to 0, BUTTON_POSITIVE to 1)) {
            val bar = ProgressBar(activity)
            var unlocked = 0
            Utils.dialogUnlock(activity, "Unlock this wallpaper?", bar) { unlocked++ }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Unlock this wallpaper?", shadowOf(dialog).title)
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.getButton(button).performClick()
            // idle runs the main looper's pending tasks without moving its clock, so the click has
            // been handled but no delay has passed yet.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(runs, unlocked)
            // Right after either button the bar is still shown; it is gone only once 500 ms pass
            // on the looper's clock.
            assertEquals(View.VISIBLE, bar.visibility)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(View.GONE, bar.visibility)
        }
    }
}
