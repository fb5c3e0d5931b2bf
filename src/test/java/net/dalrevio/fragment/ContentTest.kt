/*
 * Robolectric tests that open MainActivity on a tab, let the page load from a local TestServer or
 * from the app's database, and check how many items the page shows and how many columns its grid
 * has. Each test gets its own server, which is shut down after it.
 */
package net.dalrevio.fragment

import android.content.ContentValues
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.dalrevio.TestServer
import net.dalrevio.activity.App
import net.dalrevio.activity.MainActivity
import net.dalrevio.databinding.FragmentWallpaperBinding
import net.dalrevio.page
import net.dalrevio.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    /**
     * Items are joined by ", ", so wallpapers("a", "b") gives
     * {"wallpapers":[{"name":"a","image":".../a.jpg"}, {"name":"b","image":".../b.jpg"}]}.
     */
    private fun wallpapers(vararg names: String) =
        """{"wallpapers":[${names.joinToString { """{"name":"$it","image":"https://img.example/$it.jpg"}""" }}]}"""

    private val api = TestServer(
        "latest" to wallpapers("a", "b", "c", "d"),
        "category" to """{"categories":[{"name":"Dress"},{"name":"Hair"},{"name":"Shoes"}]}"""
    )

    /** Opens MainActivity on a tab and waits until the page's list holds [count] items. */
    private fun page(position: Int, count: Int) =
        Robolectric.setupActivity(MainActivity::class.java).page(position) { it == count }.also {
            assertEquals(View.GONE, it.loadingView.visibility)
            assertFalse(it.swipeRefresh.isRefreshing)
        }

    /**
     * The cast throws if the list's layout manager isn't a GridLayoutManager.
     */
    private val FragmentWallpaperBinding.columns get() = (recyclerView.layoutManager as GridLayoutManager).spanCount

    @After
    fun stop() = api.server.shutdown()

    @Test
    fun latestWallpapersFillAThreeColumnGrid() {
        assertEquals(3, page(0, 4).columns)
    }

    @Test
    fun pullToRefreshReplacesTheGrid() {
        val grid = page(0, 4)
        // Changed before the refresh, so the reload gets two items instead of four and the wait
        // below can end.
        api.bodies["latest"] = wallpapers("e", "f")
        // Setting isRefreshing alone doesn't call the listener, so the test turns the spinner on
        // and calls the private listener itself, as a swipe would.
        grid.swipeRefresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(grid.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { grid.recyclerView.adapter!!.itemCount == 2 }
        assertFalse(grid.swipeRefresh.isRefreshing)
    }

    @Test
    fun categoriesAreListed() {
        page(1, 3)
    }

    @Test
    fun storedFavouritesAreShownInTheGrid() {
        // The rows go in before the activity opens, so the page finds them on its first load.
        for (name in listOf("x", "y")) {
            App.database.writableDatabase.insert("favourite", null, ContentValues().apply {
                put("name", name)
                put("image", "https://img.example/$name.jpg")
            })
        }
        assertEquals(3, page(2, 2).columns)
    }
}
