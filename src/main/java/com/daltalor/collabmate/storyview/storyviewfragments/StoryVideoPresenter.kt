/*
 * Runs a story video download for the fragment through InstagramService, doing the work on the IO
 * scheduler and delivering the result on the main thread. A result of "done" calls
 * downloadComplete; any other value, or an error, calls downloadError.
 */
package com.daltalor.collabmate.storyview.storyviewfragments

import android.app.Activity
import android.util.Log

import com.daltalor.collabmate.services.instagram.InstagramService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class StoryVideoPresenter @Inject constructor(
    val instagramService: InstagramService,
    val storyVideoFragment: StoryVideoFragment)  {

    fun downloadVideo(videoUrl : String,username : String ) {

        Log.e("DOWNLOAD", "STARTED")

        // This cast throws if the fragment is no longer attached to an activity.
        val activity = storyVideoFragment.activity as Activity

        instagramService.download(videoUrl, activity, username, "stories" )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                if (it == "done") {
                    storyVideoFragment.downloadComplete()
                } else {
                    storyVideoFragment.downloadError()
                }
            }, { storyVideoFragment.downloadError() })
    }
}
