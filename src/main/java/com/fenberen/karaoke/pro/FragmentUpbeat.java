/*
 * Shows three animated action buttons: one opens an info dialog, and two open a shared overlay
 * panel that loads either a card list or a beat list from the server. Each load runs an AsyncTask
 * on AppConfig.threadPool. Its fetchData posts a form, parses a JSON reply and fills a task-local
 * list off the UI thread, then its showResult fills the ListView on the UI thread. Tapping a beat
 * row starts loadBeat, which fills the static AppConfig.selectedBeat and then opens
 * ActivityUpdateBeat. onCreateView must run before any click, because every handler uses the views
 * it binds.
 */
package com.fenberen.karaoke.pro;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.config.MyAnimation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnimationHelper;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.Base64Utils;
import unnamed.DetailedInfoBean;
import unnamed.FontHelper;
import unnamed.KaraokeAdapter;
import unnamed.KaraokeDetailAdapter;
import unnamed.PartlyMaskedBean;
import unnamed.RecordInfoBean;
import unnamed.TimeUtil;
import unnamed.UserCardAdapter;

@SuppressWarnings("unchecked")
public class FragmentUpbeat extends Fragment implements OnClickListener {
	/**
	 * The overlay panel that holds the list. It is hidden at creation, shown by loadList through
	 * animation, and hidden again by button_no or when a load returns no rows.
	 */
	private RelativeLayout rootLayout;
	/**
	 * The spinner shown while a list request runs. It is hidden only when a non-empty result
	 * arrives.
	 */
	private LinearLayout loadingLayout;
	private MyAnimation animation;
	/**
	 * loadingView is shown only while loadBeat fetches one beat's details; noButton closes the
	 * panel; titleView names the list that is showing.
	 */
	private TextView infoButton, earnCardButton, startButton, loadingView,
			noButton, titleView;
	private ListView listView;

	/**
	 * Rows behind the beat list. Each beat task replaces it in showResult, and the item click
	 * handler indexes it by position.
	 */
	private ArrayList<RecordInfoBean> beatSongs = new ArrayList<RecordInfoBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_upbeat, container,
				false);
		infoButton = (TextView) rootView.findViewById(R.id.buttonInfo);
		earnCardButton = (TextView) rootView.findViewById(R.id.buttonEarnCard);
		startButton = (TextView) rootView.findViewById(R.id.buttonStartUpbeat);
		// All four clickable views route to the id switch in onClick.
		infoButton.setOnClickListener(this);
		earnCardButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		// Load animation
		AnimationHelper.startAnimation(getActivity(), infoButton,
				R.anim.anim_right_to_center1);
		// Each button gets its own animation resource.
		AnimationHelper.startAnimation(getActivity(), earnCardButton,
				R.anim.anim_right_to_center2);
		AnimationHelper.startAnimation(getActivity(), startButton,
				R.anim.anim_right_to_center3);
		// List song
		loadingView = (TextView) rootView.findViewById(R.id.tvLoading);
		// Starts hidden; only loadBeat makes it visible.
		loadingView.setVisibility(View.GONE);
		titleView = (TextView) rootView.findViewById(R.id.tvTitle);
		FontHelper.applyDefaultFont(getActivity(), titleView, 1.3f, true);
		FontHelper.applyDefaultFont(getActivity(), loadingView, 1.0f, true);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_list);
		rootLayout.setVisibility(View.GONE);
		noButton = (TextView) rootView.findViewById(R.id.button_no);
		noButton.setOnClickListener(this);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.viewLoading);
		listView = (ListView) rootView.findViewById(R.id.listData);
		// Both loadList and the close button need this helper to show and hide rootLayout, so it
		// is built once here.
		animation = new MyAnimation(getActivity());
		return rootView;
	}

	private void showInfoDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_upbeat_info);
		// The window animation is set before show() so that it also applies to the entrance.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().findViewById(R.id.button_no)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * The cards flag picks the request and the adapter. true loads cards into a UserCardAdapter;
	 * false loads beats into a Karaoke adapter. In both cases the list and the close button stay
	 * hidden behind the spinner until the task's showResult runs.
	 */
	private void loadList(final boolean cards) {
		animation.showLayout(rootLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		noButton.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.INVISIBLE);
		if (cards) {
			titleView.setText(getString(R.string.str_upbeat_list));
			// Load card list
			new AsyncTask() {
				// Outcome code: 404 until a reply is parsed, then the server's own code, 403 for a
				// null body stream, and 500 for a non-OK status or any exception. It is only
				// written and logged inside fetchData.
				private int code = 404;
				private ArrayList<PartlyMaskedBean> cardList = new ArrayList<PartlyMaskedBean>();

				@Override
				protected Object doInBackground(Object[] params) {
					return fetchData((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					showResult((Void) result);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Runs on the UI thread before the request, so each run starts from an empty
					// list.
					cardList.clear();
				}

				// Posts two form fields to AppConfig.listCardUrl. It expects a JSON array whose
				// first object has "code" and, when code is 200, "results". Each result becomes a
				// PartlyMaskedBean whose nine fields are decoded with
				// Base64Utils.decodeReversedBase64.
				protected Void fetchData(Void... voids) {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(AppConfig.listCardUrl);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("parammers0",
								"API_KEY_PLACEHOLDER"));
						nameValuePairs.add(new BasicNameValuePair("parammers1",
								"API_SECRET_PLACEHOLDER"));
						// UrlEncodedFormEntity writes the pairs as a name=value&name=value body.
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						httppost.addHeader("Content-Type",
								"application/x-www-form-urlencoded");
						HttpResponse response = httpclient.execute(httppost);
						StatusLine statusLine = response.getStatusLine();

						// Only HTTP 200 is parsed. Any other status sets code to 500 and logs the
						// status line.
						if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							InputStream inputStream = entity.getContent();
							if (inputStream != null) {
								String base64Result = Base64Utils.readStream(inputStream);
								// The body is read as a top-level JSON array, and only its element
								// 0 is used.
								JSONArray jArray = new JSONArray(base64Result);
								JSONObject jObject = jArray.getJSONObject(0);
								code = Integer.parseInt(jObject.getString("code"));
								AppLog.d("tag", "REQUES_CODE: " + code);
								// Only server code 200 fills the list. Any other code leaves it
								// empty, which ends in the "Not found" toast.
								switch (code) {
								case 200:
									JSONArray jsonMainNode = new JSONArray(
											jObject.getString("results"));
									int resultLenght = jsonMainNode.length();
									// If a row lacks a key, getString throws and control jumps to
									// the catch. Rows added before that row stay in cardList.
									for (int i = 0; i < resultLenght; i++) {
										JSONObject jsonChildNode = jsonMainNode
												.getJSONObject(i);
										PartlyMaskedBean item = new PartlyMaskedBean();
										item.setFirst(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("id")));
										item.setSecond(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("username")));
										item.setMaskedThird(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("phonenumber")));
										item.setFourth(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("cardvalue")));
										item.setFifth(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("mathe")));
										item.setSixth(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("sericard")));
										item.setSeventh(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("typecard")));
										item.setEighth(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("songid")));
										item.setNinth(Base64Utils.decodeReversedBase64(jsonChildNode
												.getString("created")));
										cardList.add(item);
									}
									break;
								}
							} else {
								code = 403;
							}
						} else {
							code = 500;
							AppLog.error("", "statusLine : " + statusLine);
						}
					} catch (Exception e) {
						code = 500;
						AppLog.error("InputStream", e.getLocalizedMessage());
					} finally {
						// A new client is made per task, and its connection manager is shut down
						// on both the success path and the error path.
						httpclient.getConnectionManager().shutdown();
					}
					return null;
				}

				// Runs on the UI thread. It calls super.onPostExecute directly because
				// onPostExecute forwards here.
				protected void showResult(Void results) {
					super.onPostExecute(results);
					// If the fragment was detached while the request ran, getActivity() can return
					// null, so nothing is touched.
					if (!isAdded()) {
						return;
					}
					// Success is judged only by a non-empty list, not by code. An empty list shows
					// a toast and hides the panel again.
					if (cardList.size() > 0) {
						loadingLayout.setVisibility(View.GONE);
						noButton.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						UserCardAdapter adapter = new UserCardAdapter(
								getActivity(), R.layout.item_list_card, cardList);
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(getActivity(), "Not found Item!",
								Toast.LENGTH_SHORT).show();
						animation.hideLayoutGone(rootLayout);
					}
				}
			}.executeOnExecutor(AppConfig.threadPool, new Void[] {});
		} else {
			titleView.setText(getString(R.string.str_upbeat_list_beat));
			// Load beat list
			new AsyncTask() {
				// Same outcome codes as the card task.
				private int code = 404;
				// Each task fills its own list; showResult hands it to beatSongs, which the item
				// click handler indexes, so clicked positions match the rows the adapter was given.
				private ArrayList<RecordInfoBean> rows = new ArrayList<RecordInfoBean>();

				@Override
				protected Object doInBackground(Object[] params) {
					return fetchData((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					showResult((Void) result);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					rows.clear();
				}

				// Posts to AppConfig.listBeatUpdateUrl. Each result becomes a RecordInfoBean: id
				// goes to first, nameSong to second, author to third, duration to tenth and size
				// to ninth, all decoded the same way.
				protected Void fetchData(Void... voids) {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(AppConfig.listBeatUpdateUrl);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("parammers0",
								"API_KEY_PLACEHOLDER"));
						nameValuePairs.add(new BasicNameValuePair("parammers1",
								"API_SECRET_PLACEHOLDER"));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						httppost.addHeader("Content-Type",
								"application/x-www-form-urlencoded");
						HttpResponse response = httpclient.execute(httppost);
						StatusLine statusLine = response.getStatusLine();

						if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							InputStream inputStream = entity.getContent();
							if (inputStream != null) {
								String base64Result = Base64Utils.readStream(inputStream);
								JSONArray jArray = new JSONArray(base64Result);
								JSONObject jObject = jArray.getJSONObject(0);
								code = Integer.parseInt(jObject.getString("code"));
								AppLog.d("tag", "REQUES_CODE: " + code);
								switch (code) {
								case 200:
									JSONArray jsonMainNode = new JSONArray(
											jObject.getString("results"));
									int resultLenght = jsonMainNode.length();
									for (int i = 0; i < resultLenght; i++) {
										JSONObject jsonChildNode = jsonMainNode
												.getJSONObject(i);
										RecordInfoBean karaoke = new RecordInfoBean();
										karaoke.setFirst(Base64Utils
												.decodeReversedBase64(jsonChildNode
														.getString("id")));
										karaoke.setSecond(Base64Utils
												.decodeReversedBase64(jsonChildNode
														.getString("nameSong")));
										karaoke.setThird(Base64Utils
												.decodeReversedBase64(jsonChildNode
														.getString("author")));
										karaoke.setTenth(Base64Utils
												.decodeReversedBase64(jsonChildNode
														.getString("duration")));
										karaoke.setNinth(Base64Utils
												.decodeReversedBase64(jsonChildNode
														.getString("size")));
										rows.add(karaoke);
									}
									break;
								}
							} else {
								code = 403;
							}
						} else {
							code = 500;
							AppLog.error("", "statusLine : " + statusLine);
						}
					} catch (Exception e) {
						code = 500;
						AppLog.error("InputStream", e.getLocalizedMessage());
					} finally {
						// Releases this task's client whether the request succeeded or not.
						httpclient.getConnectionManager().shutdown();
					}
					return null;
				}

				// Runs on the UI thread once fetchData returns.
				protected void showResult(Void results) {
					super.onPostExecute(results);
					if (!isAdded()) {
						return;
					}
					// beatSongs is replaced even when rows is empty, so later clicks index the
					// list from the latest load.
					beatSongs = rows;
					if (beatSongs.size() > 0) {
						// The count is appended to the title; for example, three rows give the
						// beat title followed by "(3)".
						titleView.setText(getString(R.string.str_upbeat_list_beat) + "("
								+ beatSongs.size() + ")");
						loadingLayout.setVisibility(View.GONE);
						noButton.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						// The view-mode preference picks KaraokeDetailAdapter or KaraokeAdapter,
						// and both use item_kara_0.
						if (AppPrefs.getModemView(getActivity())) {
							KaraokeDetailAdapter adapter = new KaraokeDetailAdapter(
									getActivity(), R.layout.item_kara_0, beatSongs);
							listView.setAdapter(adapter);
						} else {
							KaraokeAdapter adapter = new KaraokeAdapter(getActivity(),
									R.layout.item_kara_0, beatSongs);
							listView.setAdapter(adapter);
						}
					} else {
						Toast.makeText(getActivity(), "Not found Item!",
								Toast.LENGTH_SHORT).show();
						animation.hideLayoutGone(rootLayout);
					}
				}
			}.executeOnExecutor(AppConfig.threadPool, new Void[] {});
		}
		// Set on every loadList call, so it replaces the previous listener and captures this
		// call's cards flag. Once a card list is shown, taps do nothing; once a beat list is
		// shown, a tap calls loadBeat.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!cards) {
					// beatSongs is set in showResult just before the adapter gets the same list,
					// so position matches the tapped row.
					loadBeat(beatSongs.get(position));
				}
			}
		});

	}

	/**
	 * Fetches the full record for one beat into AppConfig.selectedBeat, then opens
	 * ActivityUpdateBeat to use it.
	 */
	private void loadBeat(final RecordInfoBean item) {
		// Load Url
		new AsyncTask() {
			private int code = 404;

			@Override
			protected Object doInBackground(Object[] params) {
				return fetchData((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				showResult((Void) result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.setVisibility(View.VISIBLE);
				// selectedBeat is shared static state read by ActivityUpdateBeat. A fresh bean is
				// made before the request so that fields from an earlier beat are not carried
				// over.
				AppConfig.selectedBeat = new DetailedInfoBean();
			}

			// Posts "key" and "index" to AppConfig.parseBeatUpdateUrl; index is the row's first
			// field, decoded from the list reply.
			protected Void fetchData(Void... voids) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(AppConfig.parseBeatUpdateUrl);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("key",
							"API_KEY_PLACEHOLDER"));
					nameValuePairs.add(new BasicNameValuePair("index", item.getFirst()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httppost.addHeader("Content-Type",
							"application/x-www-form-urlencoded");
					HttpResponse response = httpclient.execute(httppost);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream inputStream = entity.getContent();
						if (inputStream != null) {
							String base64Result = Base64Utils.readStream(inputStream);
							JSONArray jArray = new JSONArray(base64Result);
							JSONObject jObject = jArray.getJSONObject(0);
							code = Integer.parseInt(jObject.getString("code"));
							AppLog.d("tag", "REQUES_CODE: " + code);
							switch (code) {
							case 200:
								JSONArray jsonMainNode = new JSONArray(
										jObject.getString("results"));
								int resultLenght = jsonMainNode.length();
								// Every result writes into the same selectedBeat, so if several
								// come back, the last one's fields remain.
								for (int i = 0; i < resultLenght; i++) {
									JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
									AppConfig.selectedBeat
											.setFirst(Base64Utils.decodeReversedBase64(jsonChildNode
													.getString("id")));
									AppConfig.selectedBeat
											.setSecond(Base64Utils.decodeReversedBase64(jsonChildNode
													.getString("nameSong")));
									AppConfig.selectedBeat
											.setThird(Base64Utils.decodeReversedBase64(jsonChildNode
													.getString("author")));
									AppConfig.selectedBeat
											.setFifth(Base64Utils.decodeReversedBase64(jsonChildNode
													.getString("source")));
									// The stored URL is songUrlPrefix with the decoded path appended.
									AppConfig.selectedBeat
											.setSixth(AppConfig.songUrlPrefix
													+ Base64Utils
															.decodeReversedBase64(jsonChildNode
																	.getString("url")));
									AppConfig.selectedBeat
											.setFifteenth(Base64Utils.decodeReversedBase64(jsonChildNode
													.getString("duration")));
									AppConfig.selectedBeat
											.setFourteenth(Base64Utils.decodeReversedBase64(jsonChildNode
													.getString("size")));
									// Reads back the duration stored in fifteenth just above, so
									// it must stay after setFifteenth.
									AppConfig.selectedBeat.setCounter(TimeUtil
											.parseTimeToMillis(AppConfig.selectedBeat
													.getFifteenth()));
								}
								break;
							}
						} else {
							code = 403;
						}
					} else {
						code = 500;
						AppLog.error("", "statusLine : " + statusLine);
					}
				} catch (Exception e) {
					code = 500;
					AppLog.error("InputStream", e.getLocalizedMessage());
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				return null;
			}

			// Opens ActivityUpdateBeat even when the fetch failed. selectedBeat then holds the
			// empty bean or whatever fields were set before the error.
			protected void showResult(Void results) {
				super.onPostExecute(results);
				if (!isAdded()) {
					return;
				}
				// The loading text is hidden before launching, so it is gone when the user
				// returns.
				loadingView.setVisibility(View.GONE);
				startActivity(new Intent(getActivity(), ActivityUpdateBeat.class));
			}
		}.executeOnExecutor(AppConfig.threadPool, new Void[] {});
	}

	/**
	 * buttonEarnCard and buttonStartUpbeat reuse the one panel and differ only in the cards flag;
	 * button_no hides that panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonInfo:
			showInfoDialog();
			break;
		case R.id.buttonEarnCard:
			loadList(true);
			break;
		case R.id.buttonStartUpbeat:
			loadList(false);
			break;
		case R.id.button_no:
			animation.hideLayoutGone(rootLayout);
			break;
		default:
			break;
		}
	}

}
