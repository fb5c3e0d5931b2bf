/*
 * Provides standalone helpers for checking connectivity, saving an image into a DCIM subfolder
 * named after the app, and showing a Yes/No unlock dialog. The helpers share no state. Apart from
 * isNetworkAvailable, they report their outcome through App.toast or a callback rather than
 * through a return value.
 */
package net.dalrevio.utils

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ProgressBar
import net.dalrevio.R
import net.dalrevio.activity.App
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object Utils {
    /**
     * Returns true when the active network is connected or still connecting;
     * isConnectedOrConnecting already covers isConnected. No active network, or any exception
     * while querying, gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            info != null && (info.isConnected || info.isConnectedOrConnecting)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The bitmap argument may be a Bitmap, which is compressed to PNG, or a ByteArray, which is
     * written unchanged. Any other type leaves the output empty but still shows the success toast.
     */
    fun saveImage(context: Context, bitmap: Any, name: String) {
        var fos: OutputStream? = null
        var imageUri: Uri? = null
        try {
            // On API 29 and above the image goes through MediaStore into DCIM/<app name>. On older
            // versions it is written directly to the public DCIM directory path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + context.getString(R.string.app_name))
                }

                // If insert returns null, or the stream cannot be opened, the !! operators throw
                // and the catch below reports the error.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                fos = resolver.openOutputStream(imageUri!!)!!
            } else {
                val imagesDir = "${
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                }${File.separator}${context.getString(R.string.app_name)}"

                val file = File(imagesDir)
                // mkdir creates only the final folder. If that fails, the FileOutputStream below
                // throws and the catch shows the error toast.
                if (!file.exists()) {
                    file.mkdir()
                }

                // Only this path appends the .png extension; the MediaStore path passes the name
                // unchanged as the display name, alongside the image/png MIME type.
                val image = File(imagesDir, "$name.png")
                fos = FileOutputStream(image)
            }

            if (bitmap is Bitmap) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            if (bitmap is ByteArray) {
                fos.write(bitmap)

            }

            fos.flush()
            fos.close()
            App.toast("Picture saved successfully")

        } catch (e: Exception) {
            // The stream is closed and a half-written media entry removed.
            runCatching { fos?.close() }
            imageUri?.let { context.contentResolver.delete(it, null, null) }
            App.toast("Error while saving image")
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Yes dismisses it, runs the callback and hides the
     * progress bar 500 ms later. No hides the progress bar after the same delay without running
     * the callback.
     */
    fun dialogUnlock(context: Context, desc: String, progressBar: ProgressBar, callback: () -> Unit) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(desc)
            .setCancelable(false)
            .setPositiveButton("Yes") { d: DialogInterface, _: Int ->
                d.dismiss()
                callback()
                // Dialog button handlers run on the UI thread, so myLooper returns that thread's
                // looper and the delayed hide runs there as well.
                Handler(Looper.myLooper()!!).postDelayed({
                    progressBar.visibility = View.GONE
                }, 500)
            }
            .setNegativeButton("No") { d: DialogInterface, _: Int ->
                d.dismiss()
                Handler(Looper.myLooper()!!).postDelayed({
                    progressBar.visibility = View.GONE
                }, 500)
            }
        val alert: AlertDialog = builder.create()
        alert.show()
    }
}
