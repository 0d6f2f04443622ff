/*
 * Shows the lecture list for one topic in a class, subject and topic drill-down, and sends a
 * tapped row either to a notes viewer or to a video player. onCreate copies ids, names and URLs
 * from the launching intent, wires the breadcrumb bar and buttons, then calls
 * checkConnectionSetListData, which shows the content layout or the retry layout and, when a
 * network is connected, starts retrievedata. That task either reuses a list cached in
 * AppHelper.cacheVideosCats under "Videos_" plus the topic id, or fetches JSON for the topic and
 * fills the list through setListData, which can also scrape extra "Revision Notes" rows from the
 * page in videoUrl. onPostExecute then calls setDataAdapter, which binds the list, caches it
 * unless loadFailed is set, and installs the row click routing, so CustomListViewValuesArr is
 * shared by the background task, the adapter and the click handler.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Per-topic navigation state lives in plain fields copied from the intent and is re-sent as extras
 * on each navigation, so the screens above can rebuild their own lists.
 */
public class LectureActivity extends Activity {

    TextView textViewSelect;
    LinearLayout layout_connection, layout_no_connection;
    Button buttonRetry;
    TextView textNavigationHomeName, textNavigationArroZero, textNavigationClassName,
            textNavigationSubjectName, textNavigationArroFirst, textNavigationTopicName,
            textNavigationArroSecond, textNavigationArroThird;
    ImageView imageViewBackButton, imageViewHomeButton;
    String classId, className, subjectId, subjectName, chapterSummaryURL, lectureNotesURL, topicId, topicName;
    /**
     * Static, so the value outlives this instance: a later launch without a "VideoUrl" extra keeps
     * the page URL from an earlier launch, and setListData scrapes that page.
     */
    static String videoUrl;
    private TextView textNavigationVideoHomeName;
    private TextView textNavigationVideoHomeArro;
    TextView studyMaterialTv;


    // Class Array Datatypes
    public ArrayList<DrondStudy> CustomListViewValuesArr = new ArrayList<DrondStudy>();
    /**
     * Set to true only in setListData's catch; onPostExecute reads it to show the error toast and
     * setDataAdapter reads it to skip caching.
     */
    boolean loadFailed;
    // List View Object
    ListView listClass;
    // Json Response Data
    String jsonResponse;
    // JSON Parser instance
    JSONParser jsonparser = new JSONParser();
    CustomAdapterWithDes adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lecture);
        ImageView helpImageView = findViewById(R.id.imageViewHelpButton);
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.showHelpDialog(LectureActivity.this);
            }
        });

        // Requires the launching intent to carry extras, since getExtras returns null for an
        // intent with none and every read below would then throw.
        classId = this.getIntent().getExtras().getString("ClassId");
        className = this.getIntent().getExtras().getString("ClassName");
        subjectId = this.getIntent().getExtras().getString("SubjectId");
        subjectName = this.getIntent().getExtras().getString("SubjectName");

        chapterSummaryURL = this.getIntent().getExtras().getString("ChapterSummary");
        lectureNotesURL = this.getIntent().getExtras().getString("LectureNotes");
        topicId = this.getIntent().getExtras().getString("TopicId");
        topicName = this.getIntent().getExtras().getString("TopicName");

        String tempVidUrl = this.getIntent().getExtras().getString("VideoUrl");
        // Only a present value replaces the static videoUrl, so an absent extra leaves the
        // previous page in place.
        if (tempVidUrl != null && tempVidUrl != "") {
            videoUrl = tempVidUrl;
        }

        textViewSelect = (TextView) findViewById(R.id.textViewSelect);
        // The heading is drawn two points larger than the shared font size used for the breadcrumb
        // items.
        textViewSelect.setTextSize(AppHelper.getFont_size() + 2);

        textNavigationHomeName = (TextView) findViewById(R.id.textNavigationHomeName);
        textNavigationHomeName.setTextSize(AppHelper.getFont_size());

        /////navigation bar
        textNavigationHomeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going home finishes this screen, so Back from the main screen does not return to
                // this topic.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();

            }
        });

        textNavigationArroZero = (TextView) findViewById(R.id.textNavigationArroZero);
        textNavigationArroZero.setTextSize(AppHelper.getFont_size());

        textNavigationVideoHomeName = (TextView) findViewById(R.id.textNavigationVideoHomeName);
        textNavigationVideoHomeName.setTextSize(AppHelper.getFont_size());
        // The video home crumb also finishes this screen after starting VideoHome.
        textNavigationVideoHomeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LectureActivity.this, VideoHome.class);
                startActivity(intent);
                finish();
            }
        });

        textNavigationVideoHomeArro = (TextView) findViewById(R.id.textNavigationVideoHomeArro);
        textNavigationVideoHomeArro.setTextSize(AppHelper.getFont_size());

        textNavigationClassName = (TextView) findViewById(R.id.textNavigationClassName);
        textNavigationSubjectName = (TextView) findViewById(R.id.textNavigationSubjectName);
        textNavigationTopicName = (TextView) findViewById(R.id.textNavigationTopicName);
        textNavigationArroFirst = (TextView) findViewById(R.id.textNavigationArroFirst);
        textNavigationArroSecond = (TextView) findViewById(R.id.textNavigationArroSecond);
        textNavigationArroThird = (TextView) findViewById(R.id.textNavigationArroThird);
        studyMaterialTv = findViewById(R.id.studyMaterialTv);

        textNavigationArroFirst.setTextSize(AppHelper.getFont_size());
        textNavigationArroSecond.setTextSize(AppHelper.getFont_size());
        textNavigationArroThird.setTextSize(AppHelper.getFont_size());

        textNavigationClassName.setText(className);
        textNavigationClassName.setTextSize(AppHelper.getFont_size());
        // The class crumb reopens the subject list and needs only the class id and name.
        textNavigationClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), SubjectActivity.class);
                i.putExtra("ClassId", classId);
                i.putExtra("ClassName", className);
                startActivity(i);
                finish();

            }
        });

        textNavigationSubjectName.setText(subjectName);
        textNavigationSubjectName.setTextSize(AppHelper.getFont_size());
        // The subject crumb opens the topic list with the class and subject extras, which matches
        // onBackPressed.
        textNavigationSubjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), TopicActivity.class);
                i.putExtra("ClassId", classId);
                i.putExtra("ClassName", className);
                i.putExtra("SubjectId", subjectId);
                i.putExtra("SubjectName", subjectName);
                startActivity(i);
                finish();

            }
        });

        // The topic crumb names the current screen and gets no click handler.
        textNavigationTopicName.setText(topicName);
        textNavigationTopicName.setTextSize(AppHelper.getFont_size());

        layout_connection = (LinearLayout) findViewById(R.id.layout_connection); // connection layout
        layout_no_connection = (LinearLayout) findViewById(R.id.layout_no_connection);// no connection layout
        buttonRetry = (Button) findViewById(R.id.buttonRetry); // Button Retry
        // Hides the offline layout first; checkConnectionSetListData shows it again if the device
        // is still offline.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_no_connection.setVisibility(View.GONE);
                checkConnectionSetListData();
            }
        });
        imageViewBackButton = (ImageView) findViewById(R.id.imageViewBackButton);
        imageViewHomeButton = (ImageView) findViewById(R.id.imageViewHomeButton);

        // Unlike onBackPressed, this button starts TopicActivity without finishing, so this screen
        // stays on the back stack.
        imageViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), TopicActivity.class);
                i.putExtra("ClassId", classId);
                i.putExtra("ClassName", className);
                i.putExtra("SubjectId", subjectId);
                i.putExtra("SubjectName", subjectName);
                startActivity(i);
            }
        });

        // The home image also leaves this screen on the stack, unlike the home crumb, which
        // finishes it.
        imageViewHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });


        // Opens a dialog with two links, each starting WebViewActivity with the chapter summary or
        // lecture notes URL from the intent under the "url" extra.
        studyMaterialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder d = new AlertDialog.Builder(LectureActivity.this);
                d.create();
                getLayoutInflater();

                View v1 = getLayoutInflater().inflate(R.layout.activity_custom_alert, null);

                d.setView(v1);

                final TextView textView1 = v1.findViewById(R.id.chapterSummary);
                TextView textView2 = v1.findViewById(R.id.lectureNotes);



                d.show();




                // Listeners attach after show, which works because the dialog displays the same
                // inflated view v1 that these TextViews belong to.
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                        i.putExtra("url", chapterSummaryURL);
                        startActivity(i);
                    }
                });

                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                        i.putExtra("url", lectureNotesURL);
                        startActivity(i);
                    }
                });

                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                        i.putExtra("url", chapterSummaryURL);
                        startActivity(i);
                    }
                });

                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                        i.putExtra("url", lectureNotesURL);
                        startActivity(i);
                    }
                });
               }
        });

        listClass = (ListView) findViewById(R.id.listClass);
        // First load, using the connection check that the retry button also calls.
        checkConnectionSetListData(); // Get List Data
    }

    /**
     * Back always goes to the topic list with the class and subject extras and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), TopicActivity.class);
        i.putExtra("ClassId", classId);
        i.putExtra("ClassName", className);
        i.putExtra("SubjectId", subjectId);
        i.putExtra("SubjectName", subjectName);
        startActivity(i);
        finish();
    }

    /**
     * Inner AsyncTask that writes the activity's list, response and loadFailed fields directly;
     * the network and scrape work happens off the UI thread in doInBackground.
     */
    class retrievedata extends AsyncTask<String, String, String> {
        /**
         * Created with the task, so the task must be constructed on the UI thread, as
         * checkConnectionSetListData does.
         */
        private ProgressDialog dialog = new ProgressDialog(LectureActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Please wait..");
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String id = topicId;

                String cat_name = "Videos_";
                // Cache key example: topicId "12" gives "Videos_12". On a hit the field is
                // replaced by the cached list object itself, so the adapter and the cache share
                // one list.
                if (AppHelper.cacheVideosCats.containsKey(cat_name + id)) {
                    CustomListViewValuesArr = AppHelper.cacheVideosCats.get(cat_name + id);
                } else {
                    String parameterkey = "id";
                    String parameterValue = "0";
                    // The topic id is sent in the query string; makeHttpRequest also receives the
                    // pair id=0.
                    String url = AppHelper.hostName + AppHelper.serviceFileName + "?id=" + topicId;
                    jsonResponse = jsonparser.makeHttpRequest(url, parameterkey, parameterValue);
                    // setListData appends to the current list rather than replacing it.
                    setListData(jsonResponse);
                }
            } catch (Exception e) {
            }
            // The result is unused; onPostExecute works only from the activity's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The isShowing check avoids dismissing a dialog that is no longer shown.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Runs even when doInBackground failed, so the list shows whatever rows were
            // collected, possibly none, and a message says that the load failed.
            if (loadFailed)
                Toast.makeText(getApplicationContext(), "Some error occured. Server seems to be busy.", Toast.LENGTH_LONG).show();
            // Runs on the UI thread, where touching the ListView is allowed.
            setDataAdapter();
        }
    }

    /**
     * Called from onCreate and from the retry button; each online call starts a new retrievedata
     * task.
     */
    public void checkConnectionSetListData() {
        Boolean checkInternect = isInternetWorking();
        // Boolean is unboxed here; isInternetWorking never returns null.
        if (checkInternect) { // if exist internet connection
            layout_connection.setVisibility(View.VISIBLE);
            layout_no_connection.setVisibility(View.GONE);

            try {
                new retrievedata().execute();
            } catch (Exception e) {
            }
        } else { // if No exist internet connection
            layout_connection.setVisibility(View.GONE);
            layout_no_connection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the shared list on each call, then caches and wires click
     * handling.
     */
    public void setDataAdapter() { // SHOW List Data
        Resources res = getResources();
        adapter = new CustomAdapterWithDes(this, CustomListViewValuesArr, res);
        listClass.setAdapter(adapter);

        String id = topicId;
        String cat_name = "Videos_";
        // Stores the list unless the fetch, parse or scrape failed, so later visits to the same
        // topic read a whole list from the cache, and a failed load is tried again.
        if (!loadFailed)
            AppHelper.cacheVideosCats.put(cat_name + id, CustomListViewValuesArr);


        // Refreshes the views right after binding, which keeps the list current even when it was
        // filled before the adapter existed.
        adapter.notifyDataSetChanged();

        listClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The empty check guards the get call; position indexes the same list that the
                // adapter shows.
                if (!(CustomListViewValuesArr.isEmpty())) {
                    DrondStudy drondStudy = CustomListViewValuesArr.get(position);
                    // Scraped rows take their category from link text that starts with "Revision
                    // Notes" and carry the page link in videoUrl, which becomes the web_url extra
                    // for ViewNotesActivity.
                    if (drondStudy.getCategory().startsWith("Revision Notes")) {
                        Intent i = new Intent(LectureActivity.this, ViewNotesActivity.class);
                        i.putExtra("web_url", drondStudy.getVideoUrl());
                        i.putExtra("ClassId", classId);
                        i.putExtra("ClassName", className);
                        i.putExtra("SubjectId", subjectId);
                        i.putExtra("SubjectName", subjectName);
                        i.putExtra("TopicId", topicId);
                        i.putExtra("TopicName", topicName);
                        i.putExtra("LectureId", CustomListViewValuesArr.get(position).getId());
                        i.putExtra("LectureName", CustomListViewValuesArr.get(position).getCategory());
                        i.putExtra("VideoId", CustomListViewValuesArr.get(position).getVideoid());
                        i.putExtra("VideoId", CustomListViewValuesArr.get(position).getVideoid());
                        // The notes branch keeps this screen open, while the video branch below
                        // finishes it.
                        startActivity(i);
                    } else {
                        // Video rows pass the topic path plus the row's id, name, video id and
                        // website video id.
                        Intent i = new Intent(getApplicationContext(), VideoPlayActivity.class);

                        i.putExtra("ClassId", classId);
                        i.putExtra("ClassName", className);
                        i.putExtra("SubjectId", subjectId);
                        i.putExtra("SubjectName", subjectName);
                        i.putExtra("TopicId", topicId);
                        i.putExtra("TopicName", topicName);
                        i.putExtra("LectureId", CustomListViewValuesArr.get(position).getId());
                        i.putExtra("LectureName", CustomListViewValuesArr.get(position).getCategory());
                        i.putExtra("VideoId", CustomListViewValuesArr.get(position).getVideoid());
                        i.putExtra("VideoId", CustomListViewValuesArr.get(position).getVideoid());
                        i.putExtra("WebsiteVideoId", CustomListViewValuesArr.get(position).getWebsiteVideoid());
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Reports true as soon as any network reports CONNECTED; it does not test whether the server
     * itself can be reached.
     */
    public boolean isInternetWorking() {
        boolean success = false;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no network info, success stays false and the offline
        // layout is shown.
        if (connectivity != null) {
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

    /**
     * Turns the JSON array from the server into list rows, then may add rows scraped from
     * videoUrl, all appended to CustomListViewValuesArr.
     */
    public void setListData(String jsonResponse) {
        try {
            // A response that is not a JSON array throws here, which sets loadFailed and adds no
            // rows.
            JSONArray jsonarray = new JSONArray(jsonResponse);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonObject = jsonarray.getJSONObject(i); // Json Object

                // Every array element must carry all six keys. getString throws on a missing key,
                // which ends the loop, skips the scrape and marks the load as failed; rows added
                // before that point stay in the list.
                String id = jsonObject.getString("id"); // ID
                String category = jsonObject.getString("category");
                String pid = jsonObject.getString("pid");

                String videoid = jsonObject.getString("videoid");
                String website_videoid = jsonObject.getString("website_videoid");

                String lecture_description = jsonObject.getString("lecture_description");

                // JSON rows get no video URL, and scraped rows below get only category, URL and
                // description.
                DrondStudy objBean = new DrondStudy(); // Set Values in Bean
                objBean.setId(id);
                objBean.setCategory(category);
                objBean.setPid(pid);
                objBean.setVideoid(videoid);
                objBean.setWebsiteVideoid(website_videoid);
                objBean.setLectureDescription(lecture_description);

                CustomListViewValuesArr.add(objBean); // Add bean to Class ArrayList
            }

            // The scrape runs only when a page URL was received in this or an earlier launch.
            if (videoUrl != null && !videoUrl.isEmpty()) {
                ArrayList<String> listUiLinks = new ArrayList<String>();


                // Downloads and parses the page with the "dsbrowser" user agent; a network or HTTP
                // error is caught below, setting loadFailed while the JSON rows already added
                // stay.
                Document doc = Jsoup.connect(videoUrl).userAgent("dsbrowser").get();

                // Reads the li items under each ul inside every element with class video_info.
                for (Element elementAside : doc.select(".video_info")) {
                    Elements elementUL = elementAside.select("ul");
                    Elements elementUI = elementUL.select("li");

                    for (Element element : elementUI) {
                        listUiLinks.add(element.select("a").attr("href"));
                        // text() joins the text of all anchors in the item. Example: an anchor
                        // "Revision Notes Chapter 3" gives that category and the description
                        // "Click here to see revision notes chapter 3."
                        String text = element.select("a").text();
                        if (text.startsWith("Revision Notes")) {
                            DrondStudy objBean = new DrondStudy(); // Set Values in Bean
                            objBean.setCategory(element.select("a").text());
                            objBean.setVideoUrl(element.select("a").attr("href"));
                            objBean.setLectureDescription(String.format("Click here to see %s.", text.toLowerCase()));

                            CustomListViewValuesArr.add(objBean); // Add bean to Class ArrayList
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse, lookup or scrape failure lands here, so the task still posts the partial
            // list and the toast.
            loadFailed = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu contents are built by AppHelper; returning true shows the menu.
        AppHelper.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item handling is delegated to AppHelper, passing this activity as context.
        return AppHelper.onOptionsItemSelected(LectureActivity.this, item);
    }
}
