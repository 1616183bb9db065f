/*
 * Links the stories list view to its presenter: the presenter loads the reel and one user's story
 * items, and the view displays or opens them.
 */
package com.daltalor.collabmate.main.mainpresenters

import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramUser

interface StoriesContract {
    interface View {
        fun displayStories(users: List<InstagramUser>)
        fun processStories(items: ArrayList<InstagramFeedItem>)
    }

    interface Presenter {
        fun getStories()
        fun getUserStory(user: InstagramUser)
    }
}
