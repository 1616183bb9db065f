/*
 * Shows a paged list of Instagram timeline posts and saves a post's photo, video or album to
 * storage. onCreateView injects the presenter, wires the RecyclerView with its layout manager,
 * dividers, adapter and scroll listener, and requests the first page. Each page arrives in
 * displayTimelinePosts, which appends only items with media and clears isLoading. The scroll
 * listener then fetches the next page near the end. A download click maps media_type to a request
 * code and stores the item. checkPermissions then saves at once or asks for permission, and
 * onRequestPermissionsResult finishes the save with the stored item.
 */
package com.daltalor.collabmate.main.mainfragments

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.facebook.FacebookSdk
import com.daltalor.collabmate.MyApplication
import com.daltalor.collabmate.R
import com.daltalor.collabmate.di.components.DaggerPostsComponent
import com.daltalor.collabmate.di.modules.PostsModule
import com.daltalor.collabmate.main.PostsListAdapter
import com.daltalor.collabmate.main.mainpresenters.PostsContract
import com.daltalor.collabmate.main.mainpresenters.PostsPresenter
import com.daltalor.collabmate.utils.SaveImageListener

import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramTimelineFeedItem

import javax.inject.Inject

/**
 * Acts as the adapter's download listener, the presenter's view contract and a SaveImageListener,
 * whose callbacks post result toasts.
 */
class PostsFragment : Fragment(),
    PostsListAdapter.OnDownloadClickListener,
    PostsContract.View, SaveImageListener {

    companion object Factory {
        fun newInstance() = PostsFragment()
    }

    lateinit var layoutManager: LinearLayoutManager
    lateinit var postsList: RecyclerView

    @Inject
    lateinit var presenter: PostsPresenter

    /**
     * Grows by one page at a time and is never cleared; the adapter holds this same list, so
     * changes only need a notify.
     */
    private val postsItems = arrayListOf<InstagramTimelineFeedItem>()
    private val adapter = PostsListAdapter(this, postsItems, this)
    /**
     * Blocks a second page request while one is pending; the scroll listener sets it and
     * displayTimelinePosts clears it.
     */
    private var isLoading = false

    /**
     * Each save kind has its own code, so the permission result can tell which presenter save to
     * resume.
     */
    private val PHOTO_REQUEST = 20
    private val VIDEO_REQUEST = 21
    private val ALBUM_REQUEST = 22

    /**
     * Item awaiting a permission result; onDownloadClick assigns it before any request can be
     * made, so the lateinit is set when the result arrives.
     */
    private lateinit var currentItem: InstagramFeedItem

    private val permissions = arrayOf(WRITE_EXTERNAL_STORAGE)

    override fun displayTimelinePosts(items: List<InstagramTimelineFeedItem>) {
        // Clearing the flag first lets the scroll listener request the next page again.
        isLoading = false

        for (item in items) {
            // Items whose media_or_ad is null are dropped, so a page may add fewer rows than it
            // held, or none.
            if (item.media_or_ad != null) {
                postsItems.add(item)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * When all permissions are held, dispatches on requestCode to the matching save; an unknown
     * code saves nothing but still returns true.
     */
    private fun checkPermissions(requestCode: Int, item: InstagramFeedItem): Boolean {
        val permissionsList: ArrayList<String> = ArrayList()

        for (permission in permissions) {
            if ((ContextCompat.checkSelfPermission(activity!!, permission) != PERMISSION_GRANTED)) {
                permissionsList.add(permission)
            }
        }

        return if (!permissionsList.isEmpty()) {
            Log.e("PERMISSIONS", "EXEC")
            requestPermissions(permissionsList.toTypedArray(), requestCode)
            false
        } else {
            when (requestCode) {
                PHOTO_REQUEST -> {
                    presenter.saveImage(item)
                }
                VIDEO_REQUEST -> {
                    presenter.saveVideo(item)
                }
                ALBUM_REQUEST -> {
                    presenter.saveAlbum(item)
                }
            }

            true
        }
    }

    // Loads the next page of posts once the end of the list is reached
    private val recyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        // Example: 5 visible rows, first visible position 15 and 20 items give 5 + 15 >= 20, so a
        // page is requested. findFirstVisibleItemPosition returns -1 when nothing is shown, and
        // the second check skips that case.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = layoutManager.childCount
            val totalPostItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

            if (visibleItemCount + pastVisibleItems >= totalPostItemCount) {
                if (pastVisibleItems >= 0) {
                    if (!isLoading) {
                        isLoading = true
                        presenter.getTimelinePosts()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        DaggerPostsComponent.builder().postsModule(PostsModule(this))
            .appComponent(MyApplication.appComponent).build().inject(this)

        val view = inflater.inflate(R.layout.fragment_posts, container, false)

        postsList = view.findViewById(R.id.posts_list)
        layoutManager = LinearLayoutManager(activity!!)
        postsList.layoutManager = layoutManager
        val itemDecor = DividerItemDecoration(FacebookSdk.getApplicationContext(),
            DividerItemDecoration.VERTICAL)
        postsList.addItemDecoration(itemDecor)
        postsList.adapter = adapter
        postsList.addOnScrollListener(recyclerViewOnScrollListener)

        // Requests the first page directly, since the scroll listener only fires once the list
        // moves; later pages come from it.
        presenter.getTimelinePosts()

        return view
    }

    /**
     * Synchronized on the fragment instance, so assigning currentItem and running the permission
     * check cannot interleave with another call.
     */
    @Synchronized
    override fun onDownloadClick(item: InstagramFeedItem) {
        // media_type 1 leads to saveImage, 2 to saveVideo and 8 to saveAlbum; any other value is
        // ignored without a toast.
        when (item.media_type) {
            1 -> {
                currentItem = item
                Toast.makeText(activity, R.string.message_posts_downloading, Toast.LENGTH_SHORT)
                    .show()
                checkPermissions(PHOTO_REQUEST, item)
            }
            2 -> {
                currentItem = item
                Toast.makeText(activity, R.string.message_posts_downloading, Toast.LENGTH_SHORT)
                    .show()
                checkPermissions(VIDEO_REQUEST, item)
            }
            8 -> {
                currentItem = item
                Toast.makeText(activity, R.string.message_posts_downloading, Toast.LENGTH_SHORT)
                    .show()
                checkPermissions(ALBUM_REQUEST, item)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
        perms: Array<out String>,
        grantResults: IntArray) {
        when (requestCode) {
            PHOTO_REQUEST, VIDEO_REQUEST, ALBUM_REQUEST -> {
                // Resumes with currentItem because the callback carries no item; only the first
                // result is read, as a single permission is requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                    when (requestCode) {
                        PHOTO_REQUEST -> {
                            presenter.saveImage(currentItem)
                        }
                        VIDEO_REQUEST -> {
                            presenter.saveVideo(currentItem)
                        }
                        ALBUM_REQUEST -> {
                            presenter.saveAlbum(currentItem)
                        }
                    }
                } else {
                    Log.e("PERMISSIONS", "NOT GRANTED")
                }
                return
            }
        }
    }

    /**
     * Save callbacks post their toasts through runOnUiThread so they show on the main thread
     * whichever thread calls them, and they are skipped when the fragment has no activity.
     */
    override fun saveImageSuccess() {
        activity?.runOnUiThread {
            Toast.makeText(context, R.string.image_saved, Toast.LENGTH_SHORT).show()
        }
    }

    override fun saveVideoSuccess() {
        activity?.runOnUiThread {
            Toast.makeText(context, R.string.video_saved, Toast.LENGTH_SHORT).show()
        }
    }

    override fun saveVideoError() {
        activity?.runOnUiThread {
            Toast.makeText(context, R.string.video_error, Toast.LENGTH_SHORT).show()
        }
    }

}
