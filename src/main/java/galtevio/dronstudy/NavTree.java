/*
 * Shows one level of a term tree loaded as JSON from a web service, with a breadcrumb trail, back
 * handling and a retry panel for when there is no network. Moving between levels starts a new
 * NavTree with the level's ID in intent extras and finishes the current one, so the trail is kept
 * in a static list shared by every instance. onCreate reads the extras, draws the breadcrumb and
 * calls checkConnectionSetListData, which runs retrievedata. Its background step takes the rows
 * from a shared cache or fetches them and parses them with setListData, and then setDataAdapter
 * binds them, caches them and wires the row taps. Term rows drill down a level or switch to post
 * mode, and post rows open a web view.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavTree extends Activity {

	ListView listClass;
	LinearLayout layout_connection, layout_no_connection;
	Button buttonRetry;
	/**
	 * Static, so it outlives the finish() of each level. It is ordered from the root to the
	 * current level, and its last entry is the row whose children are shown here. It is cleared
	 * when the activity opens with parent_term_id 0.
	 */
	private static ArrayList<SolutionsModel> mSolutionsModelHistoryList = new ArrayList<SolutionsModel>(); //For check back
	/**
	 * Rows of this level. setListData fills it on the worker thread, or a cache hit replaces it
	 * with the cached list object itself.
	 */
	public ArrayList<SolutionsModel> mSolutionsModelList = new ArrayList<SolutionsModel>();
	/**
	 * Set only by setListData's catch block. It keeps a partial list out of the cache.
	 */
	boolean loadFailed;
	SolutionsCustomAdapter solutionsCustomAdapter;
	String jsonResponse;
	JSONParser jsonparser = new JSONParser();
	/**
	 * Null means the extra was absent. The non-null one of these two picks term mode or post mode.
	 */
	Integer mParentTermID = null;
	Integer mPostParentTermID = null;
	TextView textViewSelect, textNavigationHomeName,
			textNavigationArroZero, textNavigationClassName,
			textNavigationArroFirst;
	private TextView textNavigationNavHomeArro, textNavigationNavHomeName;
	ImageView imageViewBackButton, imageViewHomeButton;

	/**
	 * Forwarded in every NavTree intent. navHomeName also starts each cache key.
	 */
	String navHomeName, paramPostType, paramPostTax;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nav_tree);
		
		// CUSTOM HELP DIALOG.
		ImageView helpImageView = (ImageView) findViewById(R.id.imageViewHelpButton);
		helpImageView.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				AppHelper.showHelpDialog(NavTree.this);
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The -1 default turns a missing extra into null, while 0 is kept as the root level.
			int parent_term_id = bundle.getInt("parent_term_id", -1);
			if (parent_term_id == -1) { mParentTermID = null; }
			else{ mParentTermID = parent_term_id; }
			
			int post_parent_term_id = bundle.getInt("post_parent_term_id", -1);
			if (post_parent_term_id == -1) { mPostParentTermID = null; }
			else{ mPostParentTermID = post_parent_term_id; }

			navHomeName = bundle.getString("nav_home_name");
			paramPostType = bundle.getString("param_post_type");
			paramPostTax = bundle.getString("param_post_tax");
		}
		//Clear Breadcrumb neu bam nav home
		if(mParentTermID != null && mParentTermID == 0){
			mSolutionsModelHistoryList.clear();
		}
		
		textViewSelect = (TextView) findViewById(R.id.textViewSelect);
		// Two points larger than the breadcrumb text, so the header stands out.
		textViewSelect.setTextSize(AppHelper.getFont_size() + 2);
		
		textNavigationHomeName = (TextView) findViewById(R.id.textNavigationHomeName);
		textNavigationHomeName.setTextSize(AppHelper.getFont_size());
		textNavigationHomeName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NavTree.this, MainActivity.class);
				startActivity(i); finish();
			}
		});

		textNavigationArroZero = (TextView) findViewById(R.id.textNavigationArroZero);
		textNavigationArroZero.setTextSize(AppHelper.getFont_size());
		
		textNavigationNavHomeName = (TextView) findViewById(R.id.textNavigationNavHomeNameheader);
		textNavigationNavHomeName.setText(navHomeName);
		textNavigationNavHomeName.setTextSize(AppHelper.getFont_size());
		textNavigationNavHomeName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing when already at the root. Otherwise it restarts at term 0, and the
				// new instance's onCreate clears the history.
				if (mParentTermID == null || mParentTermID != 0) {
					Intent intent = new Intent(NavTree.this, NavTree.class);
					intent.putExtra("parent_term_id", 0);
					intent.putExtra("nav_home_name", navHomeName);
					intent.putExtra("param_post_type", paramPostType);
					intent.putExtra("param_post_tax", paramPostTax);
					startActivity(intent); finish();
				}
			}
		});
		textNavigationNavHomeArro = (TextView) findViewById(R.id.textNavigationNavHomeArro);
		textNavigationNavHomeArro.setTextSize(AppHelper.getFont_size());
		
		// Noi breadcumb trong mang BreadCumb, set onClickListener cho NavigationID
		LinearLayout linearLayoutNav = (LinearLayout) findViewById(R.id.LLNavigation);
		// Each trail entry becomes an orange label followed by an arrow. Tapping a label truncates
		// the trail at that entry and reopens its level.
		for (SolutionsModel item: mSolutionsModelHistoryList) {
			TextView textViewName = new TextView(NavTree.this);
			textViewName.setText(item.name);
			textViewName.setTextColor(Color.parseColor("#FE9700"));
			textViewName.setTextSize(AppHelper.getFont_size());
			linearLayoutNav.addView(textViewName);
			// Copied into a final local because the anonymous listener can only capture final
			// variables.
			final Integer termID = item.parentTermID;
			textViewName.setOnClickListener(new OnClickListener() {
				Integer id = termID;
				@Override
				public void onClick(View arg0) {
					Boolean found = false;
					ArrayList<SolutionsModel> tempList = new ArrayList<SolutionsModel>();
					// Only entries before the last are compared, so tapping the last label does
					// nothing. A match at index k leaves the trail with entries 0..k. For
					// example, with trail [A,B,C], tapping A leaves [A] and tapping B [A,B].
					for(int i = 0; i < mSolutionsModelHistoryList.size()-1; i++){
						// Reached one iteration after a match, so the trail is swapped for entries
						// 0..k. A match at the last compared index ends the loop before this
						// point, and the check below handles that case.
						if(found){
							mSolutionsModelHistoryList.clear();
							mSolutionsModelHistoryList = tempList;
							break;
						}
						SolutionsModel model = mSolutionsModelHistoryList.get(i);
						// Compares by value, or by both being null, since the IDs are boxed
						// Integers.
						if(id != null ? id.equals(model.parentTermID) : model.parentTermID == null){ found = true; }
						tempList.add(model);
					}
					if(found) {
						// The new level's onCreate draws its breadcrumb from this truncated list.
						mSolutionsModelHistoryList = tempList;
						Intent intent = new Intent(NavTree.this, NavTree.class);
						intent.putExtra("parent_term_id", id);
						intent.putExtra("nav_home_name", navHomeName);
						intent.putExtra("param_post_type", paramPostType);
						intent.putExtra("param_post_tax", paramPostTax);
						startActivity(intent);
						finish();
					}
				}
			});
			
			// Added after every label, the last one included.
			TextView textViewArro = new TextView(NavTree.this);
			textViewArro.setText(" -> ");
			textViewArro.setTextColor(Color.WHITE);
			textViewArro.setTextSize(AppHelper.getFont_size());
			linearLayoutNav.addView(textViewArro);
		}
		
		layout_connection = (LinearLayout) findViewById(R.id.layout_connection);
		layout_no_connection = (LinearLayout) findViewById(R.id.layout_no_connection);
		buttonRetry = (Button) findViewById(R.id.buttonRetry);
		buttonRetry.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// checkConnectionSetListData may show this panel again if there is still no
				// network.
				layout_no_connection.setVisibility(View.GONE);
				checkConnectionSetListData();
			}
		});
		listClass = (ListView) findViewById(R.id.listClass);

		checkConnectionSetListData();
		
		//Anh xa BackButton va khi bam noi su kien
		ImageView imageViewBackButton = (ImageView) findViewById(R.id.imageViewBackButton);
		imageViewBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With trail [A,B], B is dropped and A's level reopens, where B was tapped. If
				// A.hasChild is false, the tap does nothing.
				if (mSolutionsModelHistoryList.size() > 1) {
					SolutionsModel selectedModel = mSolutionsModelHistoryList
							.get(mSolutionsModelHistoryList.size() - 2);

					Boolean hasChild = selectedModel.hasChild;
					if (hasChild) {
						mSolutionsModelHistoryList
								.remove(mSolutionsModelHistoryList.size() - 1);
						Intent intent = new Intent(NavTree.this, NavTree.class);
						intent.putExtra("parent_term_id", selectedModel.parentTermID);
						intent.putExtra("nav_home_name", navHomeName);
						intent.putExtra("param_post_type", paramPostType);
						intent.putExtra("param_post_tax", paramPostTax);
						startActivity(intent);
						finish();
					}

				} else if (mSolutionsModelHistoryList.size() == 1) {
					mSolutionsModelHistoryList
							.remove(mSolutionsModelHistoryList.size() - 1);
					Intent intent = new Intent(NavTree.this, NavTree.class);
					intent.putExtra("parent_term_id", 0);
					intent.putExtra("nav_home_name", navHomeName);
					intent.putExtra("param_post_type", paramPostType);
					intent.putExtra("param_post_tax", paramPostTax);
					startActivity(intent);
					finish();
				} else if (mSolutionsModelHistoryList.size() == 0) {
					Intent intent = new Intent(NavTree.this, MainActivity.class);
					startActivity(intent); finish();
				}
			}
		});
		
	}

	/**
	 * Same logic as the back image. super is not called, so the system back key only moves up the
	 * trail.
	 */
	@Override
	public void onBackPressed() {
		if (mSolutionsModelHistoryList.size() > 1) {
			SolutionsModel selectedModel = mSolutionsModelHistoryList
					.get(mSolutionsModelHistoryList.size() - 2);

			Boolean hasChild = selectedModel.hasChild;
			if (hasChild) {
				mSolutionsModelHistoryList
						.remove(mSolutionsModelHistoryList.size() - 1);
				Intent intent = new Intent(this, NavTree.class);
				intent.putExtra("parent_term_id", selectedModel.parentTermID);
				intent.putExtra("nav_home_name", navHomeName);
				intent.putExtra("param_post_type", paramPostType);
				intent.putExtra("param_post_tax", paramPostTax);
				startActivity(intent);
				finish();
			}

		} else if (mSolutionsModelHistoryList.size() == 1) {
			mSolutionsModelHistoryList
					.remove(mSolutionsModelHistoryList.size() - 1);
			Intent intent = new Intent(this, NavTree.class);
			intent.putExtra("parent_term_id", 0);
			intent.putExtra("nav_home_name", navHomeName);
			intent.putExtra("param_post_type", paramPostType);
			intent.putExtra("param_post_tax", paramPostTax);
			startActivity(intent);
			finish();
		} else if (mSolutionsModelHistoryList.size() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent); finish();
		}

	}

	/**
	 * Starts a fresh retrievedata run only when some network is connected. Otherwise it swaps to
	 * the retry panel.
	 */
	public void checkConnectionSetListData() {
		Boolean checkInternect = isInternetWorking();
		if (checkInternect) {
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

	/**
	 * onPreExecute shows a non-cancelable dialog on the UI thread. doInBackground loads rows on a
	 * worker thread, and onPostExecute dismisses the dialog and binds the rows.
	 */
	class retrievedata extends AsyncTask<String, String, String> {
		private ProgressDialog dialog = new ProgressDialog(NavTree.this);

		protected void onPreExecute() {
			this.dialog.setMessage("Please wait..");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		protected String doInBackground(final String... args) {
			try {				
				// Cache key example: navHomeName "Math", last trail name "Algebra" and parent ID
				// 12 give "Math_Algebra_12". At the root, with an empty trail and ID 0, it is
				// "Math_0". setDataAdapter builds the same key.
				String id = "_" + ((mParentTermID != null) ? mParentTermID : mPostParentTermID);
				String cat_name = "";
				if(mSolutionsModelHistoryList.size() > 0){ cat_name = "_" + mSolutionsModelHistoryList.get(mSolutionsModelHistoryList.size() - 1).name; }
				
				if(AppHelper.cacheNavTree.containsKey(navHomeName + cat_name + id)) {
					mSolutionsModelList = AppHelper.cacheNavTree.get(navHomeName + cat_name + id);
				}else{
					String hostName = AppHelper.hostName;
					String fileName = AppHelper.serviceFileName;
					String url = null;
					// Term mode queries parenttermid and post mode queries postparenttermid. If
					// both IDs are set, the second assignment wins, and if neither is set, url
					// stays null.
					if(mParentTermID != null){
						url = String.format("%s%s?%s=%s&post_tax=%s",
							hostName, fileName, "parenttermid", mParentTermID, paramPostTax);
					}
					if (mPostParentTermID != null) {
						url = String.format("%s%s?%s=%s&post_tax=%s",
							hostName, fileName, "postparenttermid", mPostParentTermID, paramPostTax);
					}
					
					jsonResponse = AppHelper.getJSONFromUrl(url);
					// Parsing appends to mSolutionsModelList off the UI thread. Failures are
					// recorded in loadFailed.
					setListData(jsonResponse);
				}
				
			} catch (Exception e) {
			}

			
			// The result is not read by onPostExecute.
			return null;
		}

		protected void onPostExecute(final String success) {

			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			// Runs after every load, including failed ones, so any rows parsed before a failure
			// are still shown.
			setDataAdapter();
		}
	}

	public void setDataAdapter() {

		solutionsCustomAdapter = new SolutionsCustomAdapter(this, mSolutionsModelList);
		listClass.setAdapter(solutionsCustomAdapter);
		
		// Rebuilt here because the trail has not changed since doInBackground, which gives the
		// same key.
		String id = "_" + ((mParentTermID != null) ? mParentTermID : mPostParentTermID);
		String cat_name = "";
		if(mSolutionsModelHistoryList.size() > 0){ cat_name = "_" + mSolutionsModelHistoryList.get(mSolutionsModelHistoryList.size() - 1).name; }
		
		// Stores the list under the same key doInBackground reads, so revisiting this level skips
		// the network; a failed load isn't stored, so the next visit loads again.
		if (!loadFailed)
			AppHelper.cacheNavTree.put(navHomeName + cat_name + id, mSolutionsModelList);

		listClass
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {

						// With no rows loaded, a tap behaves like the back key.
						if (mSolutionsModelList.isEmpty()) {
							onBackPressed();
						} else {
							SolutionsModel selectedModel = mSolutionsModelList
									.get(position);
							// Term rows have parentTermID set. A row with children is pushed and
							// opened in term mode, and a leaf with count above 0 is pushed and
							// opened in post mode. A leaf with count 0 does nothing.
							if (selectedModel.parentTermID != null) {
								Boolean hasChild = selectedModel.hasChild;
								if (hasChild) {
									mSolutionsModelHistoryList
											.add(selectedModel);
									Intent intent = new Intent(NavTree.this,
											NavTree.class);
									intent.putExtra("parent_term_id", selectedModel.parentTermID);
									intent.putExtra("nav_home_name", navHomeName);
									intent.putExtra("param_post_type", paramPostType);
									intent.putExtra("param_post_tax", paramPostTax);
									startActivity(intent);
									finish();
								} else if (!hasChild && selectedModel.count > 0){
										mSolutionsModelHistoryList.add(selectedModel);
										Intent intent = new Intent(NavTree.this, NavTree.class);
										intent.putExtra("post_parent_term_id", selectedModel.parentTermID);
										intent.putExtra("nav_home_name", navHomeName);
										intent.putExtra("param_post_type", paramPostType);
										intent.putExtra("param_post_tax", paramPostTax);
										startActivity(intent);
										finish();
								}
							}

							// Post rows open a web page built from paramPostType and postName. The
							// trail is not pushed and this activity stays open, so back from the
							// page returns to this list.
							if (selectedModel.postParentTermID != null) {
								AppHelper.shouldCloseApp = false;
								Intent intent = new Intent(NavTree.this, CustomWebView.class);
								intent.putExtra("url", String.format("http://lessons.example/%s/%s", paramPostType, selectedModel.postName));
								startActivity(intent);
							}
						}

					}
				});
	}

	/**
	 * Returns true once any reported network is CONNECTED. It returns false when the service or
	 * the network array is null.
	 */
	public boolean isInternetWorking() {
		boolean success = false;
		ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo[] netArray = connect.getAllNetworkInfo();
			if (netArray != null) {
				for (int i = 0; i < netArray.length; i++) {
					if (netArray[i].getState() == NetworkInfo.State.CONNECTED) {
						success = true;
						break;
					}
				}
			}
		}
		return success;
	}

	/**
	 * Appends to mSolutionsModelList. Which JSON fields are read depends on which ID mode is
	 * active. The first malformed entry or number stops parsing and marks the load as failed, and
	 * earlier entries are kept.
	 */
	public void setListData(final String jsonResponse) {

		try {
			JSONArray jsonarray = new JSONArray(jsonResponse);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				SolutionsModel mSolutionsModel = new SolutionsModel();
				// The numeric fields arrive as strings and are parsed. has_child counts as true
				// only for the exact string "true", so "True" or "1" read as false.
				if (mParentTermID != null) {
					mSolutionsModel.parentTermID = Integer
							.parseInt(jsonObject.getString("term_id"));
					mSolutionsModel.name = jsonObject.getString("name");
					mSolutionsModel.slug = jsonObject.getString("slug");
					mSolutionsModel.taxonomy = jsonObject
							.getString("taxonomy");
					mSolutionsModel.parent = Integer
							.parseInt(jsonObject.getString("parent"));
					mSolutionsModel.count = Integer
							.parseInt(jsonObject.getString("count"));
					mSolutionsModel.hasChild = jsonObject
							.getString("has_child").equals("true");
				}
				// Setting postParentTermID is what makes onItemClick treat the row as a post.
				if (mPostParentTermID != null) {
					mSolutionsModel.postParentTermID = Integer
							.parseInt(jsonObject.getString("post_id"));
					mSolutionsModel.name = jsonObject.getString("name");
					mSolutionsModel.postName = jsonObject.getString("post_name");
				}
				mSolutionsModelList.add(mSolutionsModel);
			}
		} catch (Exception e) {
			loadFailed = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation and handling are delegated to AppHelper, which is shared by the
		// activities.
		AppHelper.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return AppHelper.onOptionsItemSelected(this, item);
	}

}//end class
