// The README's start command: starts the stubs/ API server on loopback, points NetUtils at it through
// api.base and launches ActivitySplash under Robolectric, the host here. The host's part is to start
// the activity that the splash asks for. Then it prints what the main screen shows.
// Run: mvn -q test -Dtest=StartExample
package net.dalrevio

import android.widget.ImageView
import android.widget.TextView
import net.dalrevio.activity.ActivitySplash
import net.dalrevio.activity.MainActivity
import net.dalrevio.adapter.TabAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        // The same port goes to the stub server, to the socket probe and into api.base, so all
        // three must agree.
        val port = 8089
        // The stub runs as a separate python3 process with its error output discarded, so a
        // failing stub shows up only as a wait below timing out.
        val server = ProcessBuilder("python3", "stubs/api_server.py", "$port").redirectError(ProcessBuilder.Redirect.DISCARD).start()
        try {
            // Connecting and closing a socket succeeds only once the server listens; waitFor
            // retries every 10 ms and gives up after ten seconds.
            waitFor { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
            System.setProperty("api.base", "http://127.0.0.1:$port")
            val splash = Robolectric.setupActivity(ActivitySplash::class.java)
            waitFor { splash.isFinishing }
            // Robolectric records the splash's startActivity instead of running it, so the
            // recorded intent is used to build and set up MainActivity.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            println("Title: ${main.binding.toolbar.title}")
            val tabs = main.binding.viewPagerTab
            val pages = main.binding.viewpager.adapter as TabAdapter
            println("Tabs: " + (0 until tabs.tabCount).joinToString { pages.createFragment(it).javaClass.simpleName })
            // Waits until the first page's list holds at least one wallpaper before its children
            // are read.
            val wallpapers = main.page(0) { it > 0 }.recyclerView
            println("Wallpapers: " + (0 until wallpapers.childCount).joinToString { (wallpapers.getChildAt(it) as ImageView).contentDescription })
            val categories = main.page(1) { it > 0 }.recyclerView
            println("Categories: " + (0 until categories.childCount).joinToString { (categories.getChildAt(it) as TextView).text })
        } finally {
            // Runs even when a wait or cast fails, so the python process does not outlive the
            // test.
            server.destroy()
        }
    }
}
