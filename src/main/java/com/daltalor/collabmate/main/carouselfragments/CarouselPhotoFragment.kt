/*
 * Shows one photo of a carousel post. The media object is read from the arguments bundle under the
 * key "media" in onCreateView. onViewCreated then loads the URL of the first image candidate into
 * the image view.
 */
package com.daltalor.collabmate.main.carouselfragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.daltalor.collabmate.R
import com.squareup.picasso.Picasso
import dev.daltalor.com.instagram4android.requests.payload.InstagramCarouselMedia
import kotterknife.bindView

class CarouselPhotoFragment: Fragment() {

    lateinit var carouselMedia: InstagramCarouselMedia
    /**
     * The view is looked up on first access, so it can only be used once onCreateView has returned
     * the fragment's view.
     */
    private val carouselPhoto: ImageView by bindView(R.id.carousel_photo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If there are no arguments or no "media" entry, this cast throws before any view is
        // inflated.
        carouselMedia = arguments?.get("media") as InstagramCarouselMedia
        return inflater.inflate(R.layout.fragment_carousel_photo, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        carouselPhoto.visibility = View.VISIBLE
        Log.d("CAROUSEL", "URL: " + carouselMedia.image_versions2.candidates[0].url)
        // candidates[0] throws if the media has no image candidates.
        Picasso.with(carouselPhoto.context).load(carouselMedia.image_versions2.candidates[0].url).into(carouselPhoto)

        super.onViewCreated(view, savedInstanceState)
    }

    companion object Factory{
        /**
         * The fragment comes back with no arguments, so the caller must set a bundle with "media"
         * before it is shown.
         */
        fun newInstance(): CarouselPhotoFragment = CarouselPhotoFragment()
    }
}
