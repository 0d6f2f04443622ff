/*
 * The home screen of the app. When a network reports connected, it shows a four-row category list;
 * otherwise it shows a retry panel. Buttons and list rows open web pages or other screens.
 * Starting the screen probes for root on a background thread. The connected path may also start a
 * chain of background tasks that fetch a version status, store it in this activity's preferences
 * and call AppHelper.onAppVersionOld when the status is -1. Shared state sits in
 * CustomListViewValuesArr, which is filled once, and in AppHelper's static fields, mainly
 * isPostedData, which stops the version chain from repeating.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity
  {

	TextView textViewSelect, textNavigationHomeName, textNavigationArroZero;
	String jsonResponse, jsonResponseTest;
	/**
	 * setListData fills this list once. Each setDataAdapter call passes this same list object to a
	 * new CustomAdapter, so list positions always follow setListData's order.
	 */
	public ArrayList<DrondStudy> CustomListViewValuesArr = new ArrayList<DrondStudy>();
	ListView homeListView;
	CustomAdapter adapter;
	JSONParser jsonparser = new JSONParser();
	ImageButton IBdistb, IBFormulas, IBTest, IBVideos, IBSolutions;
	LinearLayout layout_connection,layout_no_connection;
	Button buttonRetry;
    /**
     * Created in onCreate. The version-check paths dismiss it only when isShowing reports true.
     */
    private ProgressDialog dialog;
    SharedPreferences sharedpreferences;
	boolean popup;
	private TextView textNavigationVideoHomeName;
	private TextView textNavigationVideoHomeArro;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	  {
		// The superclass call comes first, before any margins change.
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen for
		// portrait and landscape
		try
		  {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			  {
				// Margins are given in dp and turned into pixels with the screen density.
				// Landscape uses top 0 and bottom 10, so at density 2.0 IBVideos gets top 0 px and
				// bottom 20 px.
				float density_size = getResources().getDisplayMetrics().density;
				 float margin = 10;
				 int marginBottom = (int) (margin * density_size);
				 
				 margin = 0;
				 int marginTop = (int) (margin * density_size);
				
				// The cast requires the button's parent to be a LinearLayout. Any exception in
				// this block is caught below, and the margins stay as they were.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) IBVideos.getLayoutParams();
				params.setMargins(0, marginTop, 0, marginBottom); //substitute parameters for left, top, right, bottom
				IBVideos.setLayoutParams(params);
				
				params = (LinearLayout.LayoutParams) IBSolutions.getLayoutParams();
				// IBSolutions gets only a bottom margin. Its top margin is 0 in both orientations.
				params.setMargins(0, 0, 0, marginBottom); //substitute parameters for left, top, right, bottom
				IBSolutions.setLayoutParams(params);
			  }
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			  {
				float margin;
				float density_size = getResources().getDisplayMetrics().density;
				
				 // Portrait uses bottom 30 dp and top 40 dp. At density 1.5 that is 45 px and 60
				 // px, and the int cast truncates any fraction.
				 margin = 30;
				 int marginBottom = (int) (margin * density_size);
				 
				 margin = 40;
				 int marginTop = (int) (margin * density_size);
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) IBVideos.getLayoutParams();
				params.setMargins(0, marginTop, 0, marginBottom); //substitute parameters for left, top, right, bottom
				IBVideos.setLayoutParams(params);
				
				params = (LinearLayout.LayoutParams) IBSolutions.getLayoutParams();
				params.setMargins(0, 0, 0, marginBottom); //substitute parameters for left, top, right, bottom
				IBSolutions.setLayoutParams(params);
			  }
		  }
		catch (Exception e)
		  {

		  }
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		// requestWindowFeature must run before setContentView. Requesting a window feature after
		// the content is set makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		dialog = new ProgressDialog(this);
		ImageView helpImageView=(ImageView) findViewById(R.id.imageViewHelpButton);

		helpImageView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				
				AppHelper.showHelpDialog(MainActivity.this);
			}
		});

		// Buy Now button
		
		ImageView ibpd=(ImageView) findViewById(R.id.IBpd);
		ibpd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				//Website
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse("http://learning-portal.example/buy-now/"));
				startActivity(intent);
				
			}
		});


		// Become a distributor
		IBdistb = (ImageButton) findViewById(R.id.IBdistb);
		IBdistb.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View arg0)
			{
				AppHelper.shouldCloseApp = false;
				// TestActivity receives the page to open in the "url" extra.
				Intent intent = new Intent(MainActivity.this, TestActivity.class);
				intent.putExtra("url", "http://learning-portal.example/become-our-marketing-partner/");
				startActivity(intent);
			}
		});

		// Homepage
		ImageButton IBhome = (ImageButton) findViewById(R.id.IBhome);
		IBhome.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				AppHelper.shouldCloseApp = false;
				Intent intent = new Intent(MainActivity.this, TestActivity.class);
				intent.putExtra("url", "http://learning-portal.example/crash-course-app-page/");
				startActivity(intent);
				
			}
		});

		IBSolutions = (ImageButton) findViewById(R.id.IBSolutions);
		IBSolutions.setOnClickListener(new OnClickListener()
		  {

			@Override
			public void onClick(View arg0)
			  {
				Intent intent = new Intent(MainActivity.this, NavTree.class);
				// These four extras match the Solutions branch of the list click handler in
				// setDataAdapter, so the button and the list row open NavTree the same way. finish
				// removes this screen from the back stack.
				intent.putExtra("parent_term_id", 0);
				intent.putExtra("nav_home_name", "Solutions");
				intent.putExtra("param_post_type", "book");
				intent.putExtra("param_post_tax", "1");				
				startActivity(intent);
				finish();

			  }
		  });

		layout_connection 		= (LinearLayout) findViewById(R.id.layout_connection);
		layout_no_connection 	= (LinearLayout) findViewById(R.id.layout_no_connection);
		buttonRetry=(Button) findViewById(R.id.buttonRetry);
		buttonRetry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The offline panel is hidden first. checkConnectionSetListData shows it again if
				// the device is still offline.
				layout_no_connection.setVisibility(View.GONE);				
				checkConnectionSetListData();
				
			}
		});

		
		homeListView = (ListView) findViewById(R.id.listClass);

		// initFontSize must run before getFont_size is read below. The heading gets 2 more than
		// the base size, so a base of 14 gives 16.
		AppHelper.initFontSize(this);

		textViewSelect = (TextView) findViewById(R.id.textViewSelect);
		textViewSelect.setTextSize(AppHelper.getFont_size() + 2);
				
		textNavigationHomeName=(TextView)findViewById(R.id.textNavigationHomeName);
		textNavigationHomeName.setTextSize(AppHelper.getFont_size());
		
		textNavigationArroZero=(TextView)findViewById(R.id.textNavigationArroZero);
		textNavigationArroZero.setTextSize(AppHelper.getFont_size());
		
		//check root status off the main thread, so that it never waits for su
		new Thread(new Runnable() {
			public void run() { isRootedSecondWay(); }
		}).start();
		
		//check connection and set list
		checkConnectionSetListData();
				
	  }

	

	private void checkCurrentOSVersion()
	  {

		// The one-time alert shows only on API level 16 exactly, or on level 10 and below. Levels
		// 11 to 15 and 17 and up show nothing.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion == Build.VERSION_CODES.JELLY_BEAN)
		  {
			showAlertDialog();
		  }
		else if (currentapiVersion <= Build.VERSION_CODES.GINGERBREAD_MR1)
		  {
			showAlertDialog();
		  }

	  }

	public void showAlertDialog()
	  {
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		boolean check_first_time = sharedpreferences.getBoolean("popup", false);
		if (!check_first_time)
		  {

			// The "popup" flag is committed before the dialog is built. The alert therefore
			// appears once for as long as the MyPrefs file keeps that key, even if the user never
			// taps OK.
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putBoolean("popup", true);
			editor.commit();
			AlertDialog.Builder altDialog = new AlertDialog.Builder(this);
			altDialog.setTitle("Alert");
			altDialog.setMessage("Some of the videos might not work on your device*. \n" + "To resolve this you need to update your android version.");
			altDialog.setNeutralButton("OK", new DialogInterface.OnClickListener()
			  {
				public void onClick(DialogInterface dialog, int which)
				  {
					dialog.cancel();
					dialog.dismiss();
				  }
			  });
			altDialog.show();
		  }

	  }

	@Override
	public void onBackPressed()
	  {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("ALERT");
		alertDialog.setMessage("Are you sure want to exit from App?");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
		  {
			@Override
			public void onClick(DialogInterface dialog, int which)
			  {
				// AppHelper's close handling runs before this screen finishes.
				AppHelper.onAppClose();
				finish();
			  }
		  });
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
		  {
			@Override
			public void onClick(DialogInterface dialog, int which)
			  {
				dialog.cancel();
			  }
		  });
		alertDialog.show();

	  }

	/**
	 * Shows one of the two layouts based on isInternetWorking. When online, the list is filled and
	 * shown, and the version check runs at most once per process, because isPostedData stays true
	 * after the first pass.
	 */
	public void checkConnectionSetListData()
	  {
		Boolean checkInternect = isInternetWorking();
		if (checkInternect)
		  {
			layout_connection.setVisibility(View.VISIBLE);
			layout_no_connection.setVisibility(View.GONE);	
			// The list is filled before the adapter is set. setListData returns early when the
			// list already has entries, so a retry does not add rows twice.
			setListData();
			setDataAdapter();
			
			try
			  {
				// This check gates the whole background chain. An exception from it, or from
				// starting the task, lands in the catch below and shows a toast.
				boolean shouldCheck = AppHelper.shouldCheckAppVersion(this);
				if (shouldCheck)
				  {
					new AsyncTask<Void, Void, Void>()
					  {
						@Override
						protected void onPreExecute()
						  {
							if (!AppHelper.isPostedData)
							  {
							  }
						  }

						@Override
						protected Void doInBackground(Void... arg0)
						  {
							if (!AppHelper.isPostedData)
							  {
								try
								  {
									// The server's reply is parsed as a long. A null or
									// non-numeric reply throws inside the try, is swallowed, and
									// leaves currUpdateTime as it was.
									long currUpdateTime = Long.parseLong(AppHelper.getTimeFromServer());
									AppHelper.currUpdateTime = currUpdateTime * 1;
								  }
								catch (Exception e)
								  {
								  }
							  }
							return null;
						  }

						@Override
						protected void onPostExecute(Void result)
						  {
							if (!AppHelper.isPostedData)
							  {
								// A true result from initPref forces a fresh fetch, whatever
								// status is stored.
								boolean reset = AppHelper.initPref(MainActivity.this);

								SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
								// -2 is the default when no status has been stored yet, so a first
								// run always fetches. A stored -1 takes the old-version path
								// without any network request.
								final int appVersionStatus = sharedPref.getInt("app_version_status", -2);
								if (appVersionStatus == -2 || reset)
								  {
									new retrievedata().execute();
								  }
								else
								  {
									if (appVersionStatus == -1)
									  {
										AppHelper.onAppVersionOld(MainActivity.this);
										if (dialog.isShowing())
										  {
											dialog.dismiss();
										  }
									  }
									else
									  {
										try
										  {
											// A stored status of 0 or more refetches only when
											// diffInDays is a multiple of 7. For example, 14 gives
											// 14 % 7 == 0 and runs retrievedata, while 15 gives 1
											// and does nothing.
											if (appVersionStatus > -1 && AppHelper.diffInDays % 7 == 0)
											  {
												new retrievedata().execute();
											  }
										  }
										catch (Exception e)
										  {
										  }

									  }
								  }
							  }
							// This is set after the first pass whichever branch ran. Later calls
							// in the same process skip every step guarded by isPostedData.
							AppHelper.isPostedData = true;
						  }

					  }.execute();
				  }
			  }
			catch (Exception e)
			  {
				Toast.makeText(getApplicationContext(), "Some error occured. Server seems to be busy.", Toast.LENGTH_LONG).show();
			  }

		  }
		else
		  {
			layout_connection.setVisibility(View.GONE);
			layout_no_connection.setVisibility(View.VISIBLE);
		  }
	  }

		public static boolean isRooted()
		  {
		    // get from build info
			String buildTags=Build.TAGS;
		    // A build tag containing "test-keys" counts as rooted straight away, before any file
		    // or command check.
		    if (buildTags != null && buildTags.contains("test-keys")) {
		      return true;
		    }
		    // check if /system/app/Superuser.apk is present
		    try {
		      File file = new File("/system/app/Superuser.apk");
		      if (file.exists()) {
		        return true;
		      }
		    } catch (Exception e1) {
		    }
		    // try executing commands
		    return canExecuteCommand("/system/xbin/which su")
		      || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su");
		  }

		  /**
		   * This reports only whether exec started the process. It does not wait for the command
		   * or read its exit code or output, so a started "which su" counts as found even if it
		   * prints nothing.
		   */
		  private static boolean canExecuteCommand(String command) {
		    boolean executedSuccesfully;
		    try {
		      Runtime.getRuntime().exec(command);
		      executedSuccesfully = true;
		    } catch (Exception e) {
		    	executedSuccesfully = false;
		    }
		    return executedSuccesfully;
		  }
		  
		  /**
		   * Returns true when "su" starts and exits with any code other than 255. It returns false
		   * if "su" can't start or the wait is interrupted. su gets no input, so it ends instead of
		   * waiting for commands; waitFor blocks the calling thread until then.
		   */
		  public boolean isRootedSecondWay() {
		        boolean rooted = false;

		        Process process = null;
		        try {
		            process = Runtime.getRuntime().exec("su");
		            process.getOutputStream().close();
		            // Waits for the command to finish.
		            try {
		                process.waitFor();
		                // Any exit value other than 255 counts as rooted. For example, exit 0 or
		                // exit 1 both give true.
		                rooted = process.exitValue() != 255;
		            } catch (InterruptedException e) {
		            	rooted = false;
		            }
		        } catch (Exception e) {
		        	rooted = false;
		        }
		        return rooted;
		    }

	public void setDataAdapter()
	  {

		// Assign CustomAdapter to ListView
		Resources res = getResources();
		// A new adapter and item listener are set on every call. The list object stays the same,
		// so old and new adapters show the same rows.
		adapter = new CustomAdapter(MainActivity.this, CustomListViewValuesArr, res);
		homeListView.setAdapter(adapter);

		homeListView.setOnItemClickListener(new OnItemClickListener()
		  {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			  {
				// on click of item
				if (!CustomListViewValuesArr.isEmpty())
				  {
					// The category strings here must match those added in setListData. A category
					// that matches no branch does nothing when clicked.
					String type = CustomListViewValuesArr.get(position).getCategory();
					//Videos onclick
					if(type.equals("Videos"))
					{
						Intent intent = new Intent(MainActivity.this, VideoHome.class);
						// Each branch finishes this screen after starting the next one. Coming
						// back later re-creates it and runs onCreate again.
						startActivity(intent);
						finish();
					}
					// Solutions
					else if(type.equals("Solutions"))
					{
						Intent intent = new Intent(MainActivity.this, NavTree.class);
						intent.putExtra("parent_term_id", 0);
						intent.putExtra("nav_home_name", "Solutions");
						intent.putExtra("param_post_type", "book");
						intent.putExtra("param_post_tax", "1");
						startActivity(intent);
						finish();
					}
					// Formula
					else if(type.equals("Formula"))
					{
						Intent intent = new Intent(MainActivity.this, NavTree.class);
						intent.putExtra("parent_term_id", 0);
						intent.putExtra("nav_home_name", "Formula");
						intent.putExtra("param_post_type", "formula");
						intent.putExtra("param_post_tax", "2");
						startActivity(intent);
						finish();
					}
					else if(type.equals("Test"))
					{
						Intent intent = new Intent(MainActivity.this, TestActivity.class);
						startActivity(intent);
						finish();
						
					}
				  }
			  }
		  });

	  }
	public boolean isInternetWorking()
	  {
		boolean success = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		  {
			// The method returns true on the first network whose state is CONNECTED. If the
			// manager or its array is null, or no entry is connected, it returns false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			  {
				for (int i = 0; i < info.length; i++)
				  {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
				  }

			  }

		  }
		return success;
	  }

	/**
	 * Network calls run off the main thread. The list is filled when the screen comes online, and
	 * the adapter is attached again in onPostExecute on the main thread. Any exception is dropped,
	 * so jsonResponseTest may still be null when it is parsed.
	 */
	class retrievedata extends AsyncTask<String, String, String>
	  {
		@Override
		protected String doInBackground(String... args)
		  {
			try
			  {
				// User info is read and posted before the version request. If either call throws,
				// the version fetch is skipped and jsonResponseTest keeps its previous value.
				UserHelper.getUserInfo(MainActivity.this);				
				UserHelper.postData();

			    String hostName=AppHelper.hostName;
			    // The version endpoint path is appended directly to AppHelper.hostName.
			    String urlTest=hostName+"versions.php?id=1";
				jsonResponseTest = AppHelper.getJSONFromUrl(urlTest);


				// The list is already filled, so this leaves it as it is.
				setListData();

			  }
			catch (Exception ex)
			  {
			  }
			return null;
		  }

		@Override
		protected void onPostExecute(String result)
		  {
			// This runs on the main thread after doInBackground, so the dialog and adapter calls
			// below touch views from the main thread.
			parseGetVersionCodejson(jsonResponseTest);
			setDataAdapter();
		  }
	  }

	public void parseGetVersionCodejson(String jsonResponse)
	  {
		// The status from AppHelper is stored under "app_version_status". The onPostExecute chain
		// in checkConnectionSetListData reads that key on its next pass.
		final int appVersionStatus = AppHelper.verifyAppVersionFromJSON(jsonResponse, MainActivity.this);
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("app_version_status", appVersionStatus);
		// The commit runs in a background task so that the disk write stays off the main thread. A
		// reader sees the new value only after that commit has run.
		new AsyncTask<Void, Void, Void>()
		  {
			@Override
			protected Void doInBackground(Void... arg0)
			  {
				edit.commit();
				return null;
			  }
		  }.execute();
		if (dialog.isShowing())
		  {
			dialog.dismiss();
		  }
		// A status of -1 triggers the old-version handling here as well as on later starts that
		// read the stored value.
		if (appVersionStatus == -1)
		  {
			AppHelper.onAppVersionOld(this);
				
		  }
	  }
	/**
	 * Order gives positions 0 to 3. These category strings must match the ones compared in
	 * setDataAdapter's click handler. A list that is already filled stays as it is.
	 */
	public void setListData()
	  {
		// Returning early keeps the four rows from being added twice when retrievedata or a retry
		// calls this again.
		if (!CustomListViewValuesArr.isEmpty())
			return;
		try
		  {
			DrondStudy objBean = new DrondStudy();
			// Videos, Solutions, Test and Formula are added in that order, at positions 0 to 3.
			objBean.setCategory("Videos");
			CustomListViewValuesArr.add(objBean);
			objBean = new DrondStudy();
			objBean.setCategory("Solutions");
			CustomListViewValuesArr.add(objBean);
			objBean = new DrondStudy();
			objBean.setCategory("Test");
			CustomListViewValuesArr.add(objBean);
			objBean = new DrondStudy();
			objBean.setCategory("Formula");
			CustomListViewValuesArr.add(objBean);
			
		  }
		catch (Exception e)
		  {
		  }
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	  {
		// AppHelper builds the menu items, and returning true lets the framework show the menu.
		AppHelper.onCreateOptionsMenu(menu);
		return true;
	  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	  {
		// AppHelper decides how each item is handled and whether the selection counts as consumed.
		return AppHelper.onOptionsItemSelected(MainActivity.this, item);


	  }
  }
