/*
 * Pairs the timeline screen's view, which shows posts and reports video save results, with a
 * presenter that loads the timeline and saves images, videos and albums.
 */
package com.daltalor.collabmate.main.mainpresenters

import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramTimelineFeedItem

interface PostsContract {

    interface View {
        fun displayTimelinePosts(items: List<InstagramTimelineFeedItem>)
        fun saveVideoSuccess()
        fun saveVideoError()
    }

    interface Presenter {
        fun getTimelinePosts()
        fun saveImage(item: InstagramFeedItem)
        fun saveVideo(item: InstagramFeedItem)
        fun saveAlbum(item: InstagramFeedItem)
    }
}
