package com.daltalor.collabmate

import android.os.Environment
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.daltalor.collabmate.main.StoriesListAdapter
import com.daltalor.collabmate.main.mainfragments.StoriesFragment
import com.daltalor.collabmate.storyview.StoryViewActivity
import com.daltalor.collabmate.storyview.storyviewfragments.StoryPhotoFragment
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoriesTest : AppHost() {

    /**
     * Recomputed on each access; the photo test expects it to be absent after a refused permission
     * and to hold exactly one file after a granted one.
     */
    private val storiesFolder
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "instaDown/stories/anna")

    /**
     * Logs in, waits for the reels tray and taps the first user's row.
     */
    private fun openFirstStory(): StoryViewActivity {
        val row = firstRow()
        // The profile picture arrives asynchronously, so the row is clicked only once it has been
        // drawn.
        waitUntil { row.profilePic.drawable != null }
        assertEquals("anna", row.username.text)
        // A changed data set fails here, before any story is opened.
        assertEquals(2, (row.itemView.parent as RecyclerView).adapter!!.itemCount)
        row.itemView.performClick()
        return next()
    }

    private fun firstRow(): StoriesListAdapter.ViewHolder {
        val stories = logIn().supportFragmentManager.fragments.filterIsInstance<StoriesFragment>().single()
        // The list fills only after the reels tray request answers, so position 0 may have no
        // holder right after login.
        waitUntil { stories.storiesList.findViewHolderForAdapterPosition(0) != null }
        return stories.storiesList.findViewHolderForAdapterPosition(0) as StoriesListAdapter.ViewHolder
    }

    /**
     * single() fails the test unless exactly one fragment of type T is attached; with two pages
     * the pager keeps both attached, so either type is found whichever page is current.
     */
    private inline fun <reified T : Fragment> page(story: StoryViewActivity): T =
            story.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun tappingUserOpensOnePagePerStoryItem() {
        val story = openFirstStory()
        assertEquals(2, story.pager.adapter!!.count)
        page<StoryPhotoFragment>(story)
        // the video page beside the shown one plays only while it is shown
        val video = page<StoryVideoFragment>(story).view!!.findViewById<VideoView>(R.id.story_video)
        assertFalse(video.isPlaying)
        story.pager.currentItem = 1
        assertTrue(video.isPlaying)
        story.pager.currentItem = 0
        assertFalse(video.isPlaying)
    }

    @Test
    fun unreachableServerOpensNoStory() {
        val row = firstRow()
        runRequestsInPlace()
        // The row was fetched while the server ran, so only the request made by the click fails.
        server.stop()
        row.itemView.performClick()
        // Runs the work posted to the main thread, so an activity start caused by the click would
        // already be recorded.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun storyPhotoIsSavedAsPngOnlyWithPermission() {
        val story = openFirstStory()
        val photo = page<StoryPhotoFragment>(story).view!!
        assertEquals("anna", photo.findViewById<TextView>(R.id.username_bottom).text)
        waitUntil { photo.findViewById<ImageView>(R.id.story_photo).drawable != null }

        photo.findViewById<ImageView>(R.id.download_btn).performClick()
        answerPermission(story, false)
        // A refusal leaves not even the folder behind.
        assertFalse(storiesFolder.exists())

        photo.findViewById<ImageView>(R.id.download_btn).performClick()
        answerPermission(story, true)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.image_saved) }
        // single() also shows that the refused attempt wrote nothing.
        val saved = storiesFolder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".png"))
        // A PNG signature holds the ASCII letters PNG at bytes 1 to 3, so this checks the content
        // as well as the name.
        assertEquals("PNG", String(saved.readBytes(), 1, 3))
    }

    @Test
    fun storyVideoPlaysAndIsSavedAsMp4OrReportsError() {
        val story = openFirstStory()
        story.pager.currentItem = 1
        val video = page<StoryVideoFragment>(story).view!!
        assertEquals(server.address + "/media/clip.mp4", shadowOf(video.findViewById<VideoView>(R.id.story_video)).videoPath)

        video.findViewById<ImageView>(R.id.download_btn_vid).performClick()
        answerPermission(story, true)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_saved) }
        val saved = storiesFolder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".mp4"))
        // Byte equality with the data set's file shows that the download is a verbatim copy.
        assertTrue(saved.readBytes().contentEquals(File("stubs/instagramserver/media/clip.mp4").readBytes()))

        server.stop()
        // No permission is answered here, so the grant given above is relied upon; with the server
        // stopped, the download must end in the error toast.
        video.findViewById<ImageView>(R.id.download_btn_vid).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_error) }
    }
}
