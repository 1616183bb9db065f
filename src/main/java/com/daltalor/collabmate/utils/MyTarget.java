/*
 * A Picasso Target that saves each loaded bitmap as a PNG file at
 * Downloads/instaDown/type/username/imageName on public external storage, then informs the
 * SaveImageListener. The write runs on a new thread so that Picasso's callback, made on the main
 * thread, returns at once; as a result, saveImageSuccess is also called on that background thread.
 * Failed loads and placeholder callbacks do nothing.
 */
package com.daltalor.collabmate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyTarget implements Target {

	private Context context;
	private String imageName;
	private SaveImageListener listener;
	private String username;
	private String type;

	public MyTarget(Context context, String imageName, SaveImageListener listener, String username, String type) {
		this.context = context;
		this.imageName = imageName;
		this.listener = listener;
		this.username = username;
		this.type = type;
	}

	@Override
	public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, type "posts" and username "alice" give the folder
				// instaDown/posts/alice under the public Downloads directory.
				File downloadedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/instaDown/"+type+"/"+username);
				FileOutputStream fileOutputStream = null;
				boolean compressed = false;
				try {
					// mkdirs also creates any missing parent folders. Its result is not checked,
					// so a failure only shows up as an IOException when the file is created.
					if(!downloadedDir.exists()){
						downloadedDir.mkdirs();
					}
					File file = new File(downloadedDir, imageName);
					// If a file with this name already exists, it is kept and then overwritten by
					// the stream, so saving the same imageName twice replaces the first image.
					file.createNewFile();
					Log.d("IMAGE",   "EXECUTED");
					fileOutputStream = new FileOutputStream(file);
					// PNG is lossless, so the quality of 100 has no effect. compress returns false
					// if it could not write, and then no success is reported.
					compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
							// Success is reported only once the image was written and the stream
							// closed. If opening or writing fails, no callback is made.
							if (compressed) {
								listener.saveImageSuccess();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}


	/**
	 * A failed download makes no callback, so the listener hears nothing.
	 */
	@Override
	public void onBitmapFailed(Drawable errorDrawable) {

	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}
}
