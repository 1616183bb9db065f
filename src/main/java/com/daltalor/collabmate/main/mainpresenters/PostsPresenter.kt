/*
 * Loads the timeline feed and saves post media for PostsFragment. Images are loaded with Picasso
 * into MyTarget instances kept in saveTargets. Videos go through InstagramService.download on the
 * IO scheduler, and the outcome is reported to the fragment on the main thread. saveAlbum applies
 * the same image or video path to each carousel entry.
 */
package com.daltalor.collabmate.main.mainpresenters

import android.app.Activity
import android.util.Log

import com.daltalor.collabmate.extensions.randomString
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import com.daltalor.collabmate.services.instagram.InstagramService
import com.daltalor.collabmate.utils.MyTarget
import com.squareup.picasso.Picasso

import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * postsFragment's context must be an Activity for video downloads; it is cast without a check.
 */
class PostsPresenter @Inject constructor(
        val postsFragment: PostsFragment,
        val instagramService: InstagramService
) : PostsContract.Presenter {

    /**
     * Picasso keeps only weak references to its targets, so the image saves are held here.
     */
    private val saveTargets = ArrayList<MyTarget>()

    /**
     * Each carousel entry is handled on its own. For example, an album of three entries with one
     * video starts two image loads and one download, and the download gets its own success or
     * error callback.
     */
    override fun saveAlbum(item: InstagramFeedItem) {
        item.carousel_media.forEach {
            // An entry counts as an image only when video_versions is null.
            if (it.video_versions == null) {
                Picasso.with(postsFragment.context)
                        .load(it.image_versions2.candidates[0].url)
                        .into(MyTarget(postsFragment.context, randomString(7)+".png", postsFragment, item.user.username, "posts").also { saveTargets.add(it) })
            } else {
                // Only the first entry of video_versions is downloaded.
                val videoUrl = it.video_versions[0]
                instagramService.download(videoUrl.url, postsFragment.context as Activity, item.user.username, "posts")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Only the exact string "done" counts as success; any other emitted
                            // value, like a stream error, ends in saveVideoError.
                            if (it == "done") postsFragment.saveVideoSuccess() else postsFragment.saveVideoError()
                        }, { postsFragment.saveVideoError() })
            }
        }
    }

    override fun getTimelinePosts() {
        // Errors are only logged under "POSTS", so the fragment receives no callback when the
        // timeline fails to load.
        instagramService.getTimelineItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({  items ->
                    postsFragment.displayTimelinePosts(items)
                }, { Log.e("POSTS", it.toString()) })
    }

    /**
     * Synchronized on this presenter, so concurrent saveImage calls append to saveTargets one at a
     * time.
     */
    @Synchronized
    override fun saveImage(item: InstagramFeedItem) {
        Picasso.with(postsFragment.context)
                .load(item.image_versions2.candidates[0].url)
                .into(MyTarget(postsFragment.context, randomString(7)+".png", postsFragment, item.user.username, "posts").also { saveTargets.add(it) })
    }

    override fun saveVideo(item: InstagramFeedItem) {
        // Follows the same path as the video branch of saveAlbum: the first video version, and
        // "done" as the only success value.
        val videoUrl = item.video_versions[0]
        instagramService.download(videoUrl.url, postsFragment.context as Activity, item.user.username, "posts")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == "done") postsFragment.saveVideoSuccess() else postsFragment.saveVideoError()
                }, { postsFragment.saveVideoError() })
    }

}
