/*
 * Plays one lecture video with a chapter index beside it. onCreate reads the class, subject,
 * topic, lecture and video identifiers from the intent and wires the retry and index buttons.
 * onStart calls checkConnectionSetListData, which starts retrievedata to fetch chapters for
 * websiteVideoId and points the VideoView at a stream built from videoId. One ProgressDialog is
 * shared: onPreExecute's timers show it and change its message, and the prepared, error and onStop
 * paths dismiss it. Chapters become title rows that seek to their start time, and back navigation
 * rebuilds the LectureActivity intent from the stored extras.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayActivity extends Activity{
	
	
	//Video classId 
	
	String subjectId;//Subject Id
	String classId; //Class Id
	String topicId; //TopicId
	String lectureId;
	/**
	 * videoId forms the stream address, while websiteVideoId below selects the chapter list; the
	 * two come from different intent extras.
	 */
	String videoId;
	String websiteVideoId;
    String jsonResponse;
    
    LinearLayout layout_no_connection, layout_connection;
	Button buttonRetry;
    
	
	int current_pos;
	
	//JSON parser
	
	JSONParser jsonparser = new JSONParser();
	
	//Video Name
	
	String className, subjectName, topicName, lectureName;
	
	/**
	 * Created in onCreate and shared by the timers, the key and cancel listeners, the media
	 * listeners and onStop.
	 */
	ProgressDialog dialog;
	
	//Layout params for index titles
	
	LinearLayout.LayoutParams lp;

	/**
	 * Assigned only in the connected branch of checkConnectionSetListData, so it stays null when
	 * no network was found.
	 */
	VideoView mVideoView;
	
	//Index video id
	LinearLayout linearLayoutParentIndex;
	ScrollView linearIndexShowHide;
	ImageView btnShowIndex;
	LinearLayout ll;
	
	//Button Toggle
	
	boolean toggle = false;

	public boolean IShomepressed = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything in onCreate sits in this try. An exception, for example from an intent with
		// no extras, skips the rest of the setup with no message.
		try{
			
			//Remove Title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			//Fullscreen and keep the screen on
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
			        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			//Loading bar
			dialog = new ProgressDialog(this);
			
			//set content view
		    setContentView(R.layout.activity_video_play);
		    
		    //Receive data from class activity
		    classId = getIntent().getExtras().getString("ClassId");
		    // A key the intent lacks yields null here.
		    className = getIntent().getExtras().getString("ClassName");
		    
		    subjectId = getIntent().getExtras().getString("SubjectId");
		    subjectName = getIntent().getExtras().getString("SubjectName");
		    
		    topicId = getIntent().getExtras().getString("TopicId");
		    topicName = getIntent().getExtras().getString("TopicName");
		    
		    lectureId = getIntent().getExtras().getString("LectureId");
		    lectureName = getIntent().getExtras().getString("LectureName");
		    
		    //Receive from Lecture Id
		    
		    videoId = getIntent().getExtras().getString("VideoId");
		    websiteVideoId = getIntent().getExtras().getString("WebsiteVideoId");
		    

			//----------------Internet Connection--------------------------------------
	        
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
		    
			
			//find parent index layout

					
		    linearLayoutParentIndex = (LinearLayout) findViewById(R.id.linearLayoutParentIndex);
		    linearIndexShowHide = (ScrollView) findViewById(R.id.linearIndexShowHide);
		    
		    //Find Index show button by id
		    btnShowIndex = (ImageView) findViewById(R.id.btnShowIndex);
		    
		    //Apply event on Index Button
		    
		    btnShowIndex.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					// toggle mirrors the index panel's visibility: false means the next tap shows
					// it, and true means the next tap hides it.
					if(!toggle) {
						linearIndexShowHide.setVisibility(View.VISIBLE);
						toggle=true;
					}
					else {
						linearIndexShowHide.setVisibility(View.GONE);
						toggle=false;
					}		
				}
			});
		    
			
		}catch(Exception e){
			
		}

		
	}
	@Override
    protected void onStart() {
        // Loading starts here, after onCreate has found every view that checkConnectionSetListData
        // and the task use.
        super.onStart();
        
        //set data
        checkConnectionSetListData();
    }

	@Override
	public void onBackPressed(){
			
			// Only the class, subject and topic extras go back; the lecture and video ids are not
			// passed.
			Intent i = new Intent(getApplicationContext(),
					LectureActivity.class);
			
			// Return to the lecture list
			    
			    
			    i.putExtra("ClassId", classId);
			    i.putExtra("ClassName", className);
			    
			    i.putExtra("SubjectId", subjectId);
			    i.putExtra("SubjectName", subjectName);
			    
			    i.putExtra("TopicId", topicId);
			    i.putExtra("TopicName", topicName);

			startActivity(i);
			finish();
			
	}
	
    
	// Method for check internet connection properly working or not 
	public void checkConnectionSetListData(){
		// execute runs onPreExecute on this thread before returning, so the dialog timers start
		// before the listeners and the video view below are set up.
		Boolean checkInternect = isInternetWorking();
		if(checkInternect){
			
			
			//Call for retrive database
			try{
				// Retrieve data 
				new retrievedata().execute();
			}catch(Exception e){
				Toast.makeText(VideoPlayActivity.this, "Error occured, Please Try again.", Toast.LENGTH_LONG).show();
				finish();
			}
			
			layout_connection.setVisibility(View.VISIBLE);
			layout_no_connection.setVisibility(View.GONE);
			
			  // The dialog is not cancelable, so the back key reaches this listener instead of
			  // closing it. On key release it stops playback, cancels the dialog and opens
			  // LectureActivity with the same extras as onBackPressed. Returning true consumes the
			  // key; other key events return false.
			  dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			    
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
					boolean retval = false;
					if(keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
						
						
						try{
							
							// mVideoView is set by then, because the dialog first appears from the
							// 100 ms timer, which runs after this method has assigned the view.
							mVideoView.stopPlayback();
							// This dialog is the callback's parameter, which is the same
							// ProgressDialog. Cancelling it runs the cancel listener below, which
							// also calls finish.
							dialog.cancel();
							
							Intent i = new Intent(getApplicationContext(),
									LectureActivity.class);
							
							// Return to the lecture list
							    
							    
							    i.putExtra("ClassId", classId);
							    i.putExtra("ClassName", className);
							    
							    i.putExtra("SubjectId", subjectId);
							    i.putExtra("SubjectName", subjectName);
							    
							    i.putExtra("TopicId", topicId);
							    i.putExtra("TopicName", topicName);

							startActivity(i);
							
							finish();
							
						}catch(Exception e){
							
						}				

						retval =true;
					}
					return retval;
				}
					});  
			  
			  
			   // Reached only through explicit cancel calls, such as the one in the key listener,
			   // because setCancelable(false) blocks cancellation by the user.
			   dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    
				@Override
					public void onCancel(DialogInterface dialog) {
					finish();	
						
					}
			   });


	        try{
	            // Media Player
	        	
				mVideoView = (VideoView) this.findViewById(R.id.videoView);
	            
				mVideoView = (VideoView) this.findViewById(R.id.videoView);
				mVideoView.setMediaController(new MediaController(this));
				
				// A fixed streaming host with videoId as a path segment.
				String viewSource = "http://view.vzaar.com/"+videoId+"/video";

				mVideoView.setVideoURI(Uri.parse(viewSource));
				
				mVideoView.setMediaController(new MediaController(this));
				mVideoView.setOnCompletionListener(myVideoViewCompletionListener);
				// The prepared listener is what dismisses the waiting dialog. VideoView defers the
				// start call below until preparation finishes.
				mVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
				mVideoView.setOnErrorListener(myVideoViewErrorListener);
				mVideoView.requestFocus();
				mVideoView.start();
	            
			}catch(Exception e){
				Toast.makeText(VideoPlayActivity.this, "Error occured, Please Try again.", Toast.LENGTH_LONG).show();
				finish();
			}  
            
			
			
		}else{
			layout_connection.setVisibility(View.GONE);
			layout_no_connection.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Expects a JSON array of objects with "title" and "track_time". Text that is not such an
	 * array, or an object lacking a key, makes this throw into the catch, which shows a toast and
	 * finishes the screen.
	 */
	public void setListData(String jsonResponse){
		 try{
	            // for linear layout index
	
	        	JSONArray jsonarray = new JSONArray(jsonResponse);
	        	
	        	// An empty array hides both the index panel and its button, so no empty index can
	        	// be opened.
	        	if(jsonarray.length()<=0) {
					linearLayoutParentIndex.setVisibility(View.GONE);
					btnShowIndex.setVisibility(View.GONE);
					
				}
				else {
					linearLayoutParentIndex.setVisibility(View.VISIBLE);
					btnShowIndex.setVisibility(View.VISIBLE);
					ll = (LinearLayout) findViewById(R.id.linearLayoutIndexTitle);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// One LayoutParams object is shared by every title view: a 1 px left margin
					// and a 7 px top margin.
					lp.setMargins(1, 7, 0, 0);
				for (int i = 0; i < jsonarray.length(); i++) {
	        	
					JSONObject jsonObject = jsonarray.getJSONObject(i);
	
	
					String title = jsonObject.getString("title");
	                final String track_time = jsonObject.getString("track_time");
	                
	
				////Textview for index title
					final TextView tv = new TextView(this);
			   		// Two sp under the base size, so 16 gives 14.
			   		tv.setTextSize(AppHelper.getFont_size()-2);
			   		tv.setText(title);
			   		tv.setLayoutParams(lp); 
			   		tv.setTextColor(Color.parseColor("#FFFFFF"));
			   		ll.addView(tv);
			   		
					//image view
					final ImageView separator_image = new ImageView(this);
					// A separator image follows each title, so n chapters add 2n views to the
					// layout.
					separator_image.setBackgroundResource(R.drawable.border_images);
					ll.addView(separator_image);
	                
					// Jump to the chapter's start time (seconds)
					tv.setOnClickListener(new  View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						
						// track_time must be a whole number of seconds. For example, "90" seeks to
						// 90 * 1000 = 90000 ms, and playback then resumes from there.
						mVideoView.seekTo(Integer.parseInt(track_time)*1000);
						mVideoView.start();
			        }
				});
	              
			   }
				}
	
	            
		 }catch(Exception e){
			 	Toast.makeText(VideoPlayActivity.this, "Error occured, Please Try again.", Toast.LENGTH_LONG).show();
				finish();
	        }  
	            
	}
	
	

	
	
	class retrievedata extends AsyncTask<String, String, String>{
		

		/**
		 * The four timers start together and are never cancelled. The first shows the dialog; each
		 * later one only swaps its message if the dialog is still showing. For example, if the
		 * video is prepared at 10 s, the dialog is dismissed then, and the 24, 48 and 180 s timers
		 * find it hidden and do nothing.
		 */
		protected void onPreExecute() {
			
			//First Attempt is 0.1 sec
			new CountDownTimer(100,100) {
				
				
				@Override
				public void onTick(long millisUntilFinished) {
				
					
				}
				
				
				@Override
				public void onFinish() {
					
					dialog.setMessage("Please wait...");
					dialog.setCancelable(false);
					dialog.show();
					
				}
			}.start();
			
			//Second Attempt is 24 sec
			new CountDownTimer(24000,24000) {
				
				
				@Override
				public void onTick(long millisUntilFinished) {
				
					
				}
				
				
				@Override
				public void onFinish() {
					
					// The isShowing check keeps a dialog already dismissed by the prepared, error
					// or stop paths from being shown again.
					if(dialog.isShowing()){
						
						dialog.setMessage("It seems your internet connection is slow. Please have patience..");
						dialog.setCancelable(false);
						dialog.show();
					}
					
				}
			}.start();
			
			//Third Attempt is 48 sec
			new CountDownTimer(48000,48000) {
				
				
				@Override
				public void onTick(long millisUntilFinished) {
				
					
				}
				
				
				@Override
				public void onFinish() {
					
					if(dialog.isShowing()){
						
						dialog.setMessage(" Sorry, but due to slow internet, you may have to wait a bit more. Once the video starts, it will play properly.");
						dialog.setCancelable(false);
						dialog.show();
					
					}
					
				}
			}.start();
			
			//Fourth Attempt is 180 sec
			new CountDownTimer(180000,180000) {
				
				
				@Override
				public void onTick(long millisUntilFinished) {
				
					
				}
				
				
				@Override
				public void onFinish() {
					
					if(dialog.isShowing()){
						
						dialog.setMessage("Your internet connection is too slow at this time. Pease try again later.");
						dialog.setCancelable(false);
						dialog.show();
					
					}
					
				}
			}.start();
				
		}

		@SuppressWarnings("deprecation")
		protected String doInBackground(String... args) {
			try{
				// get JSON
				
				String parameterkey = "id";				 																			
				String parameterValue = "0";
				String hostName = AppHelper.hostName;
				// Also sends "id" = "0" as the parameter pair. An exception is swallowed and
				// leaves jsonResponse unchanged, which is null if no earlier request stored a
				// value.
				String url = hostName + "chapters.php?videoid="+websiteVideoId;
				
				
				jsonResponse = jsonparser.makeHttpRequest(url, parameterkey, parameterValue);	
			}catch(Exception e){
		
			}
			return null;
		}

	   @SuppressWarnings("deprecation")
	protected void onPostExecute(String result) {
			

			//set list data
			setListData(jsonResponse);
			
			// the dialog stays until the video is prepared
			dialog.isShowing();
	
	    }

    }

	   
	   
		//function to determine the active internet connection on the device
		public boolean isInternetWorking(){
			// Same check as VideoHome: true at the first network reported as CONNECTED, otherwise
			// false.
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
	/**
	 * Does nothing when playback ends, so the screen stays open.
	 */
	MediaPlayer.OnCompletionListener myVideoViewCompletionListener = 
			new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
				}
			};


	/**
	 * Leaving the screen stops playback, closes the loading dialog, calls AppHelper.onAppClose and
	 * finishes, so a later onStart never reloads this instance.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	
		try{
			
			if (dialog.isShowing()) {
				dialog.dismiss();
				}
			// No video view was set when there was no connection.
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
				}
			
			AppHelper.onAppClose();
			
			finish();
			
		}catch(Exception e){
			
		}
		
	}
	MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = 
			new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Preparation ends the waiting phase; once the dialog is dismissed, the later
					// timers leave it hidden.
					if(dialog.isShowing()){
					dialog.dismiss();
					}
				}
			};
			
			MediaPlayer.OnErrorListener myVideoViewErrorListener =
					new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							try{
								
								if(dialog.isShowing()){
									dialog.dismiss();
									}
								// Stops both the MediaPlayer and the view, then shows a toast and
								// finishes. Returning true marks the error as handled, so
								// VideoView shows no error dialog of its own and does not call the
								// completion listener.
								mp.stop();
								mVideoView.stopPlayback();
								
								Toast.makeText(VideoPlayActivity.this, "Due to some problem video can't play, Please Try again.", Toast.LENGTH_LONG).show();
								finish();
							}catch(Exception e){
								
							}
							
							return true;
						}
					};
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppHelper.onCreateOptionsMenu(menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// AppHelper handles the item and returns whether it was consumed.
		return AppHelper.onOptionsItemSelected(VideoPlayActivity.this, item);
	}
	
}
