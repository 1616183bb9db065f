/*
 * Shows one video story page: the video URL, profile picture URL and name come from the fragment
 * arguments, a presenter is injected through a Dagger component, and the video plays on a loop
 * while the page is visible. The download button checks the storage write permission. If it is
 * already held, the presenter downloads at once; otherwise the fragment requests it and downloads
 * from the permission callback. The presenter reports back through downloadComplete or
 * downloadError, which show a toast on the UI thread.
 */
package com.daltalor.collabmate.storyview.storyviewfragments

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.daltalor.collabmate.MyApplication
import com.daltalor.collabmate.R
import com.daltalor.collabmate.di.components.DaggerStoryVideoComponent
import com.daltalor.collabmate.di.modules.StoryVideoModule
import com.daltalor.collabmate.storyview.StoryViewContract
import com.squareup.picasso.Picasso

import javax.inject.Inject

import kotterknife.bindView

class StoryVideoFragment : Fragment(), StoryViewContract.View {

    private val profilePic : ImageView by bindView(R.id.profile_image_bottom)
    private val usernameBtm : TextView by bindView(R.id.username_bottom)
    private val video : VideoView by bindView(R.id.story_video)
    private val downloadBtn : ImageView by bindView(R.id.download_btn_vid)

    /**
     * Found with findViewById in onCreateView rather than bindView, and stays visible until the
     * player is prepared.
     */
    private lateinit var loading : ProgressBar
    private lateinit var vidUrl : String
    private lateinit var ppUrl : String
    private lateinit var username : String

    @Inject
    lateinit var presenter: StoryVideoPresenter

    /**
     * Every entry not yet granted is requested together in one call.
     */
    var permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Returns true only when all permissions are already held, and the download then starts at
     * once; false means a request went out and the download waits for onRequestPermissionsResult.
     */
    private fun checkPermissions(): Boolean {

        val result = ArrayList<String>()
        for (perm in permissions) {
            val res = ContextCompat.checkSelfPermission(activity!!, perm)
            if (res != PackageManager.PERMISSION_GRANTED) {
                result.add(perm)
            }
        }

        if (!result.isEmpty()) {
            Log.e("PERMISSIONS", "EXEC")
            // Request code 20 has to match the branch in onRequestPermissionsResult, or the grant
            // is never acted on.
            requestPermissions(result.toTypedArray(), 20)
        } else {
            // Permission Granted
            downloadVideo()
            return true
        }

        return false
    }


    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            20 -> {
                // Only the first grant result is read; with the one-entry permissions array, that
                // is the storage permission.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSIONS", "GRANTED")
                    downloadVideo()
                } else {
                    Log.e("PERMISSIONS", "NOT GRANTED")
                }
            }
        }
    }

    private fun downloadVideo(){
        presenter.downloadVideo(vidUrl, username)
    }

    /**
     * Runs each time the page becomes visible, so the path is set again. The prepared listener
     * turns on looping and hides the spinner.
     */
    private fun initializeVideo() {
        video.setVideoPath(vidUrl)
        video.setOnPreparedListener { video ->
            video.isLooping = true
            loading.visibility = View.GONE
        }
        video.start()
    }

    /**
     * Called by the presenter. The ?. call skips the toast when the fragment has no activity.
     */
    fun downloadComplete(){
        activity?.runOnUiThread {
            Toast.makeText(activity, R.string.video_saved, Toast.LENGTH_SHORT).show()
        }

    }

    fun downloadError(){
        activity?.runOnUiThread {
            Toast.makeText(activity, R.string.video_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // arguments!! throws if the fragment was created without a bundle holding these keys.
        vidUrl= arguments!!.getString("URL")
        ppUrl= arguments!!.getString("PP")
        username= arguments!!.getString("NAME")

        // Has to run before onViewCreated wires the download button, because presenter is
        // lateinit. The module receives this fragment, and the presenter calls back into it.
        DaggerStoryVideoComponent
            .builder()
            .storyVideoModule(StoryVideoModule(this))
            .appComponent(MyApplication.appComponent)
            .build()
            .inject(this)

        val view = inflater.inflate(R.layout.fragment_story_video, container, false)

        loading = view.findViewById(R.id.loading_video)
        loading.indeterminateDrawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        usernameBtm.text = username
        Picasso.with(activity).load(ppUrl).into(profilePic)

        downloadBtn.setOnClickListener { checkPermissions() }

        // A page made beside the one shown waits for its visible hint before it plays.
        if (userVisibleHint) initializeVideo()
    }

    /**
     * isVisible is false before the view exists, so a hint that arrives early is ignored here and
     * onViewCreated starts playback. Later hints pause the video when the page leaves view and
     * restart it when the page returns.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisible) {
            if (!isVisibleToUser) {
                video.pause()
            }

            if (isVisibleToUser) {
                initializeVideo()
            }
        }
    }
}
