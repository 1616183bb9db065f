/*
 * Holds a stream's coverUrl, dashManifest, username and whether it is live.
 */
package com.daltalor.collabmate.utils

data class LiveStreamDataModel (val coverUrl:String, val dashManifest: String,val username:String, val isLive:Boolean)
