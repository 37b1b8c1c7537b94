package com.galrelio.rumi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would, in Robolectric as its host (not a test: the normal run leaves
 * it out): MainActivity, a tap on the category given as -Dcategory, then what the screen shows,
 * and a picture of it in target/screen.png. The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		String category = System.getProperty("category", "Rumi Quotes");
		MainActivity activity = RumiFragmentTest.pick(Arrays.asList(RuntimeEnvironment.getApplication()
				.getResources().getStringArray(R.array.categories)).indexOf(category));
		System.out.println("title: " + activity.getTitle());
		ListAdapter rows = ((MyListView) activity.findViewById(R.id.rssfeed_listview)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, null);
			System.out.println("row: " + ((TextView) row.findViewById(R.id.feed_text)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.feed_updatetime)).getText());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
