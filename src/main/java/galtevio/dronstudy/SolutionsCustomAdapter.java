/*
 * Binds a list of SolutionsModel entries to rows of R.layout.solution_list_item. Each row shows
 * the entry's name at the app-wide font size from AppHelper, with a prefix image chosen by exact
 * name match or, when no name matches, at random. When the list is empty the adapter reports a
 * single row, fills it with a tap-to-retry connection message and clears AppHelper.cacheNavTree.
 * The name TextView is kept in a holder stored as each row's tag, so rows are inflated only when
 * the ListView has no view to reuse.
 */
package galtevio.dronstudy;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class SolutionsCustomAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; its size decides both the row count and which branch getView
	 * takes.
	 */
	ArrayList<SolutionsModel> mSolutionsModelList;
	Context mContext;
	LayoutInflater mInflater;
	int getFontSize;
	boolean popup;
	SharedPreferences sharedpreferences;
	
	SolutionsCustomAdapter(
			Context context,
			ArrayList<SolutionsModel> solutionsModelList) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSolutionsModelList = solutionsModelList;
		// Read once here, so a later font change in AppHelper reaches the rows only when a new
		// adapter is built.
		getFontSize =AppHelper.getFont_size();
	}

	@Override
	public int getCount() {
		int count = 0;
		// An empty list still reports one row so there is a place for the retry message; e.g. size
		// 0 gives count 1, size 5 gives 5.
		if (this.mSolutionsModelList.size() <= 0)
			count = 1;
		else
			count = this.mSolutionsModelList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-empty list: with an empty list getCount is 1 but there is no element 0,
		// which is why getView's empty branch doesn't call this.
		return this.mSolutionsModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must tell rows apart by position.
		return 0;
	}

	
	public View getView(final int position, View convertView, final ViewGroup parent) {
		CustomListViewHolder viewHolder = null;

		// A fresh row is inflated and given a holder; a recycled row already carries the holder
		// set as its tag here.
		if (convertView == null) {
			viewHolder = new CustomListViewHolder();
			convertView = mInflater.inflate(R.layout.solution_list_item, parent, false);
			viewHolder.txtViewSolName = (TextView) convertView.findViewById(R.id.textViewSolutionName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomListViewHolder) convertView.getTag();
		}
		// Empty list: the single row becomes the retry message, and the navigation cache is
		// cleared each time this row is bound.
		if (mSolutionsModelList.size() <= 0) {
			AppHelper.cacheNavTree.clear();
			viewHolder.txtViewSolName.setText("Not able to connect to DronStudy. Please check your network connection and try again. \n\n TAP here for RETRY.");
			viewHolder.txtViewSolName.setTextSize(this.getFontSize);
		} else {
			SolutionsModel solutionsModel = (SolutionsModel) getItem(position);
			viewHolder.txtViewSolName.setText(solutionsModel.name);
			viewHolder.txtViewSolName.setTextSize(this.getFontSize);
			
			// A new Random on each bind means a name without a fixed image can get a different
			// chapter image whenever its row is redrawn, e.g. after scrolling away and back.
			Random randnum=new Random();
			int x = randnum.nextInt(19);

			// The image view isn't kept in the holder, so it is looked up again on every bind.
			ImageView prefixImage=(ImageView) convertView.findViewById(R.id.iv_list_prefix_image);

			String img_text= solutionsModel.name;

			// Matching is exact and case-sensitive; e.g. "Class 09" gets its class image, while
			// "class 9" falls through to the random chapter images.
			if (img_text.equals("Class 08")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_cls8);
			}else if (img_text.equals("Class 09")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_cls9);
			}else if (img_text.equals("Class 10")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_cls10);
			}else if (img_text.equals("Class 11")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_cls11);
			}else if (img_text.equals("Class 12")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_cls12);
			}else if (img_text.equals("IIT - Class 11")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_iit11);
			}else if (img_text.equals("IIT - Class 12")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_iit12);
			}else if (img_text.equals("Biology")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_biology);
			}else if (img_text.equals("Physics")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_physics);
			}else if (img_text.equals("Mathematics")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_maths);
			}else if (img_text.equals("Chemistry")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chemistry);
			}else if (img_text.equals("Science")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chemistry);
			}else if (img_text.equals("Geography")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_geography);
			}else if (img_text.equals("Economics")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_economics);
			}else if (img_text.equals("English")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_english);
			}else if (img_text.equals("Hindi")){
				prefixImage.setImageResource(R.drawable.list_prefix_image_hindi);
			}else if (x==0){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_0);
			}else if (x==1){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_1);
			}else if (x==2){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_2);
			}else if (x==3){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_3);
			}else if (x==4){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_4);
			}else if (x==5){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_5);
			}else if (x==6){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_6);
			}else if (x==7){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_7);
			}else if (x==8){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_8);
			}else if (x==9){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_9);
			}else if (x==10){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_10);
			}else if (x==11){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_11);
			}else if (x==12){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_12);
			}else if (x==13){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_13);
			}else if (x==14){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_14);
			}else if (x==15){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_15);
			}else if (x==16){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_16);
			}else if (x==17){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_17);
			}else if (x==18){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_18);
			}else if (x==19){
				prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_19);
			}

			

		}
		return convertView;
	}

	/**
	 * Caches the row's name TextView so a recycled row skips findViewById for it.
	 */
	static class CustomListViewHolder {
		TextView txtViewSolName;
	}

}
