package galtevio.dronstudy;

import android.os.Bundle;

/**
 * Shows the revision notes page of its "web_url" extra.
 */
public class ViewNotesActivity extends PdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("web_url"));
		super.onCreate(savedInstanceState);
	}
}
