/*
 * Records a live DASH stream, or a finished one, into a per-user folder under the public Downloads
 * directory, then joins the pieces with FFmpeg. For a live stream, downloadLiveStream polls the
 * manifest every two seconds through downloadAllSegments, which builds segment URLs from the
 * manifest's templates and saves each one via download. Polling stops once a Cache-Control check
 * sets isAborted. For a finished stream, downloadPostLiveStream saves one video file and one audio
 * file from the BaseURL entries. Both paths end in initFFMpeg, whose load callback runs
 * stitchFiles or stitchFilesPost; a successful mux then deletes the folder's contents except the
 * paths in filesNotToDelete.
 */
package com.daltalor.collabmate.services.instagram

import android.content.Context
import android.os.Environment
import android.util.Log

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.daltalor.collabmate.extensions.merge
import com.daltalor.collabmate.extensions.randomString

import io.reactivex.Completable
import io.reactivex.Observable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource

class InstagramLiveDownloadService(private val context: Context) {
    companion object {
        /**
         * Namespace URI used to find AdaptationSet elements; the builder is namespace-aware, so
         * elements in any other namespace are not matched.
         */
        private const val MPD_SCHEMA = "urn:mpeg:dash:schema:mpd:2011"
        private const val POLL_INTERVAL_MS = 2000L
    }

    /**
     * Assigned only in initFFMpeg; both stitch methods read it and are reached only from the
     * loadBinary callback there, so it is set by then.
     */
    private lateinit var ffMpeg: FFmpeg

    /**
     * Absolute paths that deleteRecursive skips: the finished output and, in stitchFilesPost, any
     * earlier _complete files.
     */
    private val filesNotToDelete = mutableListOf<String>()
    /**
     * Shared across calls on one instance and never cleared here, so once set, a later
     * downloadLiveStream call skips polling and goes straight to stitching.
     */
    private var isAborted = false

    /**
     * Rebuilt on each poll: cleared, then filled with the two attribute-built URLs for video and
     * audio followed by the timed segment URLs.
     */
    private val segmentUrls: ArrayList<String> = ArrayList()
    /**
     * Element children of each SegmentTimeline; assigned fresh on a poll only when both
     * representations are found.
     */
    private lateinit var vidSegList: ArrayList<Node>
    private lateinit var audSegList: ArrayList<Node>

    /**
     * Fetches url and writes it under Downloads/instaDown/live/<username>, returning the written
     * file's absolute path; if existingFile is non-empty, its bytes are copied in first and the
     * download is appended after them.
     */
    private fun download(url: String, existingFile: String, isAudio: Boolean, username: String): String {
        Log.d("DOWNLOAD", "Url: $url")
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val downloadFolder = path.absolutePath + "/instaDown/live/$username"

        val httpConnection = URL(url).openConnection() as HttpURLConnection
        httpConnection.requestMethod = "GET"
        httpConnection.connect()

        val folder = File(downloadFolder)

        if (!folder.exists()) {
            folder.mkdirs()
        }

        val fileName: String
        // Naming by the URL's last path part gives one file per segment, so a segment listed again
        // in a later poll lands on the same file and is rewritten, not duplicated. Example: a URL
        // ending /12345.m4v saves as 12345.m4v.
        if (url.contains(".m4a")) {
            val nameStartIndex = url.lastIndexOf("/") + 1
            fileName = url.substring(nameStartIndex, url.length)
        } else if (url.contains(".m4v")) {
            val nameStartIndex = url.lastIndexOf("/") + 1
            fileName = url.substring(nameStartIndex, url.length)
        } else if (!isAudio) {
            fileName = "${randomString(7)}.mp4"
        } else {
            fileName = "${randomString(7)}_AUDIO.mp4"
        }

        val file = File(folder, fileName)

        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.createNewFile()
        }

        // Opening the stream truncates any earlier file of the same name before writing.
        val fileOutputStream = FileOutputStream(file)

        if (existingFile.isNotEmpty()) {
            val existingFileInputStream = FileInputStream(existingFile)

            val bufferExisting = ByteArray(1024)
            var byteReadBytesExisting = existingFileInputStream.read(bufferExisting)

            while (byteReadBytesExisting != -1) {
                fileOutputStream.write(bufferExisting, 0, byteReadBytesExisting)
                byteReadBytesExisting = existingFileInputStream.read(bufferExisting)
            }

            existingFileInputStream.close()
        }

        val downloadInputStream = httpConnection.inputStream

        // Copied in 1024-byte chunks until read returns -1 at end of stream.
        val buffer = ByteArray(1024)
        var byteReadBytes = downloadInputStream.read(buffer)

        while (byteReadBytes != -1) {
            fileOutputStream.write(buffer, 0, byteReadBytes)
            byteReadBytes = downloadInputStream.read(buffer)
        }

        downloadInputStream.close()
        fileOutputStream.close()

        return file.absolutePath
    }

    /**
     * Handles one manifest poll: reads the manifest, picks the video and audio representations,
     * turns their timelines into segment URLs and downloads them. It returns early and marks the
     * stream aborted when the Cache-Control check trips; if either representation is missing,
     * nothing is downloaded.
     */
    private fun downloadAllSegments(mpdUrl: String, username: String) {
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        documentBuilderFactory.isNamespaceAware = true
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()

        val mpdConnection = URL(mpdUrl).openConnection()

        // Only the header's last character is read, as a digit. Example: a value ending in 2 gives
        // 2 > 1 and aborts; no-cache ends in e, which parses to null, counts as 0 and continues.
        if (mpdConnection.getHeaderField("Cache-Control") != null) {
            val cacheControl = mpdConnection.getHeaderField("Cache-Control")
            if ((cacheControl.substring(cacheControl.length - 1).toIntOrNull() ?: 0) > 1) {
                Log.d("LIVE", "ABORTED?")
                isAborted = true
                return
            }
        }

        val mpdInputStream = mpdConnection.getInputStream()
        val doc = documentBuilder.parse(mpdInputStream)
        val adaptationSets = doc.getElementsByTagNameNS(MPD_SCHEMA, "AdaptationSet")

        println("LIVE  Size: " + adaptationSets.length)

        // The first AdaptationSet in document order is taken as video and the second as audio.
        val videoAdaptationSet = adaptationSets.item(0)
        val audioAdaptationSet = adaptationSets.item(1)

        val videoRepresentationNodes = videoAdaptationSet.childNodes
        var videoRepresentation: Element? = null
        // Picks the element child whose first attribute value equals live-hd-v, ignoring case; if
        // several match, the last one wins.
        for (i in 0 until videoRepresentationNodes.length) {
            if (videoRepresentationNodes.item(i).nodeType == Node.ELEMENT_NODE) {
                val child = (videoRepresentationNodes.item(i) as Element)
                val videoRepresentationAttributesAttr = child.attributes
                val videoRepresentationIdNode = videoRepresentationAttributesAttr.item(0)
                if (videoRepresentationIdNode.nodeValue.equals("live-hd-v", true)) {
                    Log.d("LIVE", "AMAZING")
                    videoRepresentation = child
                }
            }
        }

        var audioRepresentation: Element? = null
        val audioRepresentationNodes = audioAdaptationSet.childNodes
        // No filter here: the last element child of the audio set becomes the representation.
        for (i in 0 until audioRepresentationNodes.length) {
            if (audioAdaptationSet.childNodes.item(i).nodeType == Node.ELEMENT_NODE) {
                audioRepresentation = (audioAdaptationSet.childNodes.item(i) as Element)
            }
        }

        if (videoRepresentation != null && audioRepresentation != null) {
            // Index 1 is used because child lists include text nodes; in indented XML, index 0 is
            // that whitespace text and index 1 is the first element.
            val videoInfoNode = videoRepresentation.childNodes.item(1) // Segments
            val audioInfoNode = audioRepresentation.childNodes.item(1) // Segments

            val videoTimelineInfo = videoInfoNode.childNodes.item(1) // SegmentTimeline
            val audioTimelineInfo = audioInfoNode.childNodes.item(1) // SegmentTimeline

            vidSegList = ArrayList()
            audSegList = ArrayList()
            segmentUrls.clear()

            // List of Segments for Video
            val videoTimelineInfoChild = videoTimelineInfo.childNodes
            // Only element children are kept, so whitespace text between timeline entries is
            // skipped.
            for (i in 0 until videoTimelineInfoChild.length) {
                if (videoTimelineInfo.childNodes.item(i).nodeType == Node.ELEMENT_NODE) {
                    val childNode = videoTimelineInfo.childNodes.item(i)
                    vidSegList.add(childNode)
                }
            }

            // List of Segments for Audio
            val audioTimelineInfoChild = audioTimelineInfo.childNodes
            for (i in 0 until audioTimelineInfoChild.length) {
                if (audioTimelineInfo.childNodes.item(i).nodeType == Node.ELEMENT_NODE) {
                    val childNode = audioTimelineInfo.childNodes.item(i)
                    audSegList.add(childNode)
                }
            }

            // The third attribute of the segment element is appended to the manifest's directory.
            // Example: manifest x/y/live.mpd with value init.m4v gives x/y/init.m4v, added ahead
            // of the timed segments.
            val videoSegmentNode = videoInfoNode.attributes.item(2)
            val videoSegmentUrl =
                    "${mpdUrl.substring(0, mpdUrl.lastIndexOf("/") + 1)}${videoSegmentNode.nodeValue}"
            segmentUrls.add(videoSegmentUrl)

            val audioSegmentNode = audioInfoNode.attributes.item(2)
            val audioSegmentUrl = "${mpdUrl.substring(0, mpdUrl.lastIndexOf("/") + 1)}${audioSegmentNode.nodeValue}"

            segmentUrls.add(audioSegmentUrl)

            Log.d("LIST", "Vid: " + vidSegList.size + "  -  Audio: " + audSegList.size)

            vidSegList.merge(audSegList)

            // Indexes run over both lists back to back: with 3 video and 2 audio entries, i from 0
            // to 2 reads vidSegList[i], and i 3 and 4 read audSegList[i - 3].
            for (i in 0 until vidSegList.size + audSegList.size) {
                if (i < vidSegList.size) {
                    // The fourth attribute is the template; its $Time$ placeholder is replaced by
                    // the timeline entry's first attribute value. Example: template seg-$Time$.m4v
                    // with entry value 4000 gives seg-4000.m4v.
                    val videoSegmentTemplateNode = videoInfoNode.attributes.item(3)
                    val videoTemplate =
                            "${mpdUrl.substring(0, mpdUrl.lastIndexOf("/") + 1)}${videoSegmentTemplateNode.nodeValue}"

                    val videoRepresentationTimeNode = vidSegList[i].attributes.item(0)
                    val videoSegmentUrl = videoTemplate.replace("\$Time\$", videoRepresentationTimeNode.nodeValue)

                    segmentUrls.add(videoSegmentUrl)
                } else {
                    val audioSegmentTemplateNode = audioInfoNode.attributes.item(3)
                    val audioTemplate =
                            "${mpdUrl.substring(0, mpdUrl.lastIndexOf("/") + 1)}${audioSegmentTemplateNode.nodeValue}"

                    val audioRepresentationTimeNode = audSegList[i - vidSegList.size].attributes.item(0)
                    val audioSegmentUrl = audioTemplate.replace("\$Time\$", audioRepresentationTimeNode.nodeValue)

                    segmentUrls.add(audioSegmentUrl)
                }
            }

            var combinedFilePath = ""
            // Each URL is passed to download; index 0 is passed in both calls, and the first call
            // gets an empty existingFile, so no bytes are prepended.
            for (i in 0 until segmentUrls.size) {
                Log.d("SEGS", "Size: " + segmentUrls.size)
                if (i == 0) {
                    combinedFilePath = download(segmentUrls[i], combinedFilePath, false, username)
                }
                download(segmentUrls[i], "", false, username)
            }
        }

        mpdInputStream.close()
    }

    /**
     * Saves a finished stream from manifest text: one download from each set's BaseURL text, then
     * stitching in post mode.
     */
    private fun downloadPostLive(mpdString: String, username: String) {
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        documentBuilderFactory.isNamespaceAware = true
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()

        val mpdContent = InputSource(StringReader(mpdString))

        val doc = documentBuilder.parse(mpdContent)
        val adaptationSets = doc.getElementsByTagNameNS(MPD_SCHEMA, "AdaptationSet")

        val videoAdaptationSet = adaptationSets.item(0)
        val audioAdaptationSet = adaptationSets.item(1)

        // Child indexes are fixed: item 0 of each set is taken as its representation, then item 0
        // of the video representation and item 1 of the audio one as the BaseURL node.
        val videoRepresentationNode = videoAdaptationSet.childNodes.item(0)
        val videoBaseUrlNode = videoRepresentationNode.childNodes.item(0)

        val audioRepresentationNode = audioAdaptationSet.childNodes.item(0)
        val audioBaseUrlNode = audioRepresentationNode.childNodes.item(1)

        val videoBaseUrl = videoBaseUrlNode.textContent
        // isAudio only matters when the URL has neither .m4a nor .m4v; in that case it adds the
        // _AUDIO marker.
        download(videoBaseUrl, "",false, username)

        val audioBaseUrl = audioBaseUrlNode.textContent
        download(audioBaseUrl, "",true, username)

        // Stitching starts only after both downloads return, because download reads each stream to
        // its end before returning.
        initFFMpeg(true, username)
    }

    /**
     * Lists the user folder's .m4a files in listFiles order; stitchFiles sorts them afterwards.
     */
    private fun getAudioFiles(username: String): java.util.ArrayList<File> {
        val audioFiles = java.util.ArrayList<File>()
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val outputFolder = path.absolutePath + "/instaDown/live/$username"
        val files = File(outputFolder).listFiles()
        for (f in files) {
            if (f.path.endsWith(".m4a")) {
                audioFiles.add(f)
            }
        }
        return audioFiles
    }

    /**
     * Same as getAudioFiles, for .m4v files.
     */
    private fun getVideoFiles(username: String): java.util.ArrayList<File> {
        val videoFiles = java.util.ArrayList<File>()
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val outputFolder = path.absolutePath + "/instaDown/live/$username"
        val files = File(outputFolder).listFiles()
        for (f in files) {
            if (f.path.endsWith(".m4v")) {
                videoFiles.add(f)
            }
        }
        return videoFiles
    }

    /**
     * Joins live segments: concatenates the video parts and the audio parts, in modification
     * order, into two files, then muxes those with stream copy into a randomly named mp4.
     */
    private fun stitchFiles(username: String) {
        val videoFiles = getVideoFiles(username)
        val audioFiles = getAudioFiles(username)
        val userFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/instaDown/live/$username"

        // Ascending by lastModified: for times 1000 and 1500 the difference is -500, below 0, so
        // the older file comes first, matching download order.
        Collections.sort(videoFiles) { f1, f2 -> (f1.lastModified() - f2.lastModified()).compareTo(0L) }
        Collections.sort(audioFiles) { f1, f2 -> (f1.lastModified() - f2.lastModified()).compareTo(0L) }

        val videoOutput =
                "$userFolderPath/stitchedvid.m4v"
        val audioOutput =
                "$userFolderPath/stitchedaud.m4a"

        val videoFile = File(videoOutput)
        val audioFile = File(audioOutput)

        // The lists are built before these files are created, so on a first run neither stitched
        // file is among the inputs; appendBytes then grows each one part by part.
        if (!videoFile.exists() || !audioFile.exists()) {
            videoFile.createNewFile()
            audioFile.createNewFile()
        }

        for (file in videoFiles) {
            videoFile.appendBytes(file.readBytes())
        }

        for (file in audioFiles) {
            audioFile.appendBytes(file.readBytes())
        }

        val finalOutput =
                "$userFolderPath/${randomString(15)}_finalOutput.mp4"
        // -y lets FFmpeg overwrite the output, and both -c options copy the streams without
        // re-encoding.
        ffMpeg.execute(arrayOf("-y", "-i", audioFile.absolutePath, "-i", videoFile.absolutePath, "-c:v", "copy", "-c:a", "copy", finalOutput),
                object : ExecuteBinaryResponseHandler() {
                    override fun onFailure(message: String) {
                        Log.e("LIVE", "Error: $message")
                    }

                    override fun onFinish() {
                        Log.d("LIVE", "Finished")
                    }

                    override fun onSuccess(message: String) {
                        Log.d("LIVE", "Success: $message")
                        // The parts are deleted only once they have been joined.
                        filesNotToDelete.add(finalOutput)
                        // Keeps the output and removes everything else in the folder; the folder
                        // itself stays because it is not empty.
                        deleteRecursive(File(userFolderPath))
                    }
                })
    }

    /**
     * Takes the file whose name contains AUDIO, ignoring case, as audio and any other file as
     * video, then muxes them into a new _complete.mp4. Earlier _complete outputs go into
     * filesNotToDelete so cleanup keeps them.
     */
    private fun stitchFilesPost(username: String) {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val userFolderPath = path.absolutePath + "/instaDown/live/$username"

        val files = File(userFolderPath).listFiles()

        var videoFile = File("")
        var audioFile = File("")

        // If several files match a role, the last one in listFiles order wins.
        for (i in files.indices) {
            Log.d("FFMPEG", files[i].absolutePath)
            if (!files[i].name.contains("_complete")) {
                if (files[i].name.contains("AUDIO", true)) {
                    audioFile = files[i]
                } else {
                    videoFile = files[i]
                }
            } else {
                filesNotToDelete.add(files[i].absolutePath)
            }
        }

        val downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val outputPath = downloadsDirectory.absolutePath + "/instaDown/live/$username/${randomString(7)}_complete.mp4"

        // The output is created after the listing, so it is not picked up as an input; -y lets
        // FFmpeg overwrite this empty file.
        if (!File(outputPath).exists()) {
            File(outputPath).parentFile.mkdirs()
            File(outputPath).createNewFile()
        }

        Log.d("FFMPEG", outputPath)

        ffMpeg.execute(arrayOf("-y", "-i", audioFile.absolutePath, "-i", videoFile.absolutePath, "-c:v", "copy", "-c:a", "copy", outputPath),
                object : ExecuteBinaryResponseHandler() {
                    override fun onFailure(message: String) {
                        Log.e("LIVE", "Error: $message")
                    }

                    override fun onFinish() {
                        Log.d("LIVE", "Finished")
                    }

                    override fun onSuccess(message: String) {
                        Log.d("LIVE", "Success: $message")
                        // The parts are deleted only once they have been joined.
                        filesNotToDelete.add(outputPath)
                        deleteRecursive(File(userFolderPath))
                    }
                })
    }

    /**
     * Depth-first delete that skips listed paths. A directory that still holds a kept file fails
     * to delete; File.delete then returns false and nothing is thrown.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory)
            for (child in fileOrDirectory.listFiles()) {
                if (!filesNotToDelete.contains(child.absolutePath)) {
                    deleteRecursive(child)
                }
            }

        fileOrDirectory.delete()
    }

    /**
     * Runs on subscribe and blocks its thread: it polls until isAborted is set, waiting
     * POLL_INTERVAL_MS between polls, then starts stitching and emits Done once before completing.
     */
    fun downloadLiveStream(mpdUrl: String, username: String): Observable<String> {
        return Observable.create<String> {
            while (!isAborted) {
                Log.d("TEST", "LOOPED")
                downloadAllSegments(mpdUrl, username)
                // The manifest is asked for again once new segments can be in it.
                Thread.sleep(POLL_INTERVAL_MS)
            }

            initFFMpeg(false, username)

            it.onNext("Done")
            it.onComplete()
        }
    }

    /**
     * Runs downloadPostLive on subscribe and completes once both downloads have returned and
     * stitching has been started.
     */
    fun downloadPostLiveStream(mpdString: String, username: String): Completable {
        return Completable.create {
            downloadPostLive(mpdString, username)
            it.onComplete()
        }
    }

    /**
     * Loads the FFmpeg binary and, on success, runs the post or live stitch; ffMpeg is assigned
     * here before either stitch method reads it.
     */
    fun initFFMpeg(post: Boolean, username: String) {
        ffMpeg = FFmpeg.getInstance(context)
        ffMpeg.loadBinary(object : LoadBinaryResponseHandler() {
            override fun onSuccess() {
                if (post) {
                    stitchFilesPost(username)
                } else {
                    stitchFiles(username)
                }
            }
        })
    }
}
