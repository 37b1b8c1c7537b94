package com.galrelio.rumi.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the pictures of an HTML text into its TextView: each stands in the text at once as an
 * empty drawable, which is filled once its URL has been fetched off the main thread.
 */
public class URLImageParser implements Html.ImageGetter {
	TextView container;

	public URLImageParser(TextView t, Context c) {
		this.container = t;
	}

	@Override
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		new ImageGetterAsyncTask(urlDrawable).execute(source);
		return urlDrawable;
	}

	private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			try {
				InputStream is = new URL(params[0]).openStream();
				try {
					return Drawable.createFromStream(is, "src");
				} finally {
					is.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result == null) {
				return;
			}
			result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
			urlDrawable.setBounds(result.getBounds());
			urlDrawable.drawable = result;
			// Setting the text again lays it out with the picture's size.
			container.setText(container.getText());
		}
	}

	/** Stands in the text and draws the fetched picture once there is one. */
	static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
