/*
 * Shows a grid of live stream thumbnails and downloads the one the user taps. In onCreateView the
 * presenter is injected, the views are bound and the adapter is attached to the shared thumbs
 * list. onViewCreated then asks the presenter for streams, which come back through
 * displayBroadcastThumbs. A tap stores its index in currentItem, and checkPermissions either
 * starts the download at once or asks for storage permission. onRequestPermissionsResult then
 * resumes with the same index, and showDownloadComplete ends the flow with a toast.
 */
package com.daltalor.collabmate.main.mainfragments

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.Toast

import com.daltalor.collabmate.MyApplication
import com.daltalor.collabmate.R
import com.daltalor.collabmate.di.components.DaggerLiveComponent
import com.daltalor.collabmate.di.modules.LiveModule
import com.daltalor.collabmate.main.LiveStreamGridAdapter
import com.daltalor.collabmate.main.mainpresenters.LiveContract
import com.daltalor.collabmate.main.mainpresenters.LivePresenter
import com.daltalor.collabmate.utils.LiveStreamDataModel

import javax.inject.Inject

/**
 * Passed as this both to the grid adapter, as its click listener, and to LiveModule, as the
 * presenter's view.
 */
class LiveFragment : Fragment(),
    LiveStreamGridAdapter.OnImageClickListener,
    LiveContract.View {

    companion object Factory {
        fun newInstance() = LiveFragment()
    }

    private lateinit var adapter: LiveStreamGridAdapter
    private lateinit var gridView: GridView
    private lateinit var loading: ProgressBar
    private lateinit var downloadProgress: ProgressBar
    /**
     * Position of the last tapped thumbnail, kept in a field because the permission result arrives
     * later in a callback that carries only the request code.
     */
    private var currentItem: Int = 0

    @Inject
    lateinit var presenter: LivePresenter

    private val thumbs = arrayListOf<LiveStreamDataModel>()

    /**
     * Request code that routes the permission result back to the live download branch in
     * onRequestPermissionsResult.
     */
    private val LIVE_REQUEST = 24
    private val permissions = arrayOf(WRITE_EXTERNAL_STORAGE)

    /**
     * Returns false after asking the system for the missing permissions, so the download waits for
     * onRequestPermissionsResult. Returns true after starting it directly. onImageClick ignores
     * the result.
     */
    private fun checkPermissions(requestCode: Int): Boolean {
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
            downloadProgress.visibility = View.VISIBLE
            // The index was stored on a click on the grid that shows thumbs.
            val data = thumbs[currentItem]
            presenter.downloadLiveStream(data)
            true
        }
    }

    override fun displayBroadcastThumbs(thumbs: List<LiveStreamDataModel>) {
        // Replaces the entries, since a view made again for this fragment fetches them again.
        // The adapter reads this same list, so it must be notified after each change.
        this.thumbs.clear()
        this.thumbs.addAll(thumbs)
        adapter.notifyDataSetChanged()
        loading.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        // Injection must run here, before onViewCreated calls the presenter; LiveModule receives
        // this fragment as the view.
        DaggerLiveComponent.builder().liveModule(LiveModule(this))
            .appComponent(MyApplication.appComponent).build().inject(this)

        val view = inflater.inflate(R.layout.fragment_live, container, false)

        loading = view.findViewById(R.id.live_progress_bar)
        downloadProgress = view.findViewById(R.id.download_progress)
        gridView = view.findViewById(R.id.grid_view)
        // MULTIPLY tints both spinners by multiplying the drawable's pixels with the primary
        // color.
        loading.indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        downloadProgress.indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)

        // The adapter keeps the same thumbs list that displayBroadcastThumbs refills, so arriving
        // data needs only a notify, not a new adapter.
        adapter = LiveStreamGridAdapter(thumbs, activity!!, this)
        gridView.adapter = adapter
        return view
    }

    override fun onImageClick(position: Int) {
        currentItem = position
        checkPermissions(LIVE_REQUEST)
    }


    override fun onRequestPermissionsResult(requestCode: Int,
        perms: Array<out String>,
        grantResults: IntArray) {
        when (requestCode) {
            LIVE_REQUEST -> {
                // Only the first result is read, since permissions holds one entry; on denial
                // nothing starts and the download spinner stays hidden.
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                    downloadProgress.visibility = View.VISIBLE
                    val data = thumbs[currentItem]
                    presenter.downloadLiveStream(data)
                } else {
                    Log.e("PERMISSIONS", "NOT GRANTED")
                }
                return
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts the fetch whose result arrives in displayBroadcastThumbs, which also hides the
        // loading spinner.
        presenter.getAvailableLiveStreams()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showDownloadComplete() {
        downloadProgress.visibility = View.GONE
        // The toast is posted through runOnUiThread and skipped when the fragment has no activity.
        activity?.runOnUiThread {
            Toast.makeText(activity, R.string.live_done, Toast.LENGTH_SHORT).show()
        }
    }

}
