/*
 * Shows a list of Instagram users as rows with a username and a round profile picture, and reports
 * a tapped row's user to the listener passed in. The list is fixed at construction, and each row's
 * views and click handler are refilled every time a holder is bound to a position.
 */
package com.daltalor.collabmate.main

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.daltalor.collabmate.R
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import dev.daltalor.com.instagram4android.requests.payload.InstagramUser
import kotterknife.bindView

class StoriesListAdapter(private val context: Context,
                         private val items: List<InstagramUser>,
                         private val listener: OnItemClickListener) : RecyclerView.Adapter<StoriesListAdapter.ViewHolder>() {


    // Gets the number of users in the list
    override fun getItemCount(): Int {
        return items.size
    }

    // Inflates the item views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.stories_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The click handler is replaced on every bind, so a recycled row reports the user it
        // currently shows, not the one it was first created for.
        holder.bind(item, listener)
        holder.username.text = item.username
        // Picasso loads the image asynchronously into the view, and noFade makes it appear without
        // a fade-in animation.
        Picasso.with(context).load(item.profile_pic_url).noFade().into(holder.profilePic)

    }

    interface OnItemClickListener {
        fun onItemClick(user: InstagramUser)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up by id in itemView on first access and not again after that.
         */
        val profilePic: CircleImageView by bindView(R.id.profile_image)
        val username: TextView by bindView(R.id.username)

        fun bind(user: InstagramUser, listener: StoriesListAdapter.OnItemClickListener) {
            itemView.setOnClickListener { listener.onItemClick(user) }
        }
    }
}
