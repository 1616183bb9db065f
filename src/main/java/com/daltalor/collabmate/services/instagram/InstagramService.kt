/*
 * Wraps an Instagram4Android client to log in, read timeline, story, reels-tray and live-broadcast
 * data, and save media to shared storage. Each method returns a cold RxJava source whose body
 * sends blocking requests only when subscribed, so the subscriber chooses the thread. A loginToIg
 * Observable must run first, because it assigns the client that every other request reads.
 * Timeline paging keeps its cursor and seen ids between calls, so successive getTimelineItems
 * subscriptions walk forward through the feed.
 */
package com.daltalor.collabmate.services.instagram

import android.app.Activity
import android.os.Environment
import android.util.Log

import com.daltalor.collabmate.extensions.randomString
import com.daltalor.collabmate.utils.LiveStreamDataModel

import dev.daltalor.com.instagram4android.Instagram4Android
import dev.daltalor.com.instagram4android.requests.InstagramFollowRequest
import dev.daltalor.com.instagram4android.requests.InstagramReelsTrayRequest
import dev.daltalor.com.instagram4android.requests.InstagramSearchUsernameRequest
import dev.daltalor.com.instagram4android.requests.InstagramTimelineFeedRequest
import dev.daltalor.com.instagram4android.requests.InstagramUserStoryFeedRequest
import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramLoginResult
import dev.daltalor.com.instagram4android.requests.payload.InstagramReelsTrayFeedResult
import dev.daltalor.com.instagram4android.requests.payload.InstagramSearchUsernameResult
import dev.daltalor.com.instagram4android.requests.payload.InstagramTimelineFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramTimelineFeedResult
import dev.daltalor.com.instagram4android.requests.payload.InstagramUser
import dev.daltalor.com.instagram4android.requests.payload.InstagramUserStoryFeedResult
import dev.daltalor.com.instagram4android.requests.payload.StatusResult

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class InstagramService {

    /**
     * Paging cursor from the last timeline response. When it is empty and seenMedia is also empty,
     * the next fetch starts at the top of the feed.
     */
    private var nextMaxId = ""
    /**
     * Media ids from the last timeline page, sent with the next page request.
     */
    private var seenMedia = ArrayList<String>()

    /**
     * Reading this before a login Observable has run throws UninitializedPropertyAccessException.
     */
    lateinit var instagram: Instagram4Android

    /**
     * Copies the response body into Downloads/instaDown/<type>/<username>, creating missing
     * folders first, and emits "done". An IOException is logged and emitted as the string "error"
     * rather than sent through onError.
     */
    fun download(urlString: String, context: Activity, username: String, type: String): Observable<String> {
        return Observable.create<String> { emitter ->
            try {
                val url = URL(urlString)
                val connection = url.openConnection() as HttpURLConnection
                connection.setRequestMethod("GET")
                connection.connect()
                val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val path = root.absolutePath + "/instaDown/" +type +"/" + username
                val file = File(path)
                if (!file.exists())
                    file.mkdirs()

                // A random name means repeated downloads of the same URL produce separate files
                // instead of overwriting.
                val fileName = "${randomString(7)}.mp4"
                val destination = File(path, fileName)

                if (!destination.exists())
                    destination.createNewFile()

                val outputStream = FileOutputStream(destination)
                val inputStream = connection.getInputStream()

                // read returns -1 at end of stream, and each pass writes only bytesRead bytes
                // because the final chunk is usually shorter than 1024.
                val buffer = ByteArray(1024)
                var bytesRead = inputStream.read(buffer)
                while (bytesRead != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
                outputStream.close()
                inputStream.close()

                emitter.onNext("done")
            } catch (e: IOException) {
                Log.e("DOWNLOAD", e.toString())
                emitter.onNext("error")
            }

        }
    }

    /**
     * Completes when the follow status is "ok" and fails with any other status.
     */
    fun followMeRequest(): Completable {
        return Completable.create {
            // The follow request takes a numeric pk, so the fixed username is resolved to one
            // first.
            val userSearch = instagram.sendRequest(InstagramSearchUsernameRequest("exampledevaccount")) as InstagramSearchUsernameResult
            val result = instagram.sendRequest(InstagramFollowRequest(userSearch.user.pk)) as StatusResult
            if (result.status.equals("ok"))
                it.onComplete()
            else
                it.onError(IOException("Follow request answered ${result.status}"))
        }
    }

    /**
     * Resolves the name to a pk and loads that user's story feed. It then emits the broadcast's
     * DASH playback URL, or the sentinel string "NONE" when there is no URL.
     */
    fun getBroadcastFromUser(user: String): Observable<String> {
        val observable = Observable.create<String> {emitter ->
            val userSearch = instagram.sendRequest(InstagramSearchUsernameRequest(user)) as InstagramSearchUsernameResult
            val userPk = "${userSearch.user.pk}"

           val userFeed = instagram.sendRequest(InstagramUserStoryFeedRequest(userPk)) as InstagramUserStoryFeedResult

            // A user who is not live has no broadcast at all.
            if (userFeed.broadcast?.dash_abr_playback_url != null)
                emitter.onNext(userFeed.broadcast.dash_abr_playback_url)
            else
                emitter.onNext("NONE")
        }

        return observable

    }

    /**
     * Builds one stream entry for each post_live item, using that item's first broadcast and the
     * flag false. When post_live is absent, it emits an empty list.
     */
    fun getSelfBroadcastReel(): Observable<List<LiveStreamDataModel>> {
        return Observable.create<List<LiveStreamDataModel>> {
            val result = instagram.sendRequest(InstagramReelsTrayRequest()) as InstagramReelsTrayFeedResult

            val streams = mutableListOf<LiveStreamDataModel>()
            if (result.post_live != null) {
                for (postLive in result.post_live.post_live_items) {
                    val stream = LiveStreamDataModel(
                        postLive.broadcasts[0].cover_frame_url,
                        postLive.broadcasts[0].dash_manifest,
                        postLive.broadcasts[0].broadcast_owner.username
                        ,false
                    )
                    streams.add(stream)

                }
            }
            it.onNext(streams)
        }
    }

    /**
     * Emits the user from each reels-tray entry, in tray order.
     */
    fun getSelfStoryReel(): Observable<List<InstagramUser>> {
        return Observable.create<List<InstagramUser>> {

            val result = instagram.sendRequest(InstagramReelsTrayRequest()) as InstagramReelsTrayFeedResult

            val users = mutableListOf<InstagramUser>()
            for (t in result.tray) {
                users.add(t.user)
            }
            it.onNext(users)

        }
    }

    /**
     * The first call fetches the top of the feed; later calls send the stored cursor together with
     * the previous page's ids. Both branches then replace the cursor and the ids from the
     * response. For example, if page 1 returns cursor A and ids m1 and m2, the next call requests
     * from A with [m1, m2] and then stores page 2's values. Items whose media_or_ad is null are
     * emitted but not recorded.
     */
    fun getTimelineItems(): Observable<List<InstagramTimelineFeedItem>> {
        return Observable.create<List<InstagramTimelineFeedItem>> { feedEmitter ->


            if (nextMaxId.isEmpty() && seenMedia.isEmpty()) {
                var result = instagram.sendRequest(InstagramTimelineFeedRequest()) as InstagramTimelineFeedResult

                nextMaxId = result.next_max_id
                Log.e("IG", "max_id: " + nextMaxId)
                for (item in result.feed_items) {
                    if (item.media_or_ad != null) {
                        seenMedia.add(item.media_or_ad.id)
                    }
                }

                feedEmitter.onNext(result.feed_items)

            } else {
                var result = instagram.sendRequest(
                    InstagramTimelineFeedRequest(
                        nextMaxId,
                        seenMedia
                    )
                ) as InstagramTimelineFeedResult

                // Assigning a new list, instead of clearing the old one, leaves the list already
                // passed to the request unchanged.
                seenMedia = ArrayList()

                nextMaxId = result.next_max_id
                Log.e("IG", "max_id: " + nextMaxId)
                for (item in result.feed_items) {
                    if (item.media_or_ad != null) {
                        seenMedia.add(item.media_or_ad.id)
                    }
                }

                feedEmitter.onNext(result.feed_items)

            }

        }
    }

    /**
     * Looks up the reel by the user's pk as a string and emits its items copied into a new
     * ArrayList.
     */
    fun getUserStoryFeed(user: InstagramUser): Observable<ArrayList<InstagramFeedItem>> {
        return Observable.create<ArrayList<InstagramFeedItem>> {
            val result = instagram.sendRequest(InstagramUserStoryFeedRequest(user.pk.toString())) as InstagramUserStoryFeedResult
            it.onNext(ArrayList<InstagramFeedItem>(result.reel.items))

        }
    }

    /**
     * Puts the access token in the password slot with an empty username and logs in through
     * loginFb. Each subscription to either overload replaces the shared client.
     */
    fun loginToIg(accessToken: String): Observable<InstagramLoginResult> {
        return Observable.create<InstagramLoginResult> { emitter: ObservableEmitter<InstagramLoginResult> ->
            instagram = Instagram4Android.builder().username("").password(accessToken).build()
            instagram.setup()
            emitter.onNext(instagram.loginFb())
        }
    }

    /**
     * setup runs on the newly built client before login.
     */
    fun loginToIg(username: String, password: String): Observable<InstagramLoginResult> {
        return Observable.create<InstagramLoginResult> { emitter: ObservableEmitter<InstagramLoginResult> ->
            instagram = Instagram4Android.builder().username(username).password(password).build()
            instagram.setup()
            emitter.onNext(instagram.login())
        }
    }

}
