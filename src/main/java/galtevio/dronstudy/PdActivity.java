package galtevio.dronstudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Activity that shows a web page in the WebView with id distbview: the page of its "url" extra,
 * or a fixed address when it has none.
 */
public class PdActivity extends Activity{

	String scripts = "";
	ProgressDialog progressDialog;

	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pd);
		WebView distbview = (WebView) findViewById(R.id.distbview);
		// Links and redirects stay in this view instead of opening the browser.
		distbview.setWebViewClient(new WebViewClient());
		url = getIntent().getStringExtra("url");
		if (url != null)
			distbview.loadUrl(url);
		else
			distbview.loadUrl("http://google.com");
		
		
	}
}
