/*
 * Builds one list row per RssFeedStructure. The description is rendered as HTML and the
 * publication date goes in the second text view.
 */
package com.galrelio.rumi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrelio.rumi.R;
import com.galrelio.rumi.helper.RssFeedStructure;

import java.util.List;

/**
 * Row adapter for feed items: the quote rendered from HTML, its date under it.
 */
public class RssReaderListAdapter extends ArrayAdapter<RssFeedStructure> {

	/**
	 * This is the same list handed to ArrayAdapter, so getView reads exactly the items the adapter
	 * counts.
	 */
	List<RssFeedStructure> imageAndTexts = null;

	public RssReaderListAdapter(Activity activity,
			List<RssFeedStructure> imageAndTexts) {
		// Resource id 0 is passed because getView inflates its own layout and never asks
		// ArrayAdapter for one.
		super(activity, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the only constructor takes an Activity as the context.
		Activity activity = (Activity) getContext();

		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is never reused. The null root
		// means no parent layout params are applied.
		View rowView = inflater.inflate(R.layout.rssfeedadapter_layout, null);
		TextView textView = (TextView) rowView.findViewById(R.id.feed_text);
		TextView timeFeedText = (TextView) rowView
				.findViewById(R.id.feed_updatetime);

		RssFeedStructure item = imageAndTexts.get(position);
		// Html.fromHtml turns tags into spans, so bold text keeps only its words. With no
		// ImageGetter, an img becomes a single U+FFFC character.
		textView.setText(Html.fromHtml(item.getDescription()));
		timeFeedText.setText(item.getPubDate());

		return rowView;
	}

}
