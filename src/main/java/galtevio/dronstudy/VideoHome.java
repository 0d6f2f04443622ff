/*
 * Shows the video classes in a list and opens SubjectActivity for the tapped one. onCreate sizes
 * the header labels from AppHelper's font size, starts an su probe on its own thread, then calls
 * checkConnectionSetListData, which either shows the no-connection panel with a retry button or
 * runs retrievedata. That task fills CustomListViewValuesArr from the cache or from the server
 * through setListData, which also sets loadFailed. onPostExecute then passes the same list to
 * setDataAdapter for binding. The back button, the back key and the home label each start
 * MainActivity and finish this screen.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the video classes, loaded once per process and then served from AppHelper.cacheVideosCats
 * under the key "Videos_0"; a load that failed is not kept, so the next visit loads again.
 */
public class VideoHome extends Activity{

	TextView textNavigationHomeName, textNavigationArroZero;
	SharedPreferences sharedpreferences;
	boolean popup;
	ListView listClass;
	CustomAdapter adapter;
	String jsonResponse, jsonResponseTest;
	JSONParser jsonparser = new JSONParser();
	
	private TextView textNavigationVideoHomeName, textNavigationVideoHomeArro;
	
	TextView textViewSelect;
	
	/**
	 * Written on the task's background thread and read on the UI thread after onPostExecute. A
	 * cache hit replaces it with the cached list object; otherwise it is handed to
	 * AppHelper.setListData together with the server response.
	 */
	public ArrayList<DrondStudy> CustomListViewValuesArr = new ArrayList<DrondStudy>();
	/**
	 * Set only by setListData, from the inverse of AppHelper.setListData's result. A cache hit, or
	 * an exception before parsing, leaves it at its previous value, which starts as false. Both
	 * onPostExecute and setDataAdapter read it.
	 */
	boolean loadFailed;
	LinearLayout layout_no_connection, layout_connection;
	Button buttonRetry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(null);
		
		//Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// requestWindowFeature must run before setContentView, or Android throws, so the no-title
		// request above depends on this order.
		setContentView(R.layout.home_video);
		
		ImageView helpImageView = (ImageView) findViewById(R.id.imageViewHelpButton);
		helpImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.showHelpDialog(VideoHome.this);
				
			}
		});
		
		layout_connection = (LinearLayout) findViewById(R.id.layout_connection);
		layout_no_connection = (LinearLayout) findViewById(R.id.layout_no_connection);
		buttonRetry = (Button) findViewById(R.id.buttonRetry);
		buttonRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_no_connection.setVisibility(View.GONE);
				checkConnectionSetListData();
			}
		});
		
		
		//Create ListView
		listClass = (ListView) findViewById(R.id.listClass);
		
		// Must run before the getFont_size calls below, which size each header label from it.
		AppHelper.initFontSize(this);
		
		//Select class label
		textViewSelect = (TextView) findViewById(R.id.textViewSelect);
		
		// Two sp above the base size, so a font size of 16 makes this label 18.
		textViewSelect.setTextSize(AppHelper.getFont_size() + 2);
		
		//Home name
		textNavigationHomeName = (TextView) findViewById(R.id.textNavigationHomeName);

		
		textNavigationHomeName.setTextSize(AppHelper.getFont_size());
		//Home name action
		 textNavigationHomeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going home starts MainActivity anew and finishes this screen, the same as the
				// back button and the back key.
				Intent intent = new Intent(VideoHome.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//Arrow
		textNavigationArroZero = (TextView) findViewById(R.id.textNavigationArroZero);
		
		textNavigationArroZero.setTextSize(AppHelper.getFont_size());
		
		//Slected class name
		textNavigationVideoHomeName = (TextView) findViewById(R.id.textNavigationVideoHomeName);
	
		textNavigationVideoHomeName.setTextSize(AppHelper.getFont_size());
		
		//Arrow
		textNavigationVideoHomeArro = (TextView) findViewById(R.id.textNavigationVideoHomeArro);
	
		textNavigationVideoHomeArro.setTextSize(AppHelper.getFont_size());
		
		
		// Off the main thread, so that it never waits for su
		new Thread(new Runnable() {
			public void run() { isRootedSecondWay(); }
		}).start();

		
		// check connection and retrieve data
		checkConnectionSetListData();
		
		
		ImageView imageViewBackButton = (ImageView) findViewById(R.id.imageViewBackButton);
		imageViewBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoHome.this, MainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		
		
	}
	
	
	
	
	
	/**
	 * Shows the one-time alert on API 16 exactly or on API 10 and below. SDK 16 or 9 shows it; SDK
	 * 15 or 19 does not.
	 */
	private void checkCurrentOSVersion(){
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		 if (currentapiVersion == Build.VERSION_CODES.JELLY_BEAN){
			 
			 showAlertDialog();
			 
		 }
		 else if(currentapiVersion <= Build.VERSION_CODES.GINGERBREAD_MR1){
			
			showAlertDialog(); 
		 }

	}
	
	
	public void showAlertDialog() {
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// The "popup" flag in "MyPrefs" defaults to false. It is stored as true and committed
		// before the dialog is built, so the alert appears only while the flag is still unset.
		boolean check_first_time = sharedpreferences.getBoolean("popup", false);

		if (!check_first_time) {

			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putBoolean("popup",true);
			editor.commit();

			AlertDialog.Builder altDialog = new AlertDialog.Builder(
					VideoHome.this);

			altDialog.setTitle("Alert");
			altDialog
					.setMessage("Some of the videos might not work on your device*. \nTo resolve this you need to update your android version.");

			altDialog.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();

						}

					});

			altDialog.show();

		}
	}
	
	@Override
	public void onBackPressed(){
		
		// Replaces the default back behaviour: it starts MainActivity and finishes this screen.
		Intent intent = new Intent(VideoHome.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	
		
	//=========================================================================================
	
	
	
	// Method for check internet connection properly working or not 
	public void checkConnectionSetListData(){
		// isInternetWorking only reports that some network is connected; whether the server
		// answers is learned only from the request itself.
		Boolean checkInternect = isInternetWorking();
		if(checkInternect){
			
			layout_connection.setVisibility(View.VISIBLE);
			layout_no_connection.setVisibility(View.GONE);
			try{
				
				// An AsyncTask runs only once, so each call, including each retry, creates a new
				// task. The catch covers only errors from starting it; errors inside
				// doInBackground are swallowed there.
				new retrievedata().execute();
				
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Some error occured. Server seems to be busy.", Toast.LENGTH_LONG).show();
			}
			
		}else{
			layout_connection.setVisibility(View.GONE);
			layout_no_connection.setVisibility(View.VISIBLE);
		}
	}
	
	
	

	/**
	 * Runs three checks in order, each returning early: build tags containing "test-keys", an
	 * existing /system/app/Superuser.apk, then a which su lookup under three command forms.
	 */
	public static boolean isRooted(){
		String buildTags = android.os.Build.TAGS;
		if(buildTags != null && buildTags.contains("test-keys")){
			return true;
		}
		try{
			File file = new File("/system/app/Superuser.apk");
			if(file.exists())
				return true;
		}catch(Exception e){
			  
		}
		// || stops at the first command that canExecuteCommand accepts, so later forms run only
		// when earlier ones throw.
		return canExecuteCommand("/system/xbin/which su") ||
				canExecuteCommand("/system/bin/which su") ||
				canExecuteCommand("which su");
	}
	
	/**
	 * Returns true as soon as Runtime.exec starts the process without throwing; the process's exit
	 * code and output are not read.
	 */
	private static boolean canExecuteCommand(String command){
		boolean executedSuccesfully;
		try{
			Runtime.getRuntime().exec(command);
			executedSuccesfully=true;
		}
		catch(Exception e){
			executedSuccesfully=false;
		}
		
		return executedSuccesfully;
	
	}




	/**
	 * Any exit code from su other than 255 counts as rooted. If su cannot start or the wait is
	 * interrupted, the result stays false. su gets no input, so it ends instead of waiting for
	 * commands; the calling thread is blocked until su exits.
	 */
	public boolean isRootedSecondWay(){
	        boolean isRooted = false;
	        try {
	                final Process process = Runtime.getRuntime().exec("su");
	                process.getOutputStream().close();
	                    try {

	                        process.waitFor();

	                       if (process.exitValue() != 255) {
	                            isRooted = true;
	                      }
	                     else {
	                            isRooted = false;
	                      }
	                  } catch (InterruptedException e) {

	                  }
	              

	          
	        } catch (Exception e) {
	        
	        }
	        return isRooted;
	   } 
	
	
	// Retrieve data 
		class retrievedata extends AsyncTask<String, String, String>{
			/**
			 * Created with the task, so each task owns its own dialog. setCancelable(false) keeps
			 * the back key and outside taps from closing it before onPostExecute.
			 */
			private ProgressDialog dialog = new ProgressDialog(VideoHome.this);

			protected void onPreExecute() {
				// show can throw when the activity's window is no longer valid. The load then
				// continues with no dialog, which is why onPostExecute checks isShowing.
				try{
					dialog.setMessage("Please wait..");
					dialog.setCancelable(false);
					dialog.show();
				}catch(Exception e){
					
				}

				
			}

			protected String doInBackground(String... args) {
				try{
					String cat_name = "Videos_" ;
					String id="0";
					// The key is "Videos_" + "0" = "Videos_0". On a hit the field becomes the
					// cached list object itself, no request is made, and loadFailed is not
					// touched.
					if (AppHelper.cacheVideosCats.containsKey(cat_name+id)){
						
						CustomListViewValuesArr = AppHelper.cacheVideosCats.get(cat_name+id);
						
					}
					else{
				
				
				//---------------get JSON from Id-----------------------------------------
				 	String parameterkey = "id";				 																			
					String parameterValue = "0";
					String hostName = AppHelper.hostName;
					
					String urlTest = hostName + "versions.php?id=1";
					
					// Fetched before the list request. Its response is stored in jsonResponseTest,
					// while the list comes only from the second request.
					jsonResponseTest = AppHelper.getJSONFromUrl(urlTest);
					
					
					String fileName = AppHelper.serviceFileName;
					String url = hostName + fileName +"?id=0";
					
					// The id is sent twice: once in the query string of url and once as the "id" =
					// "0" pair given to makeHttpRequest.
					jsonResponse = jsonparser.makeHttpRequest(url, parameterkey, parameterValue);

					// Runs on the background thread, so loadFailed is written here. AsyncTask runs
					// onPostExecute only after doInBackground returns, so the UI thread sees the
					// value set here.
					setListData(jsonResponse);
				  }
					
									
				}catch(Exception e){
					
				}
				// Any exception above is swallowed. The result is always null, and onPostExecute
				// does not read it.
				return null;
			}
			/**
			 * Runs on the UI thread. The adapter is built even when the request failed, and then
			 * the list is empty and a message says so.
			 */
			protected void onPostExecute(String result) {
				
				// Checked because onPreExecute may have failed to show the dialog.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (loadFailed)
					Toast.makeText(getApplicationContext(), "Some error occured. Server seems to be busy.", Toast.LENGTH_LONG).show();
				
				setDataAdapter();

			}

		}
		
	// cache the retrieved list and show it in the list view
		public void setDataAdapter(){
			// Stores a whole list under "Videos_0", so the cache holds the same list object the
			// adapter displays.
			Resources res = getResources();
			adapter= new CustomAdapter(VideoHome.this, CustomListViewValuesArr, res);
			
			String id = "0";
			 String cat_name = "Videos_" ;
			 // Only successful loads are cached. A cache hit stores the same object again under
			 // the same key, which leaves the map's contents as they were.
			 if (!loadFailed)
				AppHelper.cacheVideosCats.put((cat_name+id), CustomListViewValuesArr);
			
			listClass.setAdapter(adapter);
			
			listClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					
					// Guards get(position), because with an empty list every position is out of
					// range.
					if(!CustomListViewValuesArr.isEmpty()){
						
						// Open the subjects of the selected class
					    Intent i = new Intent(getApplicationContext(), SubjectActivity.class);
					  
					   // The row's id and category travel as "ClassId" and "ClassName". finish
					   // then removes this list from the back stack.
					   i.putExtra("ClassId", CustomListViewValuesArr.get(position).getId());
					   i.putExtra("ClassName", CustomListViewValuesArr.get(position).getCategory());

						Log.d("Main Activity set classId ", CustomListViewValuesArr.get(position).getId());
					    startActivity(i);
					    finish();
					    
					}					
				}
			});			
		} 
	
	
	
	/**
	 * Returns true at the first network in the CONNECTED state. A missing ConnectivityManager, a
	 * null array or no connected network gives false.
	 */
	public boolean isInternetWorking(){
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity != null){
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if(info != null){
				for(int i =0; i < info.length; i++){
					if(info[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// Parsing function
		public void setListData(String jsonResponse) 
		{
			//populate given array list for display list view
			loadFailed = !AppHelper.setListData(jsonResponse, CustomListViewValuesArr);
			
		}

	// Create Option Menu
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppHelper.onCreateOptionsMenu(menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// AppHelper decides whether the item was handled and returns that flag.
		return AppHelper.onOptionsItemSelected(VideoHome.this, item);		
	}
}
