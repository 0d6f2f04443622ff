/*
 * Builds each row through the base adapter's getView, then fills that row's description view with
 * its lecture's description and makes it visible.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * CustomAdapter's rows with the lecture's description under its name.
 */
public class CustomAdapterWithDes extends CustomAdapter {

	private ArrayList<DrondStudy> lectures;

	public CustomAdapterWithDes(Activity a, ArrayList<DrondStudy> pData, Resources resLocal) {
		super(a, pData, resLocal);
		lectures = pData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = super.getView(position, convertView, parent);
		TextView description = (TextView) vi.findViewById(R.id.textViewListDescription);
		// The guard keeps get(position) off an empty list; with no lectures the description view
		// is left as the base adapter set it.
		if (!lectures.isEmpty()) {
			description.setText(lectures.get(position).getLectureDescription());
			description.setVisibility(View.VISIBLE);
		}
		return vi;
	}
}
