/*
 * Tests two custom views directly, without any feed. It checks how FavListAdapter renders rows
 * from facts/datetime maps, and how MyListView transforms and lights each row in drawChild. The
 * list test lays the view out twice and captures what drawChild passes to Canvas.drawBitmap, so it
 * can compare the centre row with the top one.
 */
package com.galrelio.rumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrelio.rumi.adapter.FavListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void favListAdapterRendersFactsAndUnderlinesTheDate() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		ArrayList<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
		// Both entries share the same facts. The second date, "Today", is expected to render as
		// empty text.
		for (String datetime : new String[] {"Wed, 16 Dec 2026 08:00", "Today"}) {
			HashMap<String, String> entry = new HashMap<String, String>();
			entry.put("facts", "Be <b>lost</b> in the call");
			entry.put("datetime", datetime);
			entries.add(entry);
		}
		FavListAdapter adapter = new FavListAdapter(activity, entries);
		View row = adapter.getView(0, null, null);
		assertEquals("Be lost in the call",
				((TextView) row.findViewById(R.id.feed_text)).getText().toString());
		Spanned date = (Spanned) ((TextView) row.findViewById(R.id.feed_updatetime)).getText();
		// The rendered date gains a leading space.
		assertEquals(" Wed, 16 Dec 2026 08:00", date.toString());
		UnderlineSpan underline = date.getSpans(0, date.length(), UnderlineSpan.class)[0];
		assertEquals(0, date.getSpanStart(underline));
		// The underline covers the first 13 characters: from the leading space through the space
		// after the month name.
		assertEquals(13, date.getSpanEnd(underline));

		row = adapter.getView(1, null, null);
		assertEquals("", ((TextView) row.findViewById(R.id.feed_updatetime)).getText().toString());
	}

	@Test
	public void myListViewTiltsAndShadesRowsByTheirDistanceFromItsCentre() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		MyListView list = new MyListView(activity, null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			rows.add("Row " + i);
		}
		// With no dividers, rows stack exactly, so a height of nine rows holds rows 0 to 8.
		list.setDividerHeight(0);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		// This first layout only gives the rows a measured height to size the second layout by.
		layout(list, 500);
		// Nine rows tall, so the fifth row's centre is the list's centre.
		layout(list, 9 * list.getChildAt(0).getHeight());

		final List<Matrix> matrices = new ArrayList<Matrix>();
		final List<LightingColorFilter> lights = new ArrayList<LightingColorFilter>();
		// This canvas draws nothing. It records each matrix and colour filter that drawChild hands
		// to drawBitmap.
		Canvas canvas = new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				// The matrix is copied so the record keeps its values as they were passed.
				matrices.add(new Matrix(matrix));
				lights.add((LightingColorFilter) paint.getColorFilter());
			}
		};
		View centre = list.getChildAt(4);
		list.drawChild(canvas, centre, 0);
		list.drawChild(canvas, list.getChildAt(0), 0);

		Matrix inPlace = new Matrix();
		inPlace.setTranslate(centre.getLeft(), centre.getTop());
		// The centre row is drawn with a plain translation to its place, with no tilt.
		assertEquals(inPlace, matrices.get(0));
		// A white multiply leaves the centre row's colours unscaled.
		assertEquals(Color.rgb(255, 255, 255), lights.get(0).getColorMultiply());
		assertEquals(Color.rgb(70, 70, 70), lights.get(0).getColorAdd());

		// Robolectric's Camera does not turn, so the tilt shows in the light alone.
		assertEquals(Color.rgb(0, 0, 0), lights.get(1).getColorAdd());
		// The top row, farthest from the centre, is darkened: its red multiplier falls below 200.
		assertTrue(Color.red(lights.get(1).getColorMultiply()) < 200);
	}

	/**
	 * Measures exactly 500 wide by the given height and lays the view out at the origin.
	 */
	static void layout(View view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 500, height);
	}
}
