/*
 * Gathers static helpers shared by the app's activities: HTTP fetches from one base host, parsing
 * of category rows and version info, the options menu and its actions, font sizing by screen
 * density, a help dialog that posts a message to the server, and update prompts. Startup state
 * lives in static fields. initPref reads the installed version code and the stored first-run time
 * into them and computes diffInDays, which verifyAppVersionFromJSON and onAppVersionOld then read.
 * Until initPref succeeds, installVersionCode stays 0, and currUpdateTime must already be set when
 * it runs. onAppClose resets the session flags and both caches so the next session starts fresh.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppHelper {

	/**
	 * Time of the current run, treated as epoch milliseconds by getDiffInDays; initPref reads it
	 * both as the first-run stamp to store and as the end point of diffInDays.
	 */
	public static long currUpdateTime;
	/**
	 * First-run time loaded from preferences, or replaced by currUpdateTime when the stamp is
	 * rewritten; it is the start point of diffInDays.
	 */
	private static long savedUpdateTime;
	/**
	 * Day boundaries between the stored first-run time and currUpdateTime, set by initPref;
	 * onAppVersionOld subtracts it from a 7-day grace period.
	 */
	public static int diffInDays = 0;
	/**
	 * Text size chosen by initFontSize from the display density.
	 */
	static int font_size;
	/**
	 * Version code last stored in preferences, or -1 when none was stored.
	 */
	private static int prefInstalledVersionCode;
	/**
	 * Installed package version code read in initPref; verifyAppVersionFromJSON compares the
	 * server's code against it.
	 */
	private static int installVersionCode;
	/**
	 * Launch counter mirrored from preferences key app_run_count; shouldCheckAppVersion triggers
	 * on every third value.
	 */
	public static int appRunCount;

	/**
	 * Lets onAppVersionOld show its prompt once per session; onAppClose sets it back to false.
	 */
	static Boolean isUpdateMsgShown = false;

	public static int getFont_size() {
		return font_size;
	}

	/**
	 * Base URL for the server calls here, with time.php and email.php appended to it.
	 */
	public static String hostName = "https://eduvids.example/mobileapps/";
	public static String serviceFileName = "json2.php";
	public static boolean isPostedData = false;

	// Cache data for nav tree
	public static HashMap<String, ArrayList<SolutionsModel>> cacheNavTree = new HashMap<String, ArrayList<SolutionsModel>>();
	/**
	 * Per-key caches of parsed rows, kept for the session and emptied by onAppClose.
	 */
	public static HashMap<String, ArrayList<DrondStudy>> cacheVideosCats = new HashMap<String, ArrayList<DrondStudy>>();
	public static boolean shouldCloseApp = true;

	/**
	 * Sends a GET to time.php and returns only the first line of the body, decoded as ISO-8859-1.
	 * The result is null when the body is empty, and network failures propagate to the caller.
	 */
	public static String getTimeFromServer() throws ClientProtocolException,
			IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(hostName + "time.php");

		HttpResponse response;

		response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		InputStream is = entity.getContent();

		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"iso-8859-1"), 8);
		String line;
		line = reader.readLine();

		is.close();
		return line;
	}

	/**
	 * Returns false when the response can't be read whole, e.g. a failed request or a row
	 * missing a field; the rows read before that stay in the list.
	 */
	public static boolean setListData(String jsonResponse,
			ArrayList<DrondStudy> CustomListViewValuesArr) {

		try {

			JSONArray jsonarray = new JSONArray(jsonResponse);

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jsonObject = jsonarray.getJSONObject(i);

				String id, category, pid, videoid;

				// getString throws when a key is absent, which ends parsing at this row and
				// returns false; numeric values come back as their text form.
				id = jsonObject.getString("id");
				category = jsonObject.getString("category");
				pid = jsonObject.getString("pid");
				videoid = jsonObject.getString("videoid");

				DrondStudy objBean = new DrondStudy();

				objBean.setId(id);
				objBean.setCategory(category);
				objBean.setPid(pid);
				objBean.setVideoid(videoid);

				// Rows are appended, so the caller's existing entries are kept and a repeated call
				// adds the same rows again.
				CustomListViewValuesArr.add(objBean);

			}
		} catch (Exception jse) {
			return false;
		}
		return true;
	}

	/**
	 * Posts a request with no body to url and returns the whole response as text, each line ended
	 * with a newline. Any failure yields an empty string instead of an exception.
	 */
	public static String getJSONFromUrl(String url) {

		InputStream is = null;
		String json = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// make a request to service
			HttpPost httpPost = new HttpPost(url);

			// create a response
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// receive a response
			HttpEntity httpEntity = httpResponse.getEntity();

			// get an inputstream
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// When the request failed, is is still null here, so this block throws into the empty
		// catch and json stays the empty string.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"iso-8859-1"), 8);

			StringBuilder sb = new StringBuilder();

			String line;

			// readLine strips line ends, so one is added back: a body of "a\r\nb" becomes
			// "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();

			json = sb.toString();

		} catch (Exception e) {
		}

		return json;
	}

	/**
	 * Adds four items whose ids match cases in onOptionsItemSelected; ids 1003 and 1006 to 1008,
	 * also handled there, are not added by this method.
	 */
	public static void onCreateOptionsMenu(Menu menu) {

		menu.add(0, 1002, 0, "FB Like").setIcon(R.drawable.facebook2);
		menu.add(0, 1004, 0, "Rate Us").setIcon(R.drawable.rate);
		menu.add(0, 1010, 0, "Share").setIcon(R.drawable.share);
		menu.add(0, 1005, 0, "Exit").setIcon(R.drawable.exit);

	}

	/**
	 * Opens strUrl in whatever app handles ACTION_VIEW for it; when none exists, a toast is shown
	 * instead of letting the exception escape.
	 */
	public static void ShowUrl(Context context, String strUrl) {
		Uri uriFacebook = Uri.parse(strUrl);

		Intent intentFacebook = new Intent(Intent.ACTION_VIEW, uriFacebook);

		try {
			context.startActivity(intentFacebook);
		} catch (ActivityNotFoundException e) {

			// in case we don't find an app to handle it.
			Toast.makeText(context, "Couldn't connect to internet", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Runs the action for a menu id. Returns false only for ids it does not handle, so the caller
	 * can fall back to default handling.
	 */
	public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {

		boolean isItemSelected = true;

		switch (item.getItemId()) {

		case 1002:
			ShowUrl(activity, "https://social.example/eduvids");
			break;

		case 1003:
			ShowUrl(activity, "http://eduvids.example/contact");
			break;

		case 1004:
			// The market scheme needs a store app to resolve it; without one, the catch shows a
			// toast.
			Uri uriRate = Uri.parse("market://details?id=com.example.eduvids");
			Intent intentRate = new Intent(Intent.ACTION_VIEW, uriRate);
			try {
				activity.startActivity(intentRate);
			} catch (ActivityNotFoundException e) {

				// in case we don't find an app to handle it.
				Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
			}

			break;

		case 1005:
			// Session caches and flags are reset before the activity finishes, so a relaunch in
			// the same process starts with empty caches.
			onAppClose();
			activity.finish();

			break;

		case 1006:
			ShowUrl(activity, "http://eduvids.example/tos");
			break;

		case 1007:
			ShowUrl(activity, "http://eduvids.example/privacy");
			break;

		case 1008:
			ShowUrl(activity, "http://eduvids.example/faqs/");
			break;

		case 1010:
			// Builds a plain-text description ending in a store link and offers it through the
			// system chooser; any failure to start the chooser is ignored.
			String des = "Watch Free CBSE Videos from www.eduvids.example.\n";
			
			des += "Available videos:\n";
			
			des += "\tClass 9: Mathematics, Science Economics, Geography \n";
			
			des += "Class 10: Mathematics, Science Economics, Geography \n";
			
			des += "Class 12: English, Physics \n";
			
			des += "IIT-JEE: Physics \n\n";

			des += "https://play.google.com/store/apps/details?id=com.example.eduvids \n";

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			intent.setType("text/plain");

			intent.putExtra(android.content.Intent.EXTRA_TEXT, des);

			try {
				activity.startActivity(Intent.createChooser(intent,
						"Select an action"));
			} catch (Exception ex) {
			}
			break;
		
		
		default:
			isItemSelected = false;
			break;
		}

		return isItemSelected;

	}

	/**
	 * Maps exact density values to a size: 0.75 gives 14, 1.0 gives 16, 1.5 gives 18, 2.0 gives 20
	 * and 3.0 gives 22. Any other density, such as 2.625, gives 24.
	 */
	public static void initFontSize(Context context) {

		float density_size = context.getResources().getDisplayMetrics().density;

		if (density_size == 0.75)
			setFont_size(14);
		else if (density_size == 1.0)
			setFont_size(16);
		else if (density_size == 1.5)
			setFont_size(18);
		else if (density_size == 2.0)
			setFont_size(20);
		else if (density_size == 3.0)
			setFont_size(22);
		else
			setFont_size(24);

	}

	public static void setFont_size(int font) {
		font_size = font;
	}

	public static Boolean wantToCloseDialog = true;

	/**
	 * Shows a help dialog inflated from a layout with phone and problem fields. Email us and Call
	 * us buttons appear only when UserHelper holds the matching contact, and Send validates both
	 * fields before posting them in the background.
	 */
	public static void showHelpDialog(Context context) {

		AlertDialog.Builder ADBuilder = new AlertDialog.Builder(context);
		ADBuilder.setTitle("Help");

		View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_help, null);
		ADBuilder.setView( dialogView);

		final EditText phoneNoEditText = (EditText) dialogView.findViewById(R.id.phoneNoEditText);
		final EditText problemEditText = (EditText) dialogView.findViewById(R.id.problemEditText);

		if (UserHelper.Emailus != null) {

			// Opens a mail composer addressed to UserHelper.Emailus through a chooser; any failure
			// is swallowed.
			ADBuilder.setPositiveButton("Email us", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
								UserHelper.Emailus, null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App help needed.");
						context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
					} catch (Exception e) {

					}
				}
			});
		}

		if (UserHelper.Callus != null) {
			// Opens the dialer prefilled with UserHelper.Callus, which lets the user place the
			// call rather than calling directly.
			ADBuilder.setNegativeButton("Call us", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent dial = new Intent();
						dial.setAction(Intent.ACTION_DIAL);
						dial.setData(Uri.parse("tel:"+ UserHelper.Callus));
						context.startActivity(dial);
					} catch (Exception e) {
					}

				}
			});
		}

		// A listener is set here so that the neutral button is created at all; its click handling
		// is replaced below, after show().
		ADBuilder.setNeutralButton("Send", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

				}.execute();

			}
		});

		// The dialog is created and shown before the override below, because getButton yields null
		// until show has built the button views.
		final AlertDialog dialog = ADBuilder.create();
		dialog.show();

		// Replace the neutral button's handler so the dialog stays open until both fields are filled
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This local flag decides dismissal and turns true only when both fields hold
				// text. Any empty field keeps the dialog open with an error on it, and when both
				// are empty, both get an error.
				Boolean wantToCloseDialog = false;
				if (phoneNoEditText.getText().length() == 0) {
					wantToCloseDialog = false;
					phoneNoEditText.setError(Html.fromHtml("<font color='blue'>Invalid Phone No.</font>"));
					
					if (problemEditText.getText().length() == 0) {
						problemEditText.setError(Html.fromHtml("<font color='blue'>Please Enter Problem.</font>"));
						wantToCloseDialog = false;
					}
				} else if (problemEditText.getText().length() == 0) {
					wantToCloseDialog = false;
					problemEditText.setError(Html.fromHtml("<font color='blue'>Please Enter Problem.</font>"));
					
				}
				else {
					wantToCloseDialog = true;

					// The send runs off the main thread. The dialog is dismissed right away, so
					// the outcome is reported only through onPostExecute.
					new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected Boolean doInBackground(Void... params) {
							try {
								UserHelper.getUserInfo(context);
								// The message is HTML with <br/> breaks and carries the trimmed
								// phone and problem text, plus the device brand, model, Android
								// release and API level.
								String deviceDetails=
										String.format("I need help related to eduvids android app.<br/>Here is my contact number %s<br/>My problem is : %s<br/>Device details:<br/>%s %s <br/>Android Version %s<br/>API level %s",
												phoneNoEditText.getText().toString().trim(),
												problemEditText.getText().toString().trim(),
												android.os.Build.BRAND,
												android.os.Build.MODEL,
												android.os.Build.VERSION.RELEASE,
												android.os.Build.VERSION.SDK_INT
												);
										
										HttpClient httpclient = new DefaultHttpClient();
										// The message goes out as a single URL-encoded form field,
										// emailMsg.
										HttpPost httppost = new HttpPost(hostName + "email.php");
										List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
										nameValuePairs.add(new BasicNameValuePair("emailMsg", deviceDetails));
										httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
										  
										// Execute HTTP Post Request
										HttpResponse response = httpclient.execute(httppost);
										
										// The phone number is stored through UserHelper once any
										// response arrives, whatever its status code.
										UserHelper.updateMobile(phoneNoEditText.getText().toString().trim());
										// The message went through only when email.php answered OK.
										return response.getStatusLine().getStatusCode() == 200;
								
							} catch (Exception e) {
							}
							// Reached when building or sending throws, so the toast reports the
							// failure.
							return false;
						}

						@Override
						protected void onPostExecute(Boolean sent) {
							// The dialog has closed, so a failure is told here.
							if (!sent)
								Toast.makeText(context, "Couldn't send your message, please try again.", Toast.LENGTH_LONG).show();
						}

					}.execute();

				}
				if (wantToCloseDialog){
					dialog.dismiss();
				}
			}
		});

	}

	
	
	/**
	 * Variant of the help dialog that builds its two fields in code and sizes the window by
	 * orientation. It shows nothing when UserHelper.HelpText is null, and any exception while
	 * building is swallowed.
	 */
	public static void showHelpDialogOLD(Context context) {

		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			if (UserHelper.HelpText != null) {
				// Portrait screens get an extra blank line before the call-back offer.
				String userMsg = "\n(OR) Let us call you.";
				if (width < height)
					userMsg = "\n\n(OR) Let us call you.";

				AlertDialog.Builder ADBuilder = new AlertDialog.Builder(context).setTitle("Help").setMessage(
						UserHelper.HelpText + userMsg);

				final EditText phoneNoEditText, problemEditText;

				// Both fields are full width with 30-pixel side margins and a 100-pixel minimum
				// height; the phone field accepts digits only.
				final LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.VERTICAL);

				LinearLayout.LayoutParams ETLayoutParamsPhone = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ETLayoutParamsPhone.setMargins(30, 0, 30, 0);

				phoneNoEditText = new EditText(context);
				phoneNoEditText.setHint("Your Contact Number...");
				phoneNoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				phoneNoEditText.setMinHeight(100);
				phoneNoEditText.setLayoutParams(ETLayoutParamsPhone);
				linearLayout.addView(phoneNoEditText);

				LinearLayout.LayoutParams ETLayoutParamsProblem = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ETLayoutParamsProblem.setMargins(30, 0, 30, 0);

				problemEditText = new EditText(context);
				problemEditText.setHint("Your problem here...");
				problemEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				problemEditText.setMinHeight(100);
				problemEditText.setLayoutParams(ETLayoutParamsProblem);
				linearLayout.addView(problemEditText);

				ADBuilder.setView(linearLayout);

				if (UserHelper.Emailus != null) {

					ADBuilder.setPositiveButton("Email us", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
										UserHelper.Emailus, null));
								emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App help needed.");
								context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
							} catch (Exception e) {

							}
						}
					});
				}

				if (UserHelper.Callus != null) {
					ADBuilder.setNegativeButton("Call us", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent dial = new Intent();
								dial.setAction(Intent.ACTION_DIAL);
								dial.setData(Uri.parse("tel:" + UserHelper.Callus));
								context.startActivity(dial);
							} catch (Exception e) {
							}

						}
					});
				}

				ADBuilder.setNeutralButton("Send", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Runs only when a trimmed phone number is present; this listener is
						// replaced after show() in any case.
						if (phoneNoEditText.getText().toString().trim().length() > 0) {

							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									return null;
								}

							}.execute();

						}
					}
				});

				final AlertDialog dialog = ADBuilder.create();
				dialog.show();

				// The window gets a fixed size in pixels: 700 by 800 in portrait, 700 by 700 in
				// landscape.
				if (width < height)
					dialog.getWindow().setLayout(700, 800);
				else
					dialog.getWindow().setLayout(700, 700);

				// Replace the neutral button's handler so the dialog stays open until both fields are filled
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The dialog closes only when both fields hold text, with errors placed on
						// whichever fields are empty.
						Boolean wantToCloseDialog = false;
						if (phoneNoEditText.getText().length() == 0) {
							wantToCloseDialog = false;
							phoneNoEditText.setError(Html.fromHtml("<font color='blue'>Invalid Contact No.</font>"));

							if (problemEditText.getText().length() == 0) {
								problemEditText.setError(Html.fromHtml("<font color='blue'>Please Enter Problem.</font>"));
								wantToCloseDialog = false;
							}
						} else if (problemEditText.getText().length() == 0) {
							wantToCloseDialog = false;
							problemEditText.setError(Html.fromHtml("<font color='blue'>Please Enter Problem.</font>"));

						} else {
							wantToCloseDialog = true;

							// Posts the same HTML message to email.php and shows a toast on
							// failure, as showHelpDialog does.
							new AsyncTask<Void, Void, Boolean>() {

								@Override
								protected Boolean doInBackground(Void... params) {
									try {
										UserHelper.getUserInfo(context);
										String deviceDetails = String
												.format("I need help related to eduvids android app.<br/>Here is my contact number %s<br/>My problem is : %s<br/>Device details:<br/>%s %s <br/>Android Version %s<br/>API level %s",
														phoneNoEditText.getText().toString().trim(), problemEditText
																.getText().toString().trim(), android.os.Build.BRAND,
														android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
														android.os.Build.VERSION.SDK_INT);

										HttpClient httpclient = new DefaultHttpClient();
										HttpPost httppost = new HttpPost(hostName + "email.php");
										List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
										nameValuePairs.add(new BasicNameValuePair("emailMsg", deviceDetails));
										httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

										// Execute HTTP Post Request
										HttpResponse response = httpclient.execute(httppost);

										UserHelper.updateMobile(phoneNoEditText.getText().toString().trim());
										// The message went through only when email.php answered OK.
										return response.getStatusLine().getStatusCode() == 200;

									} catch (Exception e) {
									}
									return false;
								}

								@Override
								protected void onPostExecute(Boolean sent) {
									// The dialog has closed, so a failure is told here.
									if (!sent)
										Toast.makeText(context, "Couldn't send your message, please try again.", Toast.LENGTH_LONG).show();
								}

							}.execute();

						}
						if (wantToCloseDialog) {
							dialog.dismiss();
						}
					}
				});

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Divides both epoch-millisecond times by 86,400,000 to get whole day numbers and subtracts
	 * them. The result counts UTC midnights crossed, not elapsed 24-hour spans: time1 = 86,399,999
	 * and time2 = 86,400,000 give 1 although they are 1 ms apart. A negative result means time2
	 * falls on an earlier day.
	 */
	public static int getDiffInDays(long time1, long time2) {

		int answer = 0;

		try {
			int yesterday = (int) (time1 / (24 * 60 * 60 * 1000));
			int today = (int) (time2 / (24 * 60 * 60 * 1000));

			answer = (today - yesterday);

		} catch (Exception e) {
		}

		return answer;
	}

	/**
	 * Resets the once-per-session update flag, the posted-data flag and both caches; the Exit menu
	 * action calls it.
	 */
	public static void onAppClose() {

		try {

			AppHelper.isUpdateMsgShown = false;
			isPostedData = false;
			cacheNavTree.clear();
			cacheVideosCats.clear();

		} catch (Exception e) {

		}
	}

	/**
	 * Opens this package's store page through the market scheme, falling back to the web store
	 * page when no app handles that scheme. The activity is finished afterwards.
	 */
	public static void updateApp(Activity activity) {
		final String appPackageName = activity.getPackageName();
		try {

			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		} catch (Exception e) {

		}

		activity.finish();
	}

	/**
	 * Reads versionCode and versionName from every row, so the last row wins, then compares the
	 * server code with installVersionCode. Returns 1 when the installed build is newer, 0 when
	 * equal and -1 when older; for example, installed 12 against server 14 gives -1.
	 */
	public static int verifyAppVersionFromJSON(String jsonResponse, Context context) {

		int marketVersionCode = 0;
		int versionStatus = -1;
		String marketVersionName = "";
		String versionCode = "";

		try {

			JSONArray jsonarray = new JSONArray(jsonResponse);

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jsonObject = jsonarray.getJSONObject(i);

				versionCode = jsonObject.getString("versionCode").trim();
				marketVersionName = jsonObject.getString("versionName").trim();

			}
		} catch (Exception jse) {

			// A parse failure leaves versionCode empty, so parseInt below fails too and a second
			// toast follows. marketVersionCode then stays 0, so any installed code above 0 yields
			// 1.
			Toast.makeText(context, "Error: Can't verify app version, Server seems to be busy...", Toast.LENGTH_SHORT)
					.show();

		}
		try {

			marketVersionCode = Integer.parseInt(versionCode);

		} catch (Exception e) {
			Toast.makeText(context, "Error: Can't verify app version, Server seems to be busy...", Toast.LENGTH_SHORT)
					.show();
		}

		try {

			if (installVersionCode > marketVersionCode)
				versionStatus = 1;
			else if (installVersionCode == marketVersionCode)
				versionStatus = 0;
			else
				versionStatus = -1;

		} catch (Exception e) {

		}

		return versionStatus;
	}

	/**
	 * Loads the launch counter, stores -1 (never set) as 0 and otherwise increments it, then
	 * commits in the background. Returns true when the count is a multiple of 3: counts 0, 3 and 6
	 * check the version, while 1, 2 and 4 do not.
	 */
	public static boolean shouldCheckAppVersion(Activity activity) {

		boolean mShouldCheckAppVersion = false;

		try {

			final android.content.SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);

			appRunCount = sharedPref.getInt("app_run_count", -1);

			final SharedPreferences.Editor edit = sharedPref.edit();

			if (appRunCount == -1) {
				edit.putInt("app_run_count", 0);
				appRunCount = 0;
			} else
				edit.putInt("app_run_count", ++appRunCount);

			// commit writes synchronously, so it runs off the calling thread; appRunCount already
			// holds the new value for the check below.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					edit.commit();

					return null;
				}

			}.execute();

		} catch (Exception e) {

		}

		// If reading preferences threw, this check uses whatever appRunCount held before.
		if (appRunCount % 3 == 0)
			mShouldCheckAppVersion = true;

		return mShouldCheckAppVersion;

	}

	/**
	 * Loads version and first-run state from preferences, wipes them when the installed version
	 * code differs from the stored one, re-stamps the first run when needed and sets diffInDays.
	 * Returns true only when a wipe happened, which includes the first launch, when no code is
	 * stored.
	 */
	public static boolean initPref(Activity activity) {

		boolean reset = false;

		try {

			final android.content.SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);

			prefInstalledVersionCode = sharedPref.getInt("pref_installed_version", -1);
			boolean isSet = sharedPref.getBoolean("isset_update_time", false);

			installVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;

			// A stored code of -1 or a different one clears every preference in the background and
			// forces the first-run stamp below to be written again.
			if (prefInstalledVersionCode != installVersionCode) {

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						sharedPref.edit().clear().commit();

						return null;
					}

				}.execute();

				isSet = false;
				reset = true;

			}

			// The stored stamp, or -1 when absent; it is replaced by currUpdateTime whenever the
			// stamp is rewritten.
			savedUpdateTime = sharedPref.getLong("update_time", -1);

			final SharedPreferences.Editor edit = sharedPref.edit();

			// Writing the stamp also records the current version code and resets the run counter,
			// so the grace period restarts from currUpdateTime after each version change.
			if (!isSet) {
				edit.putBoolean("isset_update_time", true);
				edit.putLong("update_time", currUpdateTime);
				edit.putInt("pref_installed_version", installVersionCode);
				edit.putInt("app_run_count", 0);

				appRunCount = 0;
				savedUpdateTime = currUpdateTime;
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						edit.commit();

						return null;
					}

				}.execute();
			}

			// With a freshly written stamp this is 0; otherwise it counts day boundaries since the
			// stored stamp.
			diffInDays = AppHelper.getDiffInDays(savedUpdateTime, currUpdateTime);
		} catch (Exception e) {

		}

		return reset;
	}

	/**
	 * Shows the update prompt at most once per session, using diff = 7 - diffInDays. A positive
	 * diff offers Update or Skip and names the days left, so diffInDays 2 gives 5 days. At 7 days
	 * or more only Update is offered, and because the dialog is not cancelable, updateApp is the
	 * only way out.
	 */
	public static void onAppVersionOld(final Activity activity) {

		try {
			if (!isUpdateMsgShown) {
				isUpdateMsgShown = true;

				int diff = 7 - diffInDays;

				if (diff > 0) {

					AlertDialog.Builder altDialog = new AlertDialog.Builder(activity);

					altDialog.setTitle("Update Available!").setMessage(
							"A new update of EduVids is available. Please update within " + diff
									+ " days to continue using this app.");

					altDialog.setCancelable(false);

					altDialog.setNeutralButton("Update", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							updateApp(activity);
						}
					}).setPositiveButton("Skip", null);

					altDialog.show();

				}

				else {
					AlertDialog.Builder altDialog = new AlertDialog.Builder(activity);

					altDialog.setTitle("Update Available!").setMessage(
							"A new update of EduVids is available in playstore. Please click on Update to continue using this app.");

					altDialog.setCancelable(false);

					altDialog.setNeutralButton("Update", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							updateApp(activity);
						}
					});

					altDialog.show();
				}

			}

		} catch (Exception e) {

		}

	}

}
