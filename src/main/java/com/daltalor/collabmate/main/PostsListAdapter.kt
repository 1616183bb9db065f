/*
 * Turns a list of timeline feed items into RecyclerView rows: photo posts, video posts and
 * carousel posts, each with its own layout and holder. The view type from getItemViewType picks
 * the layout in onCreateViewHolder, and the same number picks the binding branch in
 * onBindViewHolder. Every row's download button hands its feed item to the shared
 * OnDownloadClickListener. Carousel rows nest a ViewPager whose pages are child fragments of the
 * owning PostsFragment, built by CarouselAdapter from each carousel entry's media type.
 */
package com.daltalor.collabmate.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.daltalor.collabmate.R
import com.daltalor.collabmate.main.carouselfragments.CarouselPhotoFragment
import com.daltalor.collabmate.main.carouselfragments.CarouselVideoFragment
import com.daltalor.collabmate.main.mainfragments.PostsFragment
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import dev.daltalor.com.instagram4android.requests.payload.InstagramCarouselMedia
import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramTimelineFeedItem

import kotterknife.bindView

/**
 * The fragment supplies the context for inflating and image loading, and its child fragment
 * manager for carousel pages.
 */
class PostsListAdapter(private val postsFrag: PostsFragment,
                       private val items: List<InstagramTimelineFeedItem>,
                       private val onDownloadClickListener: OnDownloadClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * One row per feed item, including items without media.
     */
    override fun getItemCount(): Int = items.size

    // Items without media get type 5, which is handled as a carousel
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if(item.media_or_ad == null){
            return 5
        }else {
            // Passes the media type through unchanged, so 1 means photo, 2 means video and any
            // other value falls to the carousel layout.
            return item.media_or_ad.media_type
        }
    }

    /**
     * Casts the holder by view type, which is safe only because onCreateViewHolder uses the same
     * mapping of 1, 2 and everything else.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(holder.itemViewType){
            1 -> {
                holder as ViewHolder
                val item = items[position]
                // A photo item without media is left unbound.
                if (item.media_or_ad != null)
                    holder.apply {
                        // Sets the download listener on every bind, replacing the one from the
                        // item this recycled holder showed before.
                        this.initialize(onDownloadClickListener, item.media_or_ad)
                        username.text = item.media_or_ad.user.username
                        // noFade shows the avatar without Picasso's fade-in, and both loads finish
                        // asynchronously into the views.
                        Picasso.with(postsFrag.activity).load(item.media_or_ad.user.profile_pic_url).noFade().into(holder.profilePic)
                        // Uses the first image candidate in image_versions2.
                        Picasso.with(postsFrag.activity).load(item.media_or_ad.image_versions2.candidates[0].url).into(holder.postImage)
                        if (item.media_or_ad.caption != null)
                            // The caption is read from its "text" entry and cast to String, and is
                            // only set when a caption exists.
                            postCaption.text = item.media_or_ad.caption["text"] as String
                    }
            }
            2 -> {
                holder as ViewHolderVideo
                val item = items[position]
                if (item.media_or_ad != null)
                    holder.apply {
                        this.initialize(onDownloadClickListener, item.media_or_ad)
                        username.text = item.media_or_ad.user.username
                        Picasso.with(postsFrag.activity).load(item.media_or_ad.user.profile_pic_url).noFade().into(holder.profilePic)
                        Picasso.with(postsFrag.activity).load(item.media_or_ad.image_versions2.candidates[0].url).into(holder.postVideoThumb)

                        holder.postVideoThumb.setOnClickListener{
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse(item.media_or_ad.video_versions[0].url),"video/*")
                            // Needs the fragment to be attached, since a null context throws at
                            // the !! here.
                            ContextCompat.startActivity(postsFrag.context!!, intent, null)
                        }

                        if (item.media_or_ad.caption != null)
                            postCaption.text = item.media_or_ad.caption["text"] as String
                    }
            }

            else -> {
                holder as ViewHolderCarousel
                val item = items[position]
                // A row without media (type 5) has nothing to bind.
                if (item.media_or_ad == null) return
                holder.apply {
                    this.initialize(onDownloadClickListener, item.media_or_ad)
                    username.text = item.media_or_ad.user.username
                    Picasso.with(postsFrag.activity).load(item.media_or_ad.user.profile_pic_url).noFade().into(holder.profilePic)

                    // A new pager adapter is built for each bind, using the posts fragment's child
                    // fragment manager.
                    val carouselAdapter = CarouselAdapter(postsFrag.childFragmentManager, item.media_or_ad.carousel_media)
                    // Keeps up to 5 pages on each side alive, so a carousel of 3 entries keeps all
                    // its pages created while swiping.
                    viewPager.offscreenPageLimit = 5
                    viewPager.adapter = carouselAdapter
                    // Links the tab strip to the pager so there is one tab per carousel page.
                    tabs.setupWithViewPager(viewPager)


                    // Size the pager to the height of the first carousel image
                    val pagerHeight = item.media_or_ad.carousel_media[0].image_versions2.candidates[0].height

                    // The height is used directly as a pixel size, so a first candidate 1080 high
                    // gives a pager 1080 px tall and as wide as its parent.
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight)

                    viewPager.layoutParams = params

                    if (item.media_or_ad.caption != null)
                        caption.text = item.media_or_ad.caption["text"] as String
                }
            }

        }



    }

    /**
     * Serves one page per carousel entry. FragmentStatePagerAdapter saves and then destroys the
     * state of pages it drops.
     */
    inner class CarouselAdapter(fm: FragmentManager, val carouselMedia : List<InstagramCarouselMedia>) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = carouselMedia.size

        /**
         * Media type 1 becomes a photo page and 2 a video page, each receiving its entry as a
         * Serializable under the "media" key.
         */
        override fun getItem(position: Int): Fragment {
            Log.d("ADAPTER", "Type: ${carouselMedia[position].media_type}")
            return if(carouselMedia[position].media_type == 1) {
                val f = CarouselPhotoFragment.Factory.newInstance()
                val bundle = Bundle()
                bundle.putSerializable("media", carouselMedia[position])
                f.arguments =bundle
                f
            } else if(carouselMedia[position].media_type == 2) {
                val f = CarouselVideoFragment.Factory.newInstance()
                val bundle = Bundle()
                bundle.putSerializable("media", carouselMedia[position])
                f.arguments =bundle
                f
            }else{
                // Any other media type gets an empty Fragment, so the page count still matches
                // carouselMedia.
                Fragment()
            }
        }
    }



    /**
     * Type 1 inflates the photo layout and 2 the video layout. All others, including 5 for items
     * without media, inflate the carousel layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){
            1 -> {
                val view = LayoutInflater.from(postsFrag.activity).inflate(R.layout.post_list_item, parent, false)
                return ViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(postsFrag.activity).inflate(R.layout.post_list_item_video, parent, false)
                return ViewHolderVideo(view)
            }
            else -> {
                val view = LayoutInflater.from(postsFrag.activity).inflate(R.layout.post_list_item_carousel, parent, false)
                return ViewHolderCarousel(view)
            }
        }
    }

    /**
     * Receives the whole feed item behind the download button that was tapped.
     */
    interface OnDownloadClickListener{
        fun onDownloadClick(item: InstagramFeedItem)
    }


    /**
     * Holds a carousel row. Apart from the pager, its views are looked up lazily through bindView.
     */
    class ViewHolderCarousel(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profilePic: CircleImageView by bindView(R.id.profile_image)
        val username: TextView by bindView(R.id.username)
        // Each pager gets an id of its own: its pages are child fragments of the one posts
        // fragment, whose fragment manager puts a page into the first view with the pager's id.
        val viewPager: ViewPager = itemView.findViewById<ViewPager>(R.id.carousel_viewpager).apply { id = View.generateViewId() }
        val tabs: TabLayout by bindView(R.id.carousel_tabs)
        val caption: TextView by bindView(R.id.post_caption)
        val downloadBtn: ImageView by bindView(R.id.post_download)
        /**
         * Binds the download button to this row's item.
         */
        fun initialize(onDownloadClickListener: OnDownloadClickListener, item: InstagramFeedItem) {

            downloadBtn.setOnClickListener{
                onDownloadClickListener.onDownloadClick(item)
            }
        }
    }

    /**
     * Holds a video row, showing a thumbnail instead of a player.
     */
    class ViewHolderVideo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profilePic: CircleImageView by bindView(R.id.profile_image)
        val username: TextView by bindView(R.id.username)
        val postCaption: TextView by bindView(R.id.post_caption)
        val postVideoThumb: ImageView by bindView(R.id.video_thumb)
        val downloadBtn: ImageView by bindView(R.id.post_download)

        /**
         * Binds the download button to this row's item.
         */
        fun initialize(onDownloadClickListener: OnDownloadClickListener, item: InstagramFeedItem) {

            downloadBtn.setOnClickListener{
                onDownloadClickListener.onDownloadClick(item)
            }
        }
    }

    /**
     * Holds a single-photo row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profilePic: CircleImageView by bindView(R.id.profile_image)
        val username: TextView by bindView(R.id.username)
        val postImage: ImageView by bindView(R.id.post_image)
        val postCaption: TextView by bindView(R.id.post_caption)
        val downloadBtn: ImageView by bindView(R.id.post_download)

        /**
         * Binds the download button to this row's item.
         */
        fun initialize(onDownloadClickListener: OnDownloadClickListener, item: InstagramFeedItem) {

            downloadBtn.setOnClickListener{
                    onDownloadClickListener.onDownloadClick(item)
            }
        }
    }
}
