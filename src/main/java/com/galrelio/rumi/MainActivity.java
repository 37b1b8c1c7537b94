/*
 * Shows the category list from R.array.categories as the whole screen. A tap stores the tapped
 * item's text in Global.type, clears the content frame and adds a RumiFragment there.
 */
package com.galrelio.rumi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: the category menu. A picked category becomes Global.type and RumiFragment shows it
 * in place of the menu.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView menu = new ListView(this);
		menu.setAdapter(ArrayAdapter.createFromResource(this, R.array.categories,
				android.R.layout.simple_list_item_1));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The empty-string concatenation turns the adapter's CharSequence item into a
				// String.
				Global.type = "" + parent.getItemAtPosition(position);
				((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
				// The menu is removed first so the fragment's view does not sit beside it.
				// commit() only schedules the add, which runs later on the main thread.
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, new RumiFragment()).commit();
			}
		});
		setContentView(menu);
	}
}
