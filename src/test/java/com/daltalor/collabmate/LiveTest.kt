/*
 * Drives the LIVE tab through the app's own screens against the test server. A test logs in, waits
 * for the grid of two broadcasts, taps a cover to download, and checks the files left in the
 * downloads folder. openGrid sets the main field that the tests later pass to answerPermission, so
 * it must run first. The first test inspects the joined file with an ffprobe process, which must
 * be on the path of the machine running the tests.
 */
package com.daltalor.collabmate

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.daltalor.collabmate.main.MainActivity
import com.daltalor.collabmate.main.mainfragments.LiveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveTest : AppHost() {

    private lateinit var main: MainActivity

    /**
     * Logs in, opens the LIVE tab and waits for its grid of finished broadcasts.
     */
    private fun openGrid(): GridView {
        main = logIn()
        // Page 0 of the pager is the LIVE tab, the first of the three tabs.
        main.pager.currentItem = 0
        val grid = main.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single().view!!
                .findViewById<GridView>(R.id.grid_view)
        // Two cells mean both broadcasts from the server are bound; the tests then reach into
        // cells 0 and 1 by position.
        waitUntil { grid.childCount == 2 }
        return grid
    }

    private fun folder(user: String) =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "instaDown/live/$user")

    @Test
    fun tappingBroadcastDownloadsAndJoinsVideoAndAudio() {
        val grid = openGrid()
        val cell = grid.getChildAt(0)
        assertEquals("ben", cell.findViewById<TextView>(R.id.broadcast_username).text)
        val cover = cell.findViewById<ImageView>(R.id.livestream_cover_picture)
        waitUntil { cover.drawable != null }

        cover.performClick()
        // Saving to the public downloads folder asks for a permission first, and granting it lets
        // the download go on.
        answerPermission(main, true)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.live_done) }
        val folder = folder("ben")
        // Exactly one entry means only the joined result is left in the user's folder.
        waitUntil { folder.list()!!.size == 1 }
        val joined = folder.listFiles()!!.single()
        assertEquals(true, joined.name.endsWith("_complete.mp4"))

        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                joined.path).start()
        // Sorting makes the check independent of the order in which ffprobe lists the streams.
        assertEquals(listOf("audio", "video"), probe.inputStream.bufferedReader().readLines().sorted())

        // a view made again for the tab shows the broadcasts once
        val live = main.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
        // Detaching and attaching rebuilds the fragment's view without a new fragment. A count of
        // 2 afterwards, not 4, shows the rebuilt view does not append the broadcasts to those
        // loaded before.
        main.supportFragmentManager.beginTransaction().detach(live).commitNow()
        main.supportFragmentManager.beginTransaction().attach(live).commitNow()
        val progress = live.view!!.findViewById<ProgressBar>(R.id.live_progress_bar)
        waitUntil { progress.visibility == View.GONE }
        assertEquals(2, live.view!!.findViewById<GridView>(R.id.grid_view).count)
    }

    @Test
    fun failedDownloadsKeepWhatTheyGot() {
        val grid = openGrid()
        // anna's broadcast has an audio part that ffmpeg can't read: the parts stay
        grid.getChildAt(1).findViewById<ImageView>(R.id.livestream_cover_picture).performClick()
        answerPermission(main, true)
        waitUntil { ShadowLog.getLogsForTag("LIVE").any { it.msg == "Finished" } }
        // Three entries stay in the folder because the join failed and the downloaded parts were
        // not removed.
        assertEquals(3, folder("anna").list()!!.size)

        // With requests run in place and the server stopped, the failed download is settled by the
        // single idle below.
        runRequestsInPlace()
        server.stop()
        grid.getChildAt(0).findViewById<ImageView>(R.id.livestream_cover_picture).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // orEmpty covers the case where the user's folder was never created.
        assertTrue(folder("ben").list().orEmpty().none { it.endsWith("_complete.mp4") })
    }
}
