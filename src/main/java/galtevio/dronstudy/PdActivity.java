package galtevio.dronstudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Activity that shows a web page in the WebView with id distbview.
 */
public class PdActivity extends Activity{

	String scripts = "";
	ProgressDialog progressDialog;

	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView distbview = (WebView) findViewById(R.id.distbview);
		distbview.loadUrl("http://google.com");
		
		
	}
}
