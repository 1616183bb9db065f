package com.daltalor.collabmate

import android.os.Environment
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.daltalor.collabmate.main.mainfragments.LiveFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveTest : AppHost() {

    @Test
    fun tappingBroadcastDownloadsAndJoinsVideoAndAudio() {
        val main = logIn()
        main.pager.currentItem = 0
        val grid = main.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single().view!!
                .findViewById<GridView>(R.id.grid_view)
        waitUntil { grid.childCount == 1 }
        val cell = grid.getChildAt(0)
        assertEquals("ben", cell.findViewById<TextView>(R.id.broadcast_username).text)
        val cover = cell.findViewById<ImageView>(R.id.livestream_cover_picture)
        waitUntil { cover.drawable != null }

        cover.performClick()
        answerPermission(main, true)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.live_done) }
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "instaDown/live/ben")
        waitUntil { folder.list()!!.size == 1 }
        val joined = folder.listFiles()!!.single()
        assertEquals(true, joined.name.endsWith("_complete.mp4"))

        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                joined.path).start()
        assertEquals(listOf("audio", "video"), probe.inputStream.bufferedReader().readLines().sorted())
    }
}
