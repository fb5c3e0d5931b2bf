/*
 * TestServer answers the app's requests on loopback, and the other helpers push the main looper
 * forward, so callbacks that NetUtils or a click posts have run before a test asserts. A test
 * builds its server first, then its activity, then waits or clicks.
 */
package net.dalrevio

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import net.dalrevio.activity.MainActivity
import net.dalrevio.base.BaseFragment
import net.dalrevio.databinding.FragmentWallpaperBinding
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Serves the test's own JSON by the fungsi parameter on loopback; NetUtils reaches it through api.base. */
class TestServer(vararg bodies: Pair<String, String>) : Dispatcher() {
    val bodies = mutableMapOf(*bodies)
    val server = MockWebServer().also {
        it.dispatcher = this
        it.start()
        // Set at construction, so the server built last receives every later request.
        System.setProperty("api.base", "http://${it.hostName}:${it.port}")
    }

    /**
     * A missing or unknown fungsi gets 404, which NetUtils reports as a failed request.
     */
    override fun dispatch(request: RecordedRequest) =
        bodies[request.requestUrl!!.queryParameter("fungsi")]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
}

/** Runs the main looper until the condition holds, as the app's callbacks arrive from other threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // The condition is checked before any idling, so one that already holds returns without
    // running the looper.
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Shows a page of MainActivity and waits until its list holds an item count that [ready] accepts. */
fun MainActivity.page(position: Int, ready: (Int) -> Boolean): FragmentWallpaperBinding {
    binding.viewpager.currentItem = position
    lateinit var page: FragmentWallpaperBinding
    waitFor {
        // ViewPager2 tags each page fragment f plus its item id, which here is the position.
        @Suppress("UNCHECKED_CAST")
        val fragment = supportFragmentManager.findFragmentByTag("f$position") as BaseFragment<FragmentWallpaperBinding>?
        fragment?.view != null && ready(fragment.getBinding().also { page = it }.recyclerView.adapter?.itemCount ?: 0)
    }
    return page
}

fun latestDialog() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

/**
 * A dialog without a title view yields the text null, which matches no real title.
 */
fun Dialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()

fun androidx.appcompat.app.AlertDialog.click(which: Int) {
    getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
