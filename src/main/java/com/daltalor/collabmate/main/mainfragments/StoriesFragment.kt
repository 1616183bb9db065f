/*
 * Shows the account's story reel as a list and opens a story viewer when a user is tapped.
 * onCreateView injects the presenter through Dagger, inflates the layout and attaches an empty
 * adapter so the list is ready before data arrives. onViewCreated then asks the presenter for
 * stories, and the presenter calls displayStories back on the main thread. A tap goes through
 * onItemClick to the presenter, whose result returns in processStories and is passed on to
 * StoryViewActivity.
 */
package com.daltalor.collabmate.main.mainfragments

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.daltalor.collabmate.MyApplication
import com.daltalor.collabmate.R
import com.daltalor.collabmate.di.components.DaggerStoriesComponent
import com.daltalor.collabmate.di.modules.StoriesModule
import com.daltalor.collabmate.main.StoriesListAdapter
import com.daltalor.collabmate.main.mainpresenters.StoriesContract
import com.daltalor.collabmate.main.mainpresenters.StoriesPresenter
import com.daltalor.collabmate.storyview.StoryViewActivity

import dev.daltalor.com.instagram4android.requests.payload.InstagramFeedItem
import dev.daltalor.com.instagram4android.requests.payload.InstagramUser

import javax.inject.Inject

class StoriesFragment : Fragment(), StoriesListAdapter.OnItemClickListener, StoriesContract.View {

    /**
     * Set only in displayStories; the placeholder adapter from onCreateView is attached to the
     * list but not stored here, so reading this field before the first result throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: StoriesListAdapter

    lateinit var storiesList: RecyclerView
    lateinit var storiesProgress: ProgressBar

    /**
     * Filled in by the injection at the start of onCreateView, which has to run before
     * onViewCreated or onItemClick use it.
     */
    @Inject
    lateinit var presenter: StoriesPresenter

    /**
     * Runs on the main thread from the presenter's success path; it swaps in a whole new adapter
     * rather than updating the old one, and hides the spinner.
     */
    override fun displayStories(users: List<InstagramUser>) {
        storiesProgress.visibility = View.GONE
        adapter = StoriesListAdapter(activity as Context, users, this)
        storiesList.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // StoriesModule receives this fragment, which lets the injected presenter call
        // displayStories and processStories back on it.
        DaggerStoriesComponent.builder()
                .storiesModule(StoriesModule(this))
                .appComponent(MyApplication.appComponent)
                .build()
                .inject(this)

        val view = inflater.inflate(R.layout.fragment_stories, container, false)
        storiesList = view.findViewById(R.id.stories_list)
        storiesList.layoutManager = LinearLayoutManager(activity)
        val items = ArrayList<InstagramUser>()
        storiesList.adapter = StoriesListAdapter(activity as Context, items, this)
        storiesProgress = view.findViewById(R.id.stories_progress)
        // Tints the indeterminate spinner by multiplying its drawable with the primary colour.
        storiesProgress.indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        return view
    }

    /**
     * The story items for this user come back asynchronously through processStories.
     */
    override fun onItemClick(user: InstagramUser) {
        presenter.getUserStory(user)
    }

    /**
     * The view and presenter exist by now, so the stories request can safely deliver its result
     * into storiesProgress and storiesList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.getStories()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The list goes into a Bundle under "ITEMS", and that Bundle goes into the Intent under
     * "BUNDLE", so the receiving activity must read both keys. If the fragment is detached,
     * activity is null and nothing starts.
     */
    override fun processStories(items: ArrayList<InstagramFeedItem>) {
        val intent = Intent(activity, StoryViewActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ITEMS", items)
        intent.putExtra("BUNDLE", bundle)
        activity?.startActivity(intent)
    }

    companion object Factory {
        fun newInstance(): StoriesFragment {
            return StoriesFragment()
        }
    }
}
