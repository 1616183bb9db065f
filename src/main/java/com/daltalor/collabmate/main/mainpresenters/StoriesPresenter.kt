/*
 * Loads the account's story reel and one user's story feed from InstagramService for
 * StoriesFragment. Each request runs on the IO scheduler, and its result is delivered on the main
 * thread. Failures are only logged under "STORIES", so after a failed reel load the fragment keeps
 * showing its spinner, and a failed tap does nothing.
 */
package com.daltalor.collabmate.main.mainpresenters

import android.util.Log

import com.daltalor.collabmate.main.mainfragments.StoriesFragment
import com.daltalor.collabmate.services.instagram.InstagramService

import dev.daltalor.com.instagram4android.requests.payload.InstagramUser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class StoriesPresenter @Inject constructor(
        val storiesFragment: StoriesFragment,
        val instagramService: InstagramService
) : StoriesContract.Presenter {

    override fun getStories() {
        // The users from the reel replace the fragment's list and hide its spinner through
        // displayStories.
        instagramService.getSelfStoryReel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ users ->
                    storiesFragment.displayStories(users)
                }, { Log.e("STORIES", it.toString()) })
    }

    override fun getUserStory(user: InstagramUser) {
        instagramService.getUserStoryFeed(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The feed items go to processStories, which opens them in StoryViewActivity.
                    items -> storiesFragment.processStories(items) }, { Log.e("STORIES", it.toString()) })
    }

}
