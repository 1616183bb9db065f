/*
 * Checks the POSTS tab against the test server's timeline: the row types and their content, and
 * video taps that open an outside player. It also covers paging when the list reaches its end,
 * albums whose pages live in child fragments, and downloads into the public downloads folder that
 * wait for the storage permission. The main and list fields are read by every helper here, so each
 * test sets them first, through openPosts or directly. row scrolls before looking up a holder
 * because the RecyclerView binds only rows near what is on screen.
 */
package com.daltalor.collabmate

import android.content.Intent
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.daltalor.collabmate.main.MainActivity
import com.daltalor.collabmate.main.PostsListAdapter
import com.daltalor.collabmate.main.carouselfragments.CarouselPhotoFragment
import com.daltalor.collabmate.main.carouselfragments.CarouselVideoFragment
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostsTest : AppHost() {

    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    /**
     * Logs in, opens the POSTS tab and waits for the first page of the timeline.
     */
    private fun openPosts() {
        main = logIn()
        // Pager page 2 is the POSTS tab.
        main.pager.currentItem = 2
        list = main.supportFragmentManager.fragments.filterIsInstance<PostsFragment>().single().postsList
        // The first page holds three rows, and waiting also for a bound row 0 makes the rows
        // usable at once.
        waitUntil { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(0) != null }
    }

    private fun row(position: Int): android.view.View {
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun assertOpensVideo(tap: () -> Unit) {
        tap()
        // The tap starts the player by intent, and the test reads that start rather than opening
        // anything.
        val player = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, player.action)
        assertEquals("video/*", player.type)
        // The expected address is the server's address plus the media path, so the player is sent
        // straight to the server's file.
        assertEquals(server.address + "/media/clip.mp4", player.dataString)
    }

    /**
     * Casts the row's holder to the album holder; the cast fails if the row at that position is of
     * another type.
     */
    private fun carousel(position: Int) = list.findViewHolderForAdapterPosition(position) as PostsListAdapter.ViewHolderCarousel

    /**
     * Returns the extensions of the user's saved files, sorted, or an empty list when the folder
     * does not exist yet.
     */
    private fun saved(user: String) =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "instaDown/posts/$user")
                    .listFiles().orEmpty().map { it.extension }.sorted()

    @Test
    fun timelineListsRowsOpensVideosAndPagesAtTheEnd() {
        openPosts()
        // The three rows must come back with the adapter's view types 1, 2 and 8, in that order.
        assertEquals(listOf(1, 2, 8), (0..2).map { list.adapter!!.getItemViewType(it) })
        val photo = row(0)
        assertEquals("anna", photo.findViewById<TextView>(R.id.username).text)
        assertEquals("Red morning", photo.findViewById<TextView>(R.id.post_caption).text)
        waitUntil { photo.findViewById<ImageView>(R.id.post_image).drawable != null }

        assertOpensVideo { row(1).findViewById<ImageView>(R.id.video_thumb).performClick() }

        val album = row(2)
        assertEquals("Album of two", album.findViewById<TextView>(R.id.post_caption).text)
        assertEquals(2, carousel(2).viewPager.adapter!!.count)
        val postsFragment = main.supportFragmentManager.fragments.filterIsInstance<PostsFragment>().single()
        // The album's pages are fragments in PostsFragment's child manager, so the test reaches
        // them there, and single below checks there is one of each.
        waitUntil { postsFragment.childFragmentManager.fragments.filterIsInstance<CarouselVideoFragment>().isNotEmpty() }
        assertNotNull(postsFragment.childFragmentManager.fragments.filterIsInstance<CarouselPhotoFragment>().single())
        val carouselVideo = postsFragment.childFragmentManager.fragments.filterIsInstance<CarouselVideoFragment>().single()
        assertOpensVideo { carouselVideo.view!!.findViewById<ImageView>(R.id.carousel_photo).performClick() }

        // the second page holds a row without a post, which is left out, p4 and a second album
        waitUntil { list.adapter!!.itemCount == 5 }
        // Row 3 is the first row taken from the second page.
        assertEquals("Yellow evening", row(3).findViewById<TextView>(R.id.post_caption).text)
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "h2400dp")
    fun albumsShownTogetherEachHoldTheirOwnPages() {
        main = logIn()
        main.pager.currentItem = 2
        list = main.supportFragmentManager.fragments.filterIsInstance<PostsFragment>().single().postsList
        waitUntil { list.adapter!!.itemCount == 5 && list.findViewHolderForAdapterPosition(4) != null }
        // Four pages in total must be attached before the split is checked, so two in each album
        // shows that neither took the other's pages.
        waitUntil { carousel(2).viewPager.childCount + carousel(4).viewPager.childCount == 4 }
        assertEquals(2, carousel(2).viewPager.childCount)
        assertEquals(2, carousel(4).viewPager.childCount)
    }

    @Test
    fun downloadsSavePhotoVideoAndAlbumOnlyWithPermission() {
        openPosts()
        waitUntil { row(0).findViewById<ImageView>(R.id.post_image).drawable != null }
        row(0).findViewById<ImageView>(R.id.post_download).performClick()
        assertEquals(app.getString(R.string.message_posts_downloading), ShadowToast.getTextOfLatestToast())
        // After a denial not even the base folder exists, so nothing was written before the
        // permission.
        answerPermission(main, false)
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "instaDown").exists())

        row(0).findViewById<ImageView>(R.id.post_download).performClick()
        // The next tap asks for the permission again, and granting it now saves the photo as a
        // png.
        answerPermission(main, true)
        waitUntil { saved("anna") == listOf("png") }
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.image_saved) }

        // Once the permission is granted, later downloads start without a new request.
        row(1).findViewById<ImageView>(R.id.post_download).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_saved) }
        assertEquals(listOf("mp4"), saved("ben"))

        val album = row(2)
        // The album's first page must show its image before the download, and the album's two
        // items are saved as one mp4 and one png.
        waitUntil { album.findViewById<ImageView>(R.id.carousel_photo)?.drawable != null }
        album.findViewById<ImageView>(R.id.post_download).performClick()
        waitUntil { saved("chloe") == listOf("mp4", "png") }

        // With the server stopped, a repeated video download fails, and the test expects the video
        // error toast.
        server.stop()
        row(1).findViewById<ImageView>(R.id.post_download).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_error) }
    }
}
