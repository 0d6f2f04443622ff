/*
 * Lists the subjects of the class named by the "ClassId" and "ClassName" intent extras and opens
 * TopicActivity for the chosen one. On start, and on retry, the connectivity check either shows
 * the no-connection layout or runs retrievedata. That task takes the list from
 * AppHelper.cacheVideosCats under "Videos_" plus the class id, or else requests JSON for the class
 * id and parses it into CustomListViewValuesArr. onPostExecute then builds a CustomAdapter over
 * that list and caches the list unless loading failed. Breadcrumbs, the back button and the system
 * back key lead to VideoHome or MainActivity.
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
import android.util.Log;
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

public class SubjectActivity extends Activity {

	CustomAdapter adapter;

	String classId, className, jsonResponse;
	ListView listClass;
	ImageView imageViewHomeButton;
	private TextView textNavigationVideoHomeArro, textNavigationVideoHomeName;
	TextView textViewSelect,
			textNavigationArroZero, textNavigationArroFirst,
			textNavigationClassName, textNavigationHomeName;
	LinearLayout layout_connection, layout_no_connection;
	ImageView imageViewBackButton;
	Button buttonRetry;

	/**
	 * Shared between the background task, which fills or replaces it, and the adapter and click
	 * handler, which read it after onPostExecute.
	 */
	public ArrayList<DrondStudy> CustomListViewValuesArr = new ArrayList<DrondStudy>();
	/**
	 * Set only by setListData; a cache hit leaves it as it was.
	 */
	boolean loadFailed;

	JSONParser jsonparser = new JSONParser();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subject);

		ImageView helpImageView = (ImageView) findViewById(R.id.imageViewHelpButton);

		helpImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.showHelpDialog(SubjectActivity.this);
			}
		});

		// The launching intent must carry extras with these keys, since getExtras() is read
		// without a check.
		classId = getIntent().getExtras().getString("ClassId");
		className = getIntent().getExtras().getString("ClassName");

		textViewSelect = (TextView) findViewById(R.id.textViewSelect);
		// The heading is two sizes above the base font used for the breadcrumbs.
		textViewSelect.setTextSize(AppHelper.getFont_size() + 2);

		textNavigationHomeName = (TextView) findViewById(R.id.textNavigationHomeName);
		textNavigationHomeName.setTextSize(AppHelper.getFont_size());
		textNavigationHomeName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				// Finishing here, unlike the home image button, removes this screen from the back
				// stack.
				finish();
			}
		});

		textNavigationArroZero = (TextView) findViewById(R.id.textNavigationArroZero);
		textNavigationArroZero.setTextSize(AppHelper.getFont_size());
		textNavigationVideoHomeName = (TextView) findViewById(R.id.textNavigationVideoHomeName);
		textNavigationVideoHomeName.setTextSize(AppHelper.getFont_size());
		textNavigationVideoHomeName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubjectActivity.this, VideoHome.class);
				startActivity(intent);
				finish();
			}
		});

		textNavigationVideoHomeArro = (TextView) findViewById(R.id.textNavigationVideoHomeArro);
		textNavigationVideoHomeArro.setTextSize(AppHelper.getFont_size());
		textNavigationArroFirst = (TextView) findViewById(R.id.textNavigationArroFirst);
		textNavigationArroFirst.setTextSize(AppHelper.getFont_size());
		textNavigationClassName = (TextView) findViewById(R.id.textNavigationClassName);

		textNavigationClassName.setText(className);
		textNavigationClassName.setTextSize(AppHelper.getFont_size());

		layout_connection = (LinearLayout) findViewById(R.id.layout_connection);
		layout_no_connection = (LinearLayout) findViewById(R.id.layout_no_connection);

		buttonRetry = (Button) findViewById(R.id.buttonRetry);
		buttonRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden before the check, and checkConnectionSetListData shows it again if the
				// device is still offline.
				layout_no_connection.setVisibility(View.GONE);
				checkConnectionSetListData();
			}
		});

		imageViewBackButton = (ImageView) findViewById(R.id.imageViewBackButton);
		imageViewHomeButton = (ImageView) findViewById(R.id.imageViewHomeButton);

		imageViewBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SubjectActivity.this, VideoHome.class);
				startActivity(i);
				finish();
			}
		});

		imageViewHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
			}
		});

		listClass = (ListView) findViewById(R.id.listClass);

		// Runs last because the adapter step needs listClass and the layouts found above.
		checkConnectionSetListData();

	}

	@Override
	public void onBackPressed() {
		// Back always goes to VideoHome instead of the previous screen, and this screen is closed.
		Intent i = new Intent(this, VideoHome.class);
		startActivity(i);
		finish();
	}

	class retrievedata extends AsyncTask<String, String, String> {
		/**
		 * Non-cancelable, so the user waits until onPostExecute dismisses it.
		 */
		private ProgressDialog dialog = new ProgressDialog(SubjectActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait..");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// A failure here is swallowed (setListData flags a failed load) and onPostExecute
			// still runs, so the adapter is built from whatever the list holds.
			try {
				String cat_id = classId;
				String cat_name = "Videos_";
				if (AppHelper.cacheVideosCats.containsKey(cat_name + cat_id)) 
				{
					// The cached list object itself becomes this activity's list, so the adapter
					// shows the same instance the cache holds.
					CustomListViewValuesArr = AppHelper.cacheVideosCats.get(cat_name + cat_id);
				} 
				else 
				{
					String parameterkey = "id";
					String parameterValue = "0";
					String hostName = AppHelper.hostName;
					String fileName = AppHelper.serviceFileName;

					// The class id travels in the query string; e.g. class id 7 gives hostName +
					// serviceFileName + "?id=7".
					String url = hostName + fileName + "?id=" + classId;
					jsonResponse = jsonparser.makeHttpRequest(url,parameterkey, parameterValue);
					// Parses the response into CustomListViewValuesArr and sets loadFailed.
					setListData(jsonResponse);
				}
			} catch (Exception e) {
			}
			// The result is unused; onPostExecute reads loadFailed and the list fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A failed load still falls through to setDataAdapter, so the list is shown with
			// whatever it holds.
			if (loadFailed)
				Toast.makeText(getApplicationContext(), "Some error occured. Server seems to be busy.", Toast.LENGTH_LONG).show();

			setDataAdapter();
		}

	}

	public void setDataAdapter() {
		/******************** Create an Adapter for the ListView Object **************************/

		Resources res = getResources();
		// A new adapter is built on each load, over the same list instance the cache receives
		// below.
		adapter = new CustomAdapter(this, CustomListViewValuesArr, res);
		listClass.setAdapter(adapter);
		String cat_id = classId;
		String cat_name = "Videos_";
		// The list is stored under its key after every load that didn't fail, so later visits to
		// this class skip the request.
		if (!loadFailed)
			AppHelper.cacheVideosCats.put(cat_name + cat_id, CustomListViewValuesArr);

		/******************** Listener onClick **************************/

		listClass.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps do nothing while the list is empty.
				if (!CustomListViewValuesArr.isEmpty()) {
					
					/******************** Intent for passing values to the topic screen **************************/
					Intent i = new Intent(getApplicationContext(),TopicActivity.class);
					i.putExtra("ClassId", classId);
					i.putExtra("ClassName", className);
					// The tapped position indexes the list directly, so row n must be element n.
					i.putExtra("SubjectId", CustomListViewValuesArr.get(position).getId());
					i.putExtra("SubjectName", CustomListViewValuesArr.get(position).getCategory());
					Log.d("Subject Activity set classId ", classId);
					Log.d("Subject Activity set SubjectId ", CustomListViewValuesArr.get(position).getId());
					startActivity(i);
					// Closes this screen, so back from the topic screen doesn't return here.
					finish();

				}
			}
		});
	}

	/**
	 * Function to check internet connection and load the list data
	 */
	public void checkConnectionSetListData() {
		Boolean checkInternect = isInternetWorking();
		if (checkInternect) {
			layout_connection.setVisibility(View.VISIBLE);
			layout_no_connection.setVisibility(View.GONE);
			try {
				// execute() must run on the UI thread; any exception it throws is dropped and the
				// list stays empty.
				new retrievedata().execute();
			} catch (Exception e) {
			}
		} else {
			layout_connection.setVisibility(View.GONE);
			layout_no_connection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Function to Check Network
	 */
	public boolean isInternetWorking() {
		boolean success = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Counts any network reported as CONNECTED; e.g. a connected Wi-Fi with no route to
			// the server still returns true.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						success = true;
						break;
					}
				}
			}
		}
		return success;
	}

	public void setListData(String jsonResponse) {
		// AppHelper.setListData returns true on success, so a false result marks the load as
		// failed.
		loadFailed = !AppHelper.setListData(jsonResponse, CustomListViewValuesArr);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		AppHelper.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu handling is delegated to AppHelper, which receives this activity as context.
		return AppHelper.onOptionsItemSelected(this, item);
	}

}
