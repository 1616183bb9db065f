/*
 * Shows a swipeable run of story items, one page per item, and saves story images on request.
 * onCreate takes the serialized list of InstagramFeedItem from the launching intent and hands it
 * to StoryPagerAdapter. The adapter builds a photo or video fragment for each position and passes
 * it a URL, a profile picture URL and a username. Fragments call saveImage, which loads the image
 * with Picasso into a MyTarget that is given this activity, and saveImageSuccess is the
 * SaveImageListener callback that shows a toast.
 */
package com.daltalor.collabmate.storyview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.daltalor.collabmate.R
import com.daltalor.collabmate.extensions.randomString
import com.daltalor.collabmate.storyview.storyviewfragments.StoryPhotoFragment
import com.daltalor.collabmate.storyview.storyviewfragments.StoryVideoFragment
import com.daltalor.collabmate.utils.MyTarget
import com.daltalor.collabmate.utils.SaveImageListener
import com.squareup.picasso.Picasso
import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import kotterknife.bindView

class StoryViewActivity: AppCompatActivity(), SaveImageListener {

    val pager: ViewPager by bindView(R.id.story_view_pager)

    /**
     * Picasso keeps only weak references to its targets, so the image saves are held here.
     */
    private val saveTargets = ArrayList<MyTarget>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_view)

        // The intent must carry a bundle under "BUNDLE" that holds an ArrayList under "ITEMS"; the
        // cast is unchecked, so a list of another element type only fails when the adapter reads
        // an item.
        val bundle = intent.getBundleExtra("BUNDLE")
        val items = bundle.getSerializable("ITEMS") as ArrayList<InstagramFeedItem>
        val pagerAdapter = StoryPagerAdapter(supportFragmentManager, items)
        pager.adapter = pagerAdapter
    }

    /**
     * Each call adds one more MyTarget to saveTargets, so the list grows by one per save for the
     * life of the activity.
     */
    fun saveImage(url: String, username: String) {
        Picasso.with(this).load(url)
                .into(MyTarget(this, randomString(7) + ".png", this, username, "stories").also { saveTargets.add(it) })
    }

    override fun saveImageSuccess() {
        // runOnUiThread lets this callback be called from any thread while the toast is still
        // shown on the main thread.
        runOnUiThread {
            Toast.makeText(this@StoryViewActivity, R.string.image_saved,
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * FragmentStatePagerAdapter can drop off-screen fragments and call getItem again for the same
     * position, so each call builds a fresh fragment from media.
     */
    class StoryPagerAdapter(fm: FragmentManager, val media: List<InstagramFeedItem>)
        : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return media.size
        }

        override fun getItem(position: Int): Fragment {
            val item = media[position]
            // Only media_type 1 gets a photo page; any other value, such as 2, goes to
            // StoryVideoFragment with video_versions[0].url as its URL.
            return if(item.media_type == 1) {
                val bundle = Bundle()
                val frag = StoryPhotoFragment()
                // Both branches use the same three keys, which StoryPhotoFragment reads back in
                // onCreateView.
                bundle.putString("URL", item.image_versions2.candidates[0].url)
                bundle.putString("PP", item.user.profile_pic_url)
                bundle.putString("NAME", item.user.username)
                frag.arguments = bundle
                frag
            } else {
                val bundle = Bundle()
                val frag = StoryVideoFragment()
                bundle.putString("URL", item.video_versions[0].url)
                bundle.putString("PP", item.user.profile_pic_url)
                bundle.putString("NAME", item.user.username)
                frag.arguments = bundle
                frag
            }
        }

    }
}
