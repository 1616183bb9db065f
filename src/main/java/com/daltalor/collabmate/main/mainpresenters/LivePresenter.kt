/*
 * Fetches the account's broadcast reel and downloads finished live streams for LiveFragment. Each
 * call runs on the IO scheduler, and its result is delivered on the main thread. Errors from both
 * calls are only logged under the "LIVE" tag, so the fragment gets no error callback.
 */
package com.daltalor.collabmate.main.mainpresenters

import android.util.Log

import com.daltalor.collabmate.main.mainfragments.LiveFragment
import com.daltalor.collabmate.services.instagram.InstagramLiveDownloadService
import com.daltalor.collabmate.services.instagram.InstagramService
import com.daltalor.collabmate.utils.LiveStreamDataModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LivePresenter @Inject constructor(
        val liveFragment: LiveFragment,
        val instagramService: InstagramService,
        val instagramLiveDownloadService: InstagramLiveDownloadService
) : LiveContract.Presenter {

    override fun downloadLiveStream(streamDataModel: LiveStreamDataModel) {
        // Only streams that are no longer live are downloaded
        if (!streamDataModel.isLive) {
            // Only the DASH manifest and the username reach the download service. For a stream
            // that is still live, the call returns without any callback to the fragment.
            instagramLiveDownloadService.downloadPostLiveStream(
                        streamDataModel.dashManifest,
                        streamDataModel.username
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The emitted value is ignored; any successful emission counts as a
                        // completed download.
                        liveFragment.showDownloadComplete()
                    }, { Log.e("LIVE", it.toString()) })
        }
    }

    override fun getAvailableLiveStreams() {
        // The thumbnail list goes to displayBroadcastThumbs unchanged.
        instagramService.getSelfBroadcastReel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ thumbs ->
                    liveFragment.displayBroadcastThumbs(thumbs)
                }, { Log.e("LIVE", it.toString()) })
    }

}
