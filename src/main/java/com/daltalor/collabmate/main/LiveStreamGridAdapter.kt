/*
 * Shows one grid cell per live stream, binding the stream's cover image (loaded with Picasso) and
 * username into each cell. A new cell is inflated only when no recycled view is passed in. Taps on
 * a cover go to the caller's listener with that cell's position.
 */
package com.daltalor.collabmate.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.daltalor.collabmate.R
import com.daltalor.collabmate.utils.LiveStreamDataModel
import com.squareup.picasso.Picasso

class LiveStreamGridAdapter(val items: List<LiveStreamDataModel>, val context: Context, val listener: OnImageClickListener) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Ids come from the item's hashCode, so two equal items get the same id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            // inflate the cell layout
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.livestream_cell, viewGroup, false)
        }
        // bind cover picture and username of the stream at this position
        val imageView = convertView!!.findViewById<ImageView>(R.id.livestream_cover_picture)
        val textView = convertView.findViewById<TextView>(R.id.broadcast_username)
        if (items.isNotEmpty()) {
            Picasso.with(context).load(items[position].coverUrl).into(imageView)
            textView.text = items[position].username
        }
        // The listener is set again on every bind, so a recycled cell reports its current position
        // rather than the one it was first made for.
        imageView.setOnClickListener { listener.onImageClick(position) }
        return convertView
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }

    interface OnImageClickListener {
        fun onImageClick(position: Int)
    }
}
