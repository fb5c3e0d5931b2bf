// Stand-in for PRDownloader (com.downloader), which isn't served here. The app only initialises it.
package com.downloader

import android.content.Context

object PRDownloader {
    /**
     * Empty here; PRDownloader's initialize sets up its downloader.
     */
    @JvmStatic
    fun initialize(context: Context) {}
}
