/*
 * Shows each map in the list as a row built from rssfeedadapter_layout, with the "facts" value
 * rendered as HTML and the "datetime" value underlined. The adapter keeps its own reference to the
 * same list it hands to ArrayAdapter, so getView reads each row's map from it by position.
 */
package com.galrelio.rumi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrelio.rumi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FavListAdapter extends ArrayAdapter {

	ArrayList<HashMap<String, String>> imageAndTexts = null;

	@SuppressWarnings("unchecked")
	public FavListAdapter(Activity activity,
			ArrayList<HashMap<String, String>> imageAndTexts) {
		super(activity, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();

		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.rssfeedadapter_layout, null);
		TextView favListText = (TextView) rowView.findViewById(R.id.feed_text);
		TextView timeFeedText = (TextView) rowView
				.findViewById(R.id.feed_updatetime);

		HashMap<String, String> values = imageAndTexts.get(position);
		try {

			favListText.setText(Html
					.fromHtml(" " + values.get("facts")));
			SpannableString content = new SpannableString(" "
					+ values.get("datetime"));
			// Underlines characters 0 to 13: the leading space plus the first 12 characters of
			// datetime. If that text is shorter than 13 characters, setSpan throws and the catch
			// skips setting the time text.
			content.setSpan(new UnderlineSpan(), 0, 13, 0);
			timeFeedText.setText(content);
		} catch (Exception exp) {
		}

		return rowView;
	}

}
