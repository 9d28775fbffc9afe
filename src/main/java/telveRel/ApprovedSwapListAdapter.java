/*
 * Turns a list of LeaveRequestBean entries into rows of the shared list_item layout for an Android
 * list view. getView inflates a row on first use, keeps its child views in a ViewHolder stored as
 * the row's tag, and then fills it from the bean at that position. The heading comes from the date
 * in leaveStartOn, the time text comes from Prefrences.getHoursfromDate, and the icon and colour
 * follow the start hour. A note button appears only when response holds real text, and tapping it
 * opens that text in a dialog.
 */
package telveRel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.Log;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import leaveScreen.LeaveRequestBean;

import rmn.androidscreenlibrary.ASSL;

public class ApprovedSwapListAdapter extends BaseAdapter {
	
	Activity activity;
	/**
	 * Holds the row currently being bound; each getView call overwrites it, so it means nothing
	 * outside that call.
	 */
	ViewHolder holder=null;
	private  LayoutInflater inflator;
	/**
	 * The constructor stores the caller's list itself, so the count and the rows follow that
	 * list's current content.
	 */
	ArrayList<LeaveRequestBean> approvedList = new ArrayList<LeaveRequestBean>();
	SimpleDateFormat month_date;
	SimpleDateFormat date;
	String selectedPath;
	Bitmap bitmap;

	
	public ApprovedSwapListAdapter(Activity activity, ArrayList<LeaveRequestBean> approvedList) {

		this.approvedList= approvedList;
		inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity= activity;

	}

	@Override
	public int getCount() {
		return approvedList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}
	 
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {

		// Only a new row is inflated and searched for its children; a recycled row hands back its
		// holder through getTag.
		if(rowView == null){
			
			rowView = inflator.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			
			holder.rv = (LinearLayout) rowView.findViewById(R.id.rv);
			holder.container = (RelativeLayout) rowView.findViewById(R.id.container);
			holder.date_txt = (TextView) rowView.findViewById(R.id.date_txt);
			holder.time_txt = (TextView) rowView.findViewById(R.id.time_txt);
			holder.status_txt = (TextView) rowView.findViewById(R.id.status_txt);
			holder.setting_lay = (LinearLayout) rowView.findViewById(R.id.setting_lay);
			holder.option_lay = (LinearLayout) rowView.findViewById(R.id.option_lay);
			holder.color_box = (ImageView) rowView.findViewById(R.id.color_box);
			holder.color_img = (ImageView) rowView.findViewById(R.id.color_img);
			holder.descTxt = (TextView)rowView.findViewById(R.id.desc_txt);
			
			holder.rv.setLayoutParams(new AbsListView.LayoutParams(720, 185));
			ASSL.DoMagic(holder.rv);
			
			
			rowView.setTag(holder);
		
			
		}else{
			holder = (ViewHolder) rowView.getTag();
		}
		
		// Tagging each child with the holder lets code that has only a child view reach the whole
		// row.
		holder.container.setTag(holder);
		holder.date_txt.setTag(holder);
		holder.time_txt.setTag(holder);
		holder.status_txt.setTag(holder);
		holder.option_lay.setTag(holder);
		holder.setting_lay.setTag(holder);
		
		holder.date_txt.setTypeface(Prefrences.Roboto_Medium(activity));
		holder.time_txt.setTypeface(Prefrences.Roboto_Light(activity));
		holder.descTxt.setTypeface(Prefrences.Roboto_Light(activity));
		
		holder.status_txt.setVisibility(View.GONE);
		holder.setting_lay.setVisibility(View.GONE);
		
		// Sets a 50 px left margin on the note button; the cast requires the button's parent to be
		// a RelativeLayout.
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)holder.option_lay.getLayoutParams();
		lay.setMargins(50, 0, 0, 0);
		holder.option_lay.setLayoutParams(lay);
		
		
		// The expected form is yyyy-MM-dd, then a T, then a two-digit hour; both the date part and
		// the hour are cut out around the first T.
		String startDate=approvedList.get(position).leaveStartOn;
		
		
		Log.v("startDate",","+startDate+" endDate "+approvedList.get(position).leaveEndOn);
		
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		// Starts as the current moment. If parsing the date part throws ParseException, the
		// heading shows today and hrs stays 0, which picks the day style.
		Date date1 = new Date();
		
		int hrs=0;
		
		try {
			date1 = formater.parse(startDate.substring(0,startDate.indexOf("T") ));
			// The two characters after the T are read as the hour, so ...T07... gives 7 and
			// ...T21... gives 21.
			hrs=Integer.parseInt(startDate.substring(startDate.indexOf("T")+1, startDate.indexOf("T")+3));
			Log.i("time of shift",","+hrs);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		date = new SimpleDateFormat("d");
		String date_str = date.format(date1);
		
		// Days 1, 21 and 31 take st, days 2 and 22 take nd, and days 3 and 23 take rd. Every other
		// day, including 11 to 13, takes th, so day 22 formats as weekday, 22nd, month name.
		if(date_str.equalsIgnoreCase("1")||date_str.equalsIgnoreCase("21")||date_str.equalsIgnoreCase("31")){
			month_date = new SimpleDateFormat("EEEE d'st' MMMM");

		}else if(date_str.equalsIgnoreCase("2")||date_str.equalsIgnoreCase("22")){
			month_date = new SimpleDateFormat("EEEE d'nd' MMMM");
		}
		else if(date_str.equalsIgnoreCase("3")||date_str.equalsIgnoreCase("23")){
			month_date = new SimpleDateFormat("EEEE d'rd' MMMM");
		}
		else{
			month_date = new SimpleDateFormat("EEEE d'th' MMMM");
		}
		
		holder.date_txt.setText(month_date.format(date1));
		holder.descTxt.setText(approvedList.get(position).description+" : ");
		holder.time_txt.setText(Prefrences.getHoursfromDate(approvedList.get(position).leaveStartOn,approvedList.get(position).leaveEndOn));

		// Hours 12 to 18 inclusive give the late style, and 20 or above gives the night style;
		// hours 0 to 11 and 19 fall through to the day style.
		if(hrs>=12 && hrs<=18){

			holder.color_img.setBackgroundResource(R.drawable.late_icon);
			holder.color_box.setBackgroundColor(Color.parseColor("#01BBD4"));

		}else if(hrs>=20)
		{

			holder.color_img.setBackgroundResource(R.drawable.night_icon);
			holder.color_box.setBackgroundColor(Color.parseColor("#4150B5"));

		}else
		{

			holder.color_img.setBackgroundResource(R.drawable.day_icon);
			holder.color_box.setBackgroundColor(Color.parseColor("#FFC64E"));

		}
		

		
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		holder.setting_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fills location with the tapped view's on-screen x and y for itemOptionDialog.
				int[] location = new int[2];

				v.getLocationOnScreen(location);
				
				Prefrences.itemOptionDialog(activity,location);

			}
		});
		
		// Response counts only if it is non-null and not exactly ~~~@@ or a single space. The else
		// branch is needed because a reused row may still show the previous row's button.
		if(approvedList.get(position).response!=null && !approvedList.get(position).response.toString().equals("~~~@@") && !approvedList.get(position).response.toString().equals(" ") )
		{
			holder.option_lay.setVisibility(View.VISIBLE);

		}
		else{
			holder.option_lay.setVisibility(View.GONE);

		}

		// Each rebind replaces this listener, so a tap reads the bean for the position the row
		// shows now.
		holder.option_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			
				Prefrences.shiftMessageDialog(activity, approvedList.get(position).response,"Swap Note",android.R.style.Theme_Translucent_NoTitleBar);


			}
		});
		
		
		
		return rowView;
	}
	
	
	/**
	 * Child views of one row, looked up once at inflation and reused for as long as the row is
	 * recycled.
	 */
	public static class ViewHolder{
		
		public RelativeLayout container;
		public LinearLayout rv;
		public TextView date_txt;
		public TextView time_txt;
		public TextView status_txt;
		public ImageView color_box;
		public ImageView color_img;
		public LinearLayout setting_lay;
		public LinearLayout option_lay;
		public TextView descTxt;
	
	}

}
