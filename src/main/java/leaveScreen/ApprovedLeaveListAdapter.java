/*
 * Binds a list of LeaveRequestBean items to list rows built from the list_item layout. getView
 * inflates a row only when the list offers no recycled view, caching its child views in a
 * ViewHolder kept as the row's tag. It then fills every part of the row again: the reason text,
 * the start date with an ordinal day suffix, and a day count from Prefrences.getDateDifference. It
 * also sets an icon and colour chosen by the start hour, and a note button that appears only when
 * response holds real text. Tapping that button opens Prefrences.shiftMessageDialog with the
 * response.
 */
package leaveScreen;

import android.app.Activity;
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

import rmn.androidscreenlibrary.ASSL;

public class ApprovedLeaveListAdapter extends BaseAdapter {

	/**
	 * Shared by every getView call and reassigned on each one, so it only refers to the holder of
	 * the row being bound at that moment.
	 */
	ViewHolder holder=null;
	ArrayList<LeaveRequestBean> approvedList=new ArrayList<LeaveRequestBean>();
	private LayoutInflater inflator;
	String selectedPath;
	Bitmap bitmap;
	Activity activity;
	/**
	 * Both formats are rebuilt inside each getView, so month_date ends up holding the pattern
	 * chosen for the last row bound.
	 */
	SimpleDateFormat month_date,date;

	/**
	 * Keeps the caller's list itself, not a copy, so getCount and getView read whatever the caller
	 * later puts in or takes out of it.
	 */
	public ApprovedLeaveListAdapter(Activity activity,ArrayList<LeaveRequestBean> approvedList)
	{
		this.approvedList=approvedList;
		inflator=(LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return approvedList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The list passes a recycled row when it has one; inflating and running findViewById only
		// for new rows avoids repeating that work on every scroll.
		if(convertView==null)
		{
			convertView = inflator.inflate(R.layout.list_item,null);
			holder = new ViewHolder();
			holder.rv = (LinearLayout)convertView.findViewById(R.id.rv);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.container);
			holder.date_txt = (TextView)convertView.findViewById(R.id.date_txt);
			holder.time_txt = (TextView)convertView.findViewById(R.id.time_txt);
			holder.status_txt = (TextView)convertView.findViewById(R.id.status_txt);
			holder.option_lay = (LinearLayout)convertView.findViewById(R.id.option_lay);
			holder.setting_lay = (LinearLayout)convertView.findViewById(R.id.setting_lay);
			holder.color_box = (ImageView)convertView.findViewById(R.id.color_box);
			holder.color_img = (ImageView)convertView.findViewById(R.id.color_img);
			holder.descTxt = (TextView) convertView.findViewById(R.id.desc_txt);

			// Fixed 720 by 185 list-row layout params are set on rv before ASSL.DoMagic is called
			// on it, once per newly inflated row.
			holder.rv.setLayoutParams(new AbsListView.LayoutParams(720,185));
			ASSL.DoMagic(holder.rv);

			convertView.setTag(holder);
			Log.i("Aprroved list","Approved list"+approvedList.size());
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// Everything from here runs for new and recycled rows alike, so each visible property is
		// set every time; leaving one out would let a recycled row show the previous row's state.
		holder.container.setTag(holder);           
		holder.date_txt.setTag(holder);
		holder.time_txt.setTag(holder);
		holder.status_txt.setTag(holder);
		holder.option_lay.setTag(holder);
		holder.setting_lay.setTag(holder);
		holder.status_txt.setVisibility(View.GONE);
		holder.setting_lay.setVisibility(View.GONE);
		// The left margin of 50 on the note button is applied again on every bind.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.option_lay.getLayoutParams();
		lp.setMargins(50, 0, 0, 0);
		holder.option_lay.setLayoutParams(lp);
		holder.descTxt.setText(approvedList.get(position).reason);

		String startDate=approvedList.get(position).leaveStartOn;
		Log.v("startDate",","+startDate+" endDate "+approvedList.get(position).leaveEndOn);
		// leaveStartOn is read as a date, a 'T', then a two-digit hour: the part before T is
		// parsed as yyyy-MM-dd, so a value ending in T14:30:00 gives time 14.
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		Date dateStart=new Date();
		int time = 0;
		try {
			dateStart = formater.parse(startDate.substring(0, startDate.indexOf("T")));
			// hour of the leave start, taken from the two digits after "T"
			time = Integer.parseInt(startDate.substring(startDate.indexOf("T")+1,startDate.indexOf("T")+3));
		} catch (ParseException e1) {
			// Only a ParseException lands here; dateStart then stays the current date and time
			// stays 0, which selects the day icon below.
			e1.printStackTrace();
		}
		date = new SimpleDateFormat("d");
		// The "d" pattern gives the day without padding, so only exact matches get st, nd or rd;
		// 11, 12 and 13 fall through to th, as do 4 to 20 and 24 to 30.
		String date_str = date.format(dateStart);
		// pick the ordinal suffix for the day of month
		if(date_str.equalsIgnoreCase("1")||date_str.equalsIgnoreCase("21")||date_str.equalsIgnoreCase("31"))
			month_date = new SimpleDateFormat("EEEE d'st' MMMM");
		else if(date_str.equalsIgnoreCase("2")||date_str.equalsIgnoreCase("22"))
			month_date = new SimpleDateFormat("EEEE d'nd' MMMM");
		else if(date_str.equalsIgnoreCase("3")||date_str.equalsIgnoreCase("23"))
			month_date = new SimpleDateFormat("EEEE d'rd' MMMM");
		else
			month_date = new SimpleDateFormat("EEEE d'th' MMMM");
		// The chosen pattern renders weekday, day with its suffix, then the full month name.
		holder.date_txt.setText(month_date.format(dateStart));

		// The string from getDateDifference is parsed to an int and one is added, so a returned
		// "2" is shown as "3 Days".
		int days=Integer.parseInt(Prefrences.getDateDifference(approvedList.get(position).leaveStartOn, approvedList.get(position).leaveEndOn))+1;

		holder.time_txt.setText(days+" Days");
		// late, night or day icon and colour depending on start hour
		if(time>=12&&time<=18){
			// Hours 12 to 18 take this branch, 20 and above the night branch, and everything else,
			// including 19 and 0 to 11, the day branch.
			holder.color_img.setBackgroundResource(R.drawable.late_icon);
			holder.color_box.setBackgroundColor(Color.parseColor("#01BBD4"));
		}else if(time>=20){
			holder.color_img.setBackgroundResource(R.drawable.night_icon);
			holder.color_box.setBackgroundColor(Color.parseColor("#4150B5"));
		}else{
			holder.color_img.setBackgroundResource(R.drawable.day_icon);
			holder.color_box.setBackgroundColor(Color.parseColor("#FFC64E"));
		}


		holder.container.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

			}
		});

		// A tap passes the view's on-screen x and y, filled into the two-element array, to
		// Prefrences.itemOptionDialog.
		holder.setting_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				Prefrences.itemOptionDialog(activity,location);
			}
		});
		// The button shows only when response is non-null and is none of the two listed marker
		// strings or a single space; an empty string still shows it.
		if(approvedList.get(position).response == null || approvedList.get(position).response.toString().equals("~~~@@") || approvedList.get(position).response.toString().equals(" ") || approvedList.get(position).response.toString().equals("anyType{}")){
			holder.option_lay.setVisibility(View.GONE);
		}else{
			holder.option_lay.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on each bind and captures the final position, so a tap reads
		// the response of the row currently shown in this view.
		holder.option_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefrences.shiftMessageDialog(activity, approvedList.get(position).response, "Leave Note", android.R.style.Theme_Translucent_NoTitleBar);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views; each inflated row gets one instance, stored as its tag and
	 * also as the tag of several of its children.
	 */
	public static class ViewHolder
	{
		public LinearLayout rv,option_lay,setting_lay;
		public RelativeLayout container;
		public TextView status_txt,time_txt,date_txt,descTxt;
		public ImageView color_box,color_img;
	}
}
