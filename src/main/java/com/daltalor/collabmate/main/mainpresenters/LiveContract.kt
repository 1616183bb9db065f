/*
 * Declares the live-stream screen's contract: the view shows broadcast thumbnails and a download
 * notice, while the presenter fetches and downloads streams.
 */
package com.daltalor.collabmate.main.mainpresenters

import com.daltalor.collabmate.utils.LiveStreamDataModel

interface LiveContract {

    interface View {
        fun displayBroadcastThumbs(thumbs: List<LiveStreamDataModel>)
        fun showDownloadComplete()
    }

    interface Presenter {
        fun getAvailableLiveStreams()
        fun downloadLiveStream(streamDataModel: LiveStreamDataModel)
    }

}
