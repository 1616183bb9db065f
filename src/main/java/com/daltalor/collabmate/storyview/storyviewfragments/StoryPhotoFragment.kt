/*
 * Shows one story photo with the poster's picture and name, and lets the user save the photo.
 * onCreateView reads "URL", "PP" and "NAME" from the arguments set by StoryPagerAdapter and
 * inflates the layout. onViewCreated then binds the name, loads both images with Picasso and hides
 * the spinner once the photo has loaded. Tapping download runs checkPermissions, which either
 * requests storage write access with code 20 or starts the save right away, and
 * onRequestPermissionsResult starts the save once access is granted. The host must be
 * StoryViewActivity, since both save paths cast activity to it.
 */
package com.daltalor.collabmate.storyview.storyviewfragments

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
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
import com.daltalor.collabmate.R
import com.daltalor.collabmate.storyview.StoryViewActivity
import com.daltalor.collabmate.storyview.StoryViewContract
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotterknife.bindView

/**
 * A simple [Fragment] subclass.
 */
class StoryPhotoFragment : Fragment(), StoryViewContract.View {

    /**
     * checkPermissions requests whichever of these entries are not yet granted.
     */
    private var permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val profilePic: ImageView by bindView(R.id.profile_image_bottom)
    private val usernameBtm: TextView by bindView(R.id.username_bottom)
    private val photo: ImageView by bindView(R.id.story_photo)
    private val downloadBtn: ImageView by bindView(R.id.download_btn)

    /**
     * Returns true only when every permission was already granted and the save was started; false
     * means a request was sent and the save waits for onRequestPermissionsResult.
     */
    private fun checkPermissions(): Boolean {
        var allSet = false
        val needed = ArrayList<String>()

        permissions.forEach { perm ->
            if(ContextCompat.checkSelfPermission(activity!!, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(perm)
            }
        }

        if(needed.isNotEmpty()) {
            Log.e("PERMISSIONS", "EXEC")
            // Code 20 has to match the case handled in onRequestPermissionsResult.
            requestPermissions(needed.toTypedArray(), 20)
        } else {
            (activity as StoryViewActivity).saveImage(picUrl, username)
            allSet = true
        }

        return allSet
    }

    /**
     * These lateinit fields are set in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var username: String
    private lateinit var ppUrl: String
    private lateinit var picUrl: String
    private lateinit var loading: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // arguments!! throws if the fragment was created without an arguments bundle.
        picUrl = arguments!!.getString("URL")
        ppUrl = arguments!!.getString("PP")
        username = arguments!!.getString("NAME")

        val view = inflater.inflate(R.layout.fragment_story_photo, container, false)

        loading = view.findViewById(R.id.loading_photo)
        // SRC_IN with white turns the spinner white.
        loading.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)

        return view
    }

    /**
     * Only grantResults[0] is checked, because permissions holds a single entry.
     */
    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            20 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("PERMISSIONS", "GRANTED")
                    (activity as StoryViewActivity).saveImage(picUrl, username)

                } else {
                    Log.e("PERMISSIONS", "NOT GRANTED")
                }
                return
            }

            else -> {
                // Ignore all other requests.
            }
        }
    }

    /**
     * This runs after onCreateView, so username, ppUrl and picUrl are already set, and the
     * bindView views resolve against the inflated view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        usernameBtm.text = username
        Picasso.with(activity).load(ppUrl)
                .into(profilePic)

        // Each tap runs the check again, so after access is granted every tap starts another save.
        downloadBtn.setOnClickListener{
            checkPermissions()
        }

        Picasso.with(activity).load(picUrl)
                .into(photo,
                        object : Callback {
                            // The spinner is hidden only on success; a failed load leaves it
                            // showing.
                            override fun onSuccess() {
                                loading.visibility = View.GONE
                            }

                            override fun onError() {

                            }

                        })
    }
}
