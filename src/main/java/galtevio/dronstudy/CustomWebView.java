package galtevio.dronstudy;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import org.jsoup.Jsoup;

/**
 * Shows the lesson page of its "url" extra: the page is fetched off the main thread and its body
 * is shown with the fragments of CustomWebViewHelper around it.
 */
public class CustomWebView extends Activity {

	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pd);
		webView = (WebView) findViewById(R.id.distbview);
		webView.getSettings().setJavaScriptEnabled(true);
		url = getIntent().getStringExtra("url");

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					return Jsoup.connect(url).userAgent("dsbrowser").get().body().html();
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String body) {
				if (body == null) {
					Toast.makeText(CustomWebView.this, "Couldn't connect to internet", Toast.LENGTH_LONG).show();
					return;
				}
				// Formula pages carry the accordion markup that the script below the content sets up.
				String html;
				if (url.contains("/formula/"))
					html = CustomWebViewHelper.formulaAboveCode() + body + CustomWebViewHelper.formulaBelowCode();
				else
					html = CustomWebViewHelper.solutionCustomCode() + body;
				webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
			}
		}.execute();
	}
}
