/*
 * Runs each request on a cached thread pool, so several can be in flight and their callbacks reach
 * the main thread in completion order, not call order. init must run before the first request;
 * otherwise reading the handler throws inside the try and the request is only logged.
 */
package net.dalrevio.utils

import android.content.Context
import android.os.Handler
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.dalrevio.activity.App
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends each GET off the main thread and hands the parsed JSON body to the callback on the main
 * thread. When the system property api.base is set (e.g. http://127.0.0.1:8089), the request goes
 * to that scheme, host and port, keeping the URL's path and query.
 */
object NetUtils {
    private lateinit var mainHandler: Handler
    private val executor = Executors.newCachedThreadPool()

    fun init(context: Context) {
        mainHandler = Handler(context.mainLooper)
    }

    fun getAsObject(url: String, callback: (JsonObject?) -> Unit) {
        executor.execute {
            try {
                // Example: with api.base set, a url whose path and query are /p?fungsi=latest
                // becomes api.base followed by /p?fungsi=latest.
                val target = System.getProperty("api.base")?.let { it + URL(url).file } ?: url
                val response = URL(target).openStream().bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
                mainHandler.post { callback(response) }
            } catch (e: Exception) {
                // A failed request is only logged; the callback is not called.
                App.log("NET: FAILED - $url - $e")
            }
        }
    }
}
