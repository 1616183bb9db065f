/*
 * Shows one video of a carousel post as a tappable thumbnail. The media object is read from the
 * "media" argument in onCreateView. In onViewCreated, the first image candidate is loaded as the
 * thumbnail, and a tap hands the first video version's URL to whatever app handles video.
 */
package com.daltalor.collabmate.main.carouselfragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.daltalor.collabmate.R
import com.squareup.picasso.Picasso
import dev.daltalor.com.instagram4android.requests.payload.InstagramCarouselMedia
import kotterknife.bindView

class CarouselVideoFragment: Fragment() {

    lateinit var carouselMedia: InstagramCarouselMedia
    /**
     * The video layout reuses the carousel_photo id for its thumbnail view.
     */
    private val videoThumb: ImageView by bindView(R.id.carousel_photo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        carouselMedia = arguments?.get("media") as InstagramCarouselMedia
        return inflater.inflate(R.layout.fragment_carousel_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        videoThumb.visibility = View.VISIBLE
        Log.d("CAROUSEL", "URL: " + carouselMedia.image_versions2.candidates[0].url)
        Picasso.with(videoThumb.context).load(carouselMedia.image_versions2.candidates[0].url).into(videoThumb)
        // Opens the video in an external player
        videoThumb.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.setDataAndType(Uri.parse(carouselMedia.video_versions.get(0).getUrl()), "video/*")
            // context!! throws if the fragment is detached when tapped, and startActivity throws
            // if no app can handle the intent.
            ContextCompat.startActivity(context!!, i, null)


        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object Factory{
        /**
         * As with the photo fragment, the caller must supply the "media" argument.
         */
        fun newInstance(): CarouselVideoFragment = CarouselVideoFragment()
    }

}
