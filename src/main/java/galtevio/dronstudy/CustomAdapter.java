/*
 * Feeds a ListView with one row per DrondStudy entry in the passed list. Each row shows the
 * entry's category text at a size read from AppHelper when the adapter is built, plus a prefix
 * image chosen from the category. getCount and getView check the same empty condition: for an
 * empty list the count is one, and getView fills that single row with a placeholder message. Rows
 * are inflated from listview_each_item and reused through a ViewHolder kept in each view's tag, so
 * the text view is looked up only when a row is first inflated.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class CustomAdapter extends BaseAdapter implements View.OnClickListener{

	/********* Declare Used Variables *********/
	private Activity activity;
	/**
	 * Untyped list, so getView casts each element to DrondStudy; any other element type fails
	 * there with ClassCastException.
	 */
	private ArrayList data;
	/**
	 * Static, so every CustomAdapter shares one inflater, and each constructor call replaces it
	 * with one taken from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	DrondStudy rowItem = null;
	int i = 0;
        /**
         * Size passed to setTextSize for every row, which TextView reads in scaled pixels.
         */
        int getFontSize;
        
	/************* CustomAdapter Constructor *****************/
	public CustomAdapter(Activity a, ArrayList pData, Resources resLocal) {

		/********** Take passed values **********/
		activity = a;
		// Only the reference is stored, so later changes to the caller's list reach the rows when
		// the list view next asks for count and rows, for example after notifyDataSetChanged.
		data = pData;
		res = resLocal;

		/***********  Layout inflator to call external xml layout () **********************/
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Read once here, so this adapter keeps the size even if AppHelper later reports a
                // different one.
                getFontSize = AppHelper.getFont_size();

	}

	/******** What is the size of Passed Arraylist Size ************/
	public int getCount() {
		
		// An empty list still shows one row with the "No Record Found." message
		if(data.size()<=0)
                    return 1;
		return data.size();
	}

	/**
	 * Returns the position itself rather than a DrondStudy, so a caller that needs the row object
	 * must read it from its own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder{

		public TextView text;
		public TextView text1;
		public TextView textWide; 
		public ImageView image;
	}

	/****** Depends upon data size called for each row , Create each ListView row *****/
	public View getView(int position, View convertView, ViewGroup parent) {


		View vi = convertView;
		ViewHolder holder;

		// A null convertView means no recycled row is available, so a new row is inflated and
		// given a holder. Otherwise the holder stored on the earlier inflation is reused.
		if(convertView==null){

			/****** Inflate listview_each_item.xml file for each row *******/
			vi = inflater.inflate(R.layout.listview_each_item, null);
		
			/******** View Holder Object to contain listview_each_item.xml file elements ******/

			holder = new ViewHolder();

			// Only the text view is cached; the prefix image is found with findViewById on every
			// call instead.
			holder.text = (TextView) vi.findViewById(R.id.textViewListName);
			// The tag is what lets the else branch below recover the holder without another
			// lookup.
			vi.setTag( holder);
		}
		else

			holder=(ViewHolder)vi.getTag();

		// Same test as getCount, so the single placeholder row at position 0 never indexes into
		// the empty list.
		if(data.size()<=0)
		{
			holder.text.setText("No Record Found.");
                        holder.text.setTextSize(getFontSize); // custom font size
                        
                        // Looked up on every call, including for reused rows, because the holder
                        // does not keep this view.
                        ImageView prefixImage = (ImageView)vi.findViewById(R.id.iv_list_prefix_image);		
			// The placeholder row uses the class 10 image.
			prefixImage.setImageResource(R.drawable.list_prefix_image_cls10);
                        
		}
		else
		{
			/***** Get each Model object from Arraylist *******/
			
			rowItem = null;
			// position stays below data.size() here, because getCount returned that size whenever
			// the list is not empty.
			rowItem = ( DrondStudy ) data.get( position );

			/************  Set Model values in Holder elements ***********/
                        holder.text.setText( rowItem.getCategory() ); 	
                        holder.text.setTextSize(getFontSize); // custom font size
                        // Known categories get their own image, others a random chapter image
                        Random randnum = new Random(); 
                        // nextInt(19) yields a value from 0 to 18 inclusive. A new value is drawn
                        // on every call, so a reused row for the same category can show a
                        // different chapter image each time it is bound.
                        int x = randnum.nextInt(19);
                        
                        ImageView prefixImage = (ImageView)vi.findViewById(R.id.iv_list_prefix_image);		
                        // A null category makes the equals calls below throw NullPointerException.
                        String img_text = rowItem.getCategory();
                        // Matching is exact and case-sensitive. For example "Class 08" maps to the
                        // cls8 image, while "Class 8" or "class 08" falls through to a random
                        // chapter image.
                        if(img_text.equals("Class 08"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_cls8);   
                        }
                        else if(img_text.equals("Class 09"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_cls9);   
                        }
                        else if(img_text.equals("Class 10"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_cls10);   
                        }
                        else if(img_text.equals("Class 11"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_cls11);   
                        }
                        else if(img_text.equals("Class 12"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_cls12);   
                        }
                        else if(img_text.equals("IIT - Class 11"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_iit11);   
                        }
                        else if(img_text.equals("IIT - Class 12"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_iit12);   
                        }
                        else if(img_text.equals("Biology"))
                        {
                         prefixImage.setImageResource(R.drawable.list_prefix_image_biology);
                        }
                        else if(img_text.equals("Physics"))
                        {
                           prefixImage.setImageResource(R.drawable.list_prefix_image_physics);   
                        }
                        else if(img_text.equals("Mathematics"))
                        {
                           prefixImage.setImageResource(R.drawable.list_prefix_image_maths); 
                        }
                        else if(img_text.equals("Chemistry"))
                        {
                           prefixImage.setImageResource(R.drawable.list_prefix_image_chemistry); 
                        }
                        else if(img_text.equals("Geography"))
                        {
                          prefixImage.setImageResource(R.drawable.list_prefix_image_geography);  
                        }
                        else if(img_text.equals("Economics"))
                        {
                          prefixImage.setImageResource(R.drawable.list_prefix_image_economics);
                        }
                        else if(img_text.equals("English"))
                        {
                          prefixImage.setImageResource(R.drawable.list_prefix_image_english);  
                        }
                        else if(img_text.equals("Hindi"))
                        {
                          prefixImage.setImageResource(R.drawable.list_prefix_image_hindi);  
                        }
                        else
                        {
                            // For example x = 7 selects list_prefix_image_chapter_7; each value
                            // sets exactly one image.
                            if(x==0)
                            {
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_0);
                            }
                            else if(x==1)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_1);
                            else if(x==2)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_2);
                            else if(x==3)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_3);
                            else if(x==4)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_4);
                            else if(x==5)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_5);
                            else if(x==6)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_6);
                            else if(x==7)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_7);
                            else if(x==8)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_8);
                            else if(x==9)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_9);
                            else if(x==10)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_10);
                            else if(x==11)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_11);
                            else if(x==12)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_12);
                            else if(x==13)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_13);
                            else if(x==14)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_14);
                            else if(x==15)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_15);
                            else if(x==16)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_16);
                            else if(x==17)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_17);
                            else if(x==18)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_18);
                            else if(x==19)
                              prefixImage.setImageResource(R.drawable.list_prefix_image_chapter_19);
                        }
                        
                        
                        
                        }
                        
                        
		
		// Returns the reused or newly inflated view, which carries the holder in its tag for later
		// calls.
		return vi;
	}

	@Override
	public void onClick(View v) {

	}
}
