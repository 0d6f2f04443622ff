/*
 * Shows the topics of one subject under a breadcrumb of home, video home, class and subject, which
 * arrive as extras. onCreate checks for a network, then a retrievedata task either takes the list
 * from AppHelper.cacheVideosCats or posts to the service and parses the JSON into
 * CustomListViewValuesArr. When the task ends, setDataAdapter binds that list, caches it unless
 * loading failed, and sends taps to LectureActivity with the topic's addresses. Back, the class
 * label and the back image all reopen the subject screen and finish this one.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the topics of one subject, loaded from the cache or the server, and opens LectureActivity
 * for the one tapped.
 */
public class TopicActivity extends Activity {

	CustomAdapter adapter;

	String classId, className, subjectId, subjectName, jsonResponse;
	ListView listClass;
	LinearLayout layout_connection, layout_no_connection;
	Button buttonRetry;

	/**
	 * Filled on the background thread, then read on the main thread after the task ends. The same
	 * object is what gets cached, so later visits to this subject share it.
	 */
	public ArrayList<DrondStudy> CustomListViewValuesArr = new ArrayList<DrondStudy>();
	/**
	 * Set by setListData when the JSON can't be parsed; it decides both the error toast and
	 * whether the list is cached.
	 */
	boolean loadFailed;

	JSONParser jsonparser = new JSONParser();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);

		findViewById(R.id.imageViewHelpButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.showHelpDialog(TopicActivity.this);
			}
		});

		// The screen must be started with extras; a missing key just gives null, and a null
		// subjectId ends up as "null" in the request query and the cache key.
		classId = getIntent().getExtras().getString("ClassId");
		className = getIntent().getExtras().getString("ClassName");
		subjectId = getIntent().getExtras().getString("SubjectId");
		subjectName = getIntent().getExtras().getString("SubjectName");

		((TextView) findViewById(R.id.textViewSelect)).setTextSize(AppHelper.getFont_size() + 2);
		// Breadcrumb labels use the user's font size, while the heading set above is two units
		// larger.
		int[] labels = { R.id.textNavigationHomeName, R.id.textNavigationArroZero, R.id.textNavigationVideoHomeName,
				R.id.textNavigationVideoHomeArro, R.id.textNavigationClassName, R.id.textNavigationArroFirst,
				R.id.textNavigationSubjectName, R.id.textNavigationArroSecond };
		for (int label : labels) {
			((TextView) findViewById(label)).setTextSize(AppHelper.getFont_size());
		}
		((TextView) findViewById(R.id.textNavigationClassName)).setText(className);
		((TextView) findViewById(R.id.textNavigationSubjectName)).setText(subjectName);

		// The home label starts the main screen and finishes this one, unlike the home image
		// below.
		findViewById(R.id.textNavigationHomeName).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
			}
		});
		findViewById(R.id.textNavigationVideoHomeName).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TopicActivity.this, VideoHome.class));
				finish();
			}
		});
		// Shared by the class label and the back image, so both go through onBackPressed and
		// reopen SubjectActivity.
		OnClickListener toSubjects = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		findViewById(R.id.textNavigationClassName).setOnClickListener(toSubjects);
		findViewById(R.id.imageViewBackButton).setOnClickListener(toSubjects);

		// Like SubjectActivity's, the home image does not finish, so this screen stays on the back stack.
		findViewById(R.id.imageViewHomeButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
		});

		layout_connection = (LinearLayout) findViewById(R.id.layout_connection);
		layout_no_connection = (LinearLayout) findViewById(R.id.layout_no_connection);
		buttonRetry = (Button) findViewById(R.id.buttonRetry);
		buttonRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden first; checkConnectionSetListData shows it again if there is still no
				// network.
				layout_no_connection.setVisibility(View.GONE);
				checkConnectionSetListData();
			}
		});

		listClass = (ListView) findViewById(R.id.listClass);

		checkConnectionSetListData();
	}

	@Override
	public void onBackPressed() {
		// Back goes up to the subjects of this class and closes this screen.
		Intent i = new Intent(getApplicationContext(), SubjectActivity.class);
		// Only the class id and name go along; this screen's subject extras are not passed back.
		i.putExtra("ClassId", classId);
		i.putExtra("ClassName", className);
		startActivity(i);
		finish();
	}

	/**
	 * Loads the topics off the main thread behind a dialog that can't be cancelled. The result
	 * travels through CustomListViewValuesArr and loadFailed, not the returned value.
	 */
	class retrievedata extends AsyncTask<String, String, String> {
		private ProgressDialog dialog = new ProgressDialog(TopicActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait..");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				String cat_name = "Videos_";
				// The cache key is "Videos_" plus the subject id; a hit reuses the cached list.
				if (AppHelper.cacheVideosCats.containsKey(cat_name + subjectId)) {
					CustomListViewValuesArr = AppHelper.cacheVideosCats.get(cat_name + subjectId);
				} else {
					String url = AppHelper.hostName + AppHelper.serviceFileName + "?id=" + subjectId;
					// The subject id travels in the query string; the posted field is fixed at
					// id=0, since makeHttpRequest always sends exactly one.
					jsonResponse = jsonparser.makeHttpRequest(url, "id", "0");
					setListData(jsonResponse);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (loadFailed)
				Toast.makeText(getApplicationContext(), "Some error occured. Server seems to be busy.", Toast.LENGTH_LONG).show();
			// Runs even after a failure, so the list shows whatever rows were parsed before the
			// bad one, or none.
			setDataAdapter();
		}
	}

	public void setDataAdapter() {
		Resources res = getResources();
		adapter = new CustomAdapter(this, CustomListViewValuesArr, res);
		listClass.setAdapter(adapter);
		// A failed load is not cached, so the next visit to this subject asks the server again; a
		// cache hit is put back unchanged.
		if (!loadFailed)
			AppHelper.cacheVideosCats.put("Videos_" + subjectId, CustomListViewValuesArr);

		listClass.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards get(position) when the list holds no topics.
				if (!CustomListViewValuesArr.isEmpty()) {
					DrondStudy topic = CustomListViewValuesArr.get(position);
					Intent i = new Intent(getApplicationContext(), LectureActivity.class);
					i.putExtra("ClassId", classId);
					i.putExtra("ClassName", className);
					i.putExtra("SubjectId", subjectId);
					i.putExtra("SubjectName", subjectName);
					i.putExtra("TopicId", topic.getId());
					i.putExtra("TopicName", topic.getCategory());
					i.putExtra("ChapterSummary", topic.getChapterSummary());
					i.putExtra("LectureNotes", topic.getLectureNotes());
					i.putExtra("VideoUrl", topic.getVideoUrl());
					startActivity(i);
					// Finishing leaves no topic screen on the back stack under the lecture screen.
					finish();
				}
			}
		});
	}

	public void checkConnectionSetListData() {
		// With no connected network nothing is requested and only the retry layout shows.
		if (isInternetWorking()) {
			layout_connection.setVisibility(View.VISIBLE);
			layout_no_connection.setVisibility(View.GONE);
			try {
				new retrievedata().execute();
			} catch (Exception e) {
			}
		} else {
			layout_connection.setVisibility(View.GONE);
			layout_no_connection.setVisibility(View.VISIBLE);
		}
	}

	public boolean isInternetWorking() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Any interface in the CONNECTED state counts; a missing service or a null array
				// counts as offline.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Each topic row carries, beside the list's columns, the addresses of its chapter summary,
	 * its lecture notes and its page. A malformed row stops parsing and marks the load as failed;
	 * earlier rows are kept.
	 */
	public void setListData(String jsonResponse) {
		try {
			// The empty string from a failed request throws here, which also marks the load as
			// failed.
			JSONArray jsonarray = new JSONArray(jsonResponse);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				DrondStudy objBean = new DrondStudy();
				objBean.setId(jsonObject.getString("id"));
				objBean.setCategory(jsonObject.getString("category"));
				objBean.setPid(jsonObject.getString("pid"));
				objBean.setVideoid(jsonObject.getString("videoid"));
				objBean.setChapterSummary(jsonObject.getString("chapter_summary"));
				objBean.setLectureNotes(jsonObject.getString("lecture_notes"));
				objBean.setVideoUrl(jsonObject.getString("video_url"));
				// Rows are appended, so a second uncached load on the same screen adds to the rows
				// already held.
				CustomListViewValuesArr.add(objBean);
			}
		} catch (Exception e) {
			loadFailed = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppHelper.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return AppHelper.onOptionsItemSelected(this, item);
	}
}
