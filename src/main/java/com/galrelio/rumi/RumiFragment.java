/*
 * Shows the quotes for the category held in Global.type. onCreateView starts RssFeedTask, which
 * fetches that category's feed in the background. Back on the UI thread the task stores each item
 * through DatabaseHelper, deletes rows whose text repeats, reloads the category's rows into rssStr
 * and binds them to MyListView. Tapping a row shows its HTML text in a dialog offering share, copy
 * or cancel. The back key and the menu button both restart MainActivity. The tasks and the click
 * handler share state through the fields rssStr, listdata, factdb and dbhelper, and dataFromDb
 * rebuilds the list from stored rows alone.
 */
package com.galrelio.rumi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelio.rumi.adapter.RssReaderListAdapter;
import com.galrelio.rumi.adapter.URLImageParser;
import com.galrelio.rumi.db.DatabaseHelper;
import com.galrelio.rumi.db.TableDb;
import com.galrelio.rumi.helper.RssFeedStructure;
import com.galrelio.rumi.helper.XmlHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@TargetApi(8)
@SuppressLint("NewApi")
public class RumiFragment extends Fragment implements View.OnClickListener {
	private RssReaderListAdapter _adapter;
	Button menuB;
	MyListView _rssFeedListView;
	TextView tvTop;
	List<JSONObject> jobs;
	String sorti = "";
	String mode = "";
	/**
	 * Scratch row reused by every loop that walks listdata.
	 */
	TableDb factdb = null;
	/**
	 * Backs the adapter; the item click handler indexes it by list position, so it must be the
	 * same list last passed to RssReaderListAdapter.
	 */
	List<RssFeedStructure> rssStr;
	/**
	 * Rows last read from the database for the current category.
	 */
	List<TableDb> listdata;

	DatabaseHelper dbhelper = null;
	/**
	 * While a progress dialog shows, the MENU key is consumed and a broadcast asks system dialogs
	 * to close; any other key returns false and is handled normally.
	 */
	DialogInterface.OnKeyListener keyListner = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean disable = false;

			if (keyCode == KeyEvent.KEYCODE_MENU) {
				Intent closeDialog = new Intent(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				getActivity().sendBroadcast(closeDialog);

				disable = true;

			}
			return disable;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().setTitle("" + Global.type);

		View v = inflater.inflate(R.layout.activity_main, null);

		_rssFeedListView = (MyListView) v.findViewById(R.id.rssfeed_listview);

		menuB = (Button) v.findViewById(R.id.menu_b);

		menuB.setOnClickListener(this);


		// dbhelper has to exist before RssFeedTask starts, because that task's onPostExecute
		// writes through it.
		dbhelper = new DatabaseHelper(getActivity().getApplicationContext());

		RssFeedTask rssTask = new RssFeedTask();
		// Runs asynchronously; rssStr and the adapter are only set in its onPostExecute, so the
		// list stays empty until the fetch finishes.
		rssTask.execute();

		_rssFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View v,
							final int position, final long id) {
						final TextView msgTV = new TextView(getActivity());
						msgTV.setBackgroundColor(Color.BLACK);

						msgTV.setPadding(10, 10, 10, 10);
						msgTV.setGravity(Gravity.CENTER);
						msgTV.setTextColor(Color.WHITE);

						msgTV.setTextSize(16);
						// Passed to Html.fromHtml as the image getter, so any img tags in the
						// quote are resolved through it for msgTV.
						URLImageParser p = new URLImageParser(msgTV,
								getActivity());
						// position indexes rssStr directly, which holds because the adapter was
						// built from that same list.
						final Spanned selectedFromList = Html
								.fromHtml(rssStr
										.get(position)
										.getDescription()
										.toString()
										+ "\n", p, null);
						msgTV.setText(selectedFromList);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						// The whole quote goes into the custom title view, so the dialog has no
						// separate message body.
						alertDialogBuilder.setCustomTitle(msgTV);
						alertDialogBuilder.setPositiveButton(
								"Share with friends",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Any exception while building or starting the chooser is
										// caught and ignored, so the dialog closes with no
										// message.
										try {
											Intent sharingIntent = new Intent(
													android.content.Intent.ACTION_SEND);
											sharingIntent.setType("text/plain");
											// Concatenating the Spanned with "" yields its plain
											// text, so the shared quote carries no HTML markup.
											String shareBody = ""
													+ selectedFromList;
											sharingIntent.putExtra(
													android.content.Intent.EXTRA_TEXT,
													shareBody);
											startActivity(Intent
													.createChooser(
															sharingIntent,
															"Share using Daily Rumi"));
										} catch (Exception e) {
										}
									}
								});

						alertDialogBuilder.setNegativeButton(
								"Copy",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										ClipboardManager clipboard = (ClipboardManager) getActivity()
												.getSystemService(
														Context.CLIPBOARD_SERVICE);
										// The clipboard also receives the plain text of the
										// Spanned, under the label "copied".
										ClipData clip = ClipData.newPlainText(
												"copied", ""
														+ selectedFromList);
										clipboard.setPrimaryClip(clip);
										dialog.cancel();
										Toast.makeText(getActivity(), "Copied",
												2000).show();

									}
								});

						alertDialogBuilder.setNeutralButton(
								"Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();

						alertDialog.show();

					}
				});
		// The root view must be focusable and focused to receive key events, including the back
		// key handled just below.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new View.OnKeyListener()

		{
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				boolean status=false;
				// Reacting only to ACTION_DOWN keeps the matching key-up from firing a second
				// time. Returning true stops the default back handling, so MainActivity is started
				// and this activity finished instead.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					startActivity(intent);
					getActivity().finish();
					status=true;

				}
				return status;

			}

		});
		return v;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_b:
			// Same effect as the back key: open MainActivity and finish the current activity.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			getActivity().finish();

			break;

		default:
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Rebuilds the list from stored rows alone: removes repeated quotes, copies the remaining rows
	 * into rssStr and binds the adapter if there is more than one. The field initializer calls
	 * getActivity(), so the task must be created while the fragment is attached; onPreExecute then
	 * replaces that dialog with a new one.
	 */
	private class dataFromDb extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progrsDialog = new ProgressDialog(getActivity());
		private static final String TAG = "db";

		@Override
		protected void onPreExecute() {
			progrsDialog = new ProgressDialog(getActivity());
			progrsDialog.setCancelable(false);

			progrsDialog.setMessage("Please Wait.");
			progrsDialog.setOnKeyListener(keyListner);

			progrsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// Later platforms refuse this system type to an app, and any type change
					// once the window is added.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						progrsDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
					}
				}
			});
			progrsDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			Boolean result = false;
			try {
				listdata = dbhelper.GetDataCat("" + Global.type);
				// Each pair of rows is compared once (j > i) and the later row's id is deleted, so
				// the earliest copy of a quote is kept.
				if (listdata.size() > 1) {

					// Remove duplicate quotes stored for this category
					for (int i = 0; i < listdata.size(); i++) {
						factdb = listdata.get(i);
						for (int j = i + 1; j < listdata.size(); j++) {

							TableDb laterFact = listdata.get(j);
							if (factdb.getfacts().toString()
									.equals(laterFact.getfacts().toString())) {
								dbhelper.delete(laterFact.getId());
							}
						}
					}
				}
				// Reads the category again so that listdata reflects the deletions made above.
				listdata = null;
				listdata = dbhelper.GetDataCat(Global.type);
				// With zero or one row, rssStr is left unchanged and onPostExecute does not set an
				// adapter.
				if (listdata.size() > 1) {
					rssStr = new ArrayList<RssFeedStructure>();

					for (int j = 0; j < listdata.size(); j++) {
						RssFeedStructure strfeed = new RssFeedStructure();
						factdb = listdata.get(j);
						strfeed.setDescription("" + factdb.getfacts());
						strfeed.setPubDate("" + factdb.getdatetime());
						rssStr.add(strfeed);

					}
				}

				result = true;
			} catch (Exception e) {
				// Failures are only logged; result stays false, and onPostExecute does not check
				// it.
				Log.e("MainActivity", e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progrsDialog.isShowing()) {
				progrsDialog.dismiss();
			}
			Toast.makeText(getActivity(),

			"saved quotes: " + listdata.size(), Toast.LENGTH_LONG).show();
			if (listdata.size() > 1) {

				_adapter = new RssReaderListAdapter(getActivity(), rssStr);
				_rssFeedListView.setAdapter(_adapter);
				// ALWAYS_SCROLL keeps the list scrolled to its last row whenever the data changes.
				_rssFeedListView.setScrollingCacheEnabled(false);
				_rssFeedListView.setTranscriptMode(_rssFeedListView
						.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}

		}

	}

	/**
	 * Fetches the feed off the UI thread, then merges, removes repeats and displays the rows on
	 * the UI thread. The String result is always the empty response and is not used.
	 */
	private class RssFeedTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progrsDialog;
		String response = "";

		@Override
		protected void onPreExecute() {
			progrsDialog = new ProgressDialog(getActivity());
			progrsDialog.setCancelable(false);

			progrsDialog.setMessage("Please Wait...");
			progrsDialog.setOnKeyListener(keyListner);

			progrsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// Later platforms refuse this system type to an app, and any type change
					// once the window is added.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						progrsDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
					}
				}
			});
			progrsDialog.show();

		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				String feedUrl = null;
				// A category name with no match leaves feedUrl null.
				if (Global.type.equals("Rumi Quotes")) {
					feedUrl = "http://twitrss.me/twitter_user_to_rss/?user=%40BelovedRUMI";
				} else if (Global.type
						.equals("Rumi: Thoughts Of Divine Love n Wisdom")) {
					feedUrl = "http://twitrss.me/twitter_user_to_rss/?user=RumiQuotes";
				} else if (Global.type.equals("Rumi, Saadi, Hafiz")) {
					feedUrl = "http://twitrss.me/twitter_user_to_rss/?user=Rumi_Quote";
				} else if (Global.type.equals("Rumi Love Poems")) {
					feedUrl = "http://twitrss.me/twitter_user_to_rss/?user=RumiLoveQuotes";
				} else if (Global.type.equals("Rumi: Path of Love")) {
					feedUrl = "http://twitrss.me/twitter_user_to_rss/?user=RumiQuotes1";
				} else if (Global.type.equals("Rumi and love")) {
					feedUrl = "http://twitrss.me/twitter_user_to_rss/?user=RumiWorld";
				}
				// rssStr becomes the parsed feed. If parsing throws, the exception is ignored and
				// rssStr stays the empty list made here, which sends onPostExecute to its
				// stored-rows branch.
				XmlHandler rh = new XmlHandler();
				rssStr = new ArrayList<RssFeedStructure>();

				rssStr = rh.getLatestArticles(feedUrl);

			} catch (Exception e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A fetch of more than one item is stored; a single item or an empty or missing result
			// falls to the else branch, which shows only what is already saved.
			if (rssStr != null && rssStr.size() > 1) {

				for (int z = 0; z < rssStr.size(); z++) {

					// Each fetched item is added as a row holding its publish date, its text and
					// the current category, even if the same text is already stored; repeats are
					// removed just below.
					dbhelper.addData(new TableDb(""
							+ rssStr.get(z).getPubDate().toString(),
							"" + rssStr.get(z).getDescription().toString(), ""
									+ Global.type));

				}

				listdata = dbhelper.GetDataCat("" + Global.type);
				if (listdata.size() >= 1) {

					// Remove duplicate quotes stored for this category
					for (int i = 0; i < listdata.size(); i++) {
						factdb = listdata.get(i);
						for (int j = i + 1; j < listdata.size(); j++) {

							TableDb laterFact = listdata.get(j);
							if (factdb.getfacts().toString()
									.equals(laterFact.getfacts().toString())) {

								try {
									// A failed delete is printed and skipped, so the remaining
									// pairs are still compared.
									dbhelper.delete(laterFact.getId());
								} catch (SQLException e) {

									e.printStackTrace();
								}
							}
						}
					}
				}
				listdata = null;
				// Reads the category again after the deletions; if one row or none remains, rssStr
				// keeps the list fetched in doInBackground.
				listdata = dbhelper.GetDataCat(Global.type);
				if (listdata.size() > 1) {
					rssStr = new ArrayList<RssFeedStructure>();

					for (int j = 0; j < listdata.size(); j++) {
						RssFeedStructure strfeed = new RssFeedStructure();
						factdb = listdata.get(j);
						strfeed.setDescription("" + factdb.getfacts());
						strfeed.setPubDate("" + factdb.getdatetime());
						rssStr.add(strfeed);

					}
				}

				// The adapter is set in both branches, so the list always shows whatever rssStr
				// holds after this method.
				_adapter = new RssReaderListAdapter(getActivity(), rssStr);
				_rssFeedListView.setAdapter(_adapter);
				_rssFeedListView.setScrollingCacheEnabled(false);
				_rssFeedListView.setTranscriptMode(_rssFeedListView
						.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			} else {
				// The stored-rows path: the same repeat removal and reload as above, with nothing
				// new added from the network.
				listdata = dbhelper.GetDataCat("" + Global.type);
				if (listdata.size() > 1) {

					// Remove duplicate quotes stored for this category
					for (int j = 0; j < listdata.size(); j++) {
						factdb = listdata.get(j);
						for (int k = j + 1; k < listdata.size(); k++) {

							TableDb laterFact = listdata.get(k);
							if (factdb.getfacts().toString()
									.equals(laterFact.getfacts().toString())) {

								try {
									dbhelper.delete(laterFact.getId());
								} catch (SQLException e) {

									e.printStackTrace();
								}
							}
						}
					}
				}
				listdata = null;
				listdata = dbhelper.GetDataCat(Global.type);
				// If one row or none is stored, rssStr stays whatever doInBackground left, often
				// the empty list from a failed fetch.
				if (listdata.size() > 1) {
					rssStr = new ArrayList<RssFeedStructure>();

					for (int j = 0; j < listdata.size(); j++) {
						RssFeedStructure strfeed = new RssFeedStructure();
						factdb = listdata.get(j);
						strfeed.setDescription("" + factdb.getfacts());
						strfeed.setPubDate("" + factdb.getdatetime());
						rssStr.add(strfeed);

					}
				}

				_adapter = new RssReaderListAdapter(getActivity(), rssStr);
				_rssFeedListView.setAdapter(_adapter);
				_rssFeedListView.setScrollingCacheEnabled(false);
				_rssFeedListView.setTranscriptMode(_rssFeedListView
						.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			}
			// Reports the number of entries now shown, taken from rssStr rather than from the
			// database.
			Toast.makeText(getActivity(),
					"Quotes available of this category. " + rssStr.size(), Toast.LENGTH_LONG)
					.show();
			// The progress dialog is dismissed only after the list has been bound.
			progrsDialog.dismiss();
		}
	}

}
