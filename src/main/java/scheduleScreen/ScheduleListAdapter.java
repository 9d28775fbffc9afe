/*
 * Turns a list of schedule entries into list rows, reusing row views through a ViewHolder kept in
 * each view's tag. For each row, getView picks an icon and colour from the leave flag and the
 * description, fills in the date, time range and location, and shows or hides the settings, swap
 * and notes controls. A tap on settings passes the entry's fields and the tapped view's screen
 * position to ScheduleFragment.itemOptionDialog, and a tap on notes opens a message dialog. Rows
 * and click handlers format dates with getMonthDate and getHoursfromDate, which share the
 * adapter's formatter fields.
 */
package scheduleScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class ScheduleListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own list reference, not a copy,
	 * so later edits to that list show up when rows are next drawn.
	 */
	ArrayList<ScheduleInfoBean> scheduleList = new ArrayList<ScheduleInfoBean>();
	private LayoutInflater inflator;
	/**
	 * The adapter makes its own ScheduleFragment instance and uses it only to open the item option
	 * dialog from the settings control.
	 */
	ScheduleFragment schedulefrag = new ScheduleFragment();
	PopupWindow changeStatusPopUp;
	Bitmap bitmap;
	String selectedPath;
	/**
	 * Each getMonthDate call rewrites both fields, so they hold only the formatters from the most
	 * recent call.
	 */
	SimpleDateFormat month_date, date;
	Activity activity;

	public ScheduleListAdapter(Activity activity,
			ArrayList<ScheduleInfoBean> scheduleList) {
		// The activity also supplies the typefaces and is the context for both dialogs opened from
		// row clicks.
		inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.scheduleList = scheduleList;

    }

    @Override
    public int getCount() {
        return scheduleList.size();


    }

    @Override
    public Object getItem(int position) {
        return scheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place and not the entry once the
        // list changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
    	String startdateTime=scheduleList.get(position).getStartDateTime();
    	String endDateTime=scheduleList.get(position).getEndDateTime();
        // A new row is inflated only when there is no recycled view, and its child lookups are
        // cached in the holder set as the view's tag.
        if (convertView == null) {
        	Log.i("print view", "print view");
            convertView = inflator.inflate(R.layout.list_item, null);
            mHolder = new ViewHolder();
            mHolder.rv = (LinearLayout) convertView.findViewById(R.id.rv);
            mHolder.container=(RelativeLayout) convertView.findViewById(R.id.container);
            mHolder.date_txt=(TextView) convertView.findViewById(R.id.date_txt);
            mHolder.time_txt=(TextView) convertView.findViewById(R.id.time_txt);
            mHolder.status_txt=(TextView) convertView.findViewById(R.id.status_txt);
            mHolder.color_img=(ImageView) convertView.findViewById(R.id.color_img);
            mHolder.setting_lay=(LinearLayout) convertView.findViewById(R.id.setting_lay);
            mHolder.option_lay=(LinearLayout) convertView.findViewById(R.id.option_lay);
            mHolder.color_box=(ImageView) convertView.findViewById(R.id.color_box);
            mHolder.swapedIc=(ImageView) convertView.findViewById(R.id.swaped_icon);
            mHolder.descTxt=(TextView) convertView.findViewById(R.id.desc_txt);
            convertView.setTag(mHolder);
            // The row gets a fixed 720 by 185 size before ASSL.DoMagic is applied. This happens
            // once per inflated row, not on reuse.
            mHolder.rv.setLayoutParams(new AbsListView.LayoutParams(720,185));
            ASSL.DoMagic(mHolder.rv);
        } else {
        	// A recycled row may still show an earlier entry, so every text and visibility below
        	// is set again on each bind.
        	mHolder = (ViewHolder) convertView.getTag();
        }
        
        String descString=scheduleList.get(position).getDescription();
        // The leave flag takes priority over the description. Otherwise the description is matched
        // case-insensitively, and "Afternoon" and "Late" share one look.
        if(scheduleList.get(position).isLeave()){
        	mHolder.color_img.setBackgroundResource(R.drawable.leave_icon);
      		mHolder.color_box.setBackgroundColor(Color.parseColor("#C7E921"));
        }else{
        	if(descString.equalsIgnoreCase("Afternoon")||descString.equalsIgnoreCase("Late")){
            	mHolder.color_img.setBackgroundResource(R.drawable.late_icon);
            	mHolder.color_box.setBackgroundColor(Color.parseColor("#01BBD4"));
            }else if(descString.equalsIgnoreCase("Night")){
            	mHolder.color_img.setBackgroundResource(R.drawable.night_icon);
            	mHolder.color_box.setBackgroundColor(Color.parseColor("#4150B5"));
            }else if(descString.equalsIgnoreCase("Day")){
            	mHolder.color_img.setBackgroundResource(R.drawable.day_icon);
            	mHolder.color_box.setBackgroundColor(Color.parseColor("#FFC64E"));
            }else {
            	mHolder.setting_lay.setVisibility(View.GONE);
            	mHolder.color_img.setBackgroundResource(R.drawable.day_icon);
            	mHolder.color_box.setBackgroundColor(Color.parseColor("#FFC64E"));
            }
        }
        mHolder.container.setTag(mHolder);
        mHolder.date_txt.setTag(mHolder);
        mHolder.time_txt.setTag(mHolder);
        mHolder.status_txt.setTag(mHolder);
        mHolder.option_lay.setTag(mHolder);
        mHolder.setting_lay.setTag(mHolder);
        mHolder.color_box.setTag(mHolder);
        mHolder.color_img.setTag(mHolder);
       
        mHolder.date_txt.setTypeface(Prefrences.Roboto_Medium(activity));
        mHolder.time_txt.setTypeface(Prefrences.Roboto_Light(activity));
        mHolder.status_txt.setTypeface(Prefrences.Roboto_Light(activity));
        mHolder.descTxt.setTypeface(Prefrences.Roboto_Light(activity));
      
        // The suffix rule in getMonthDate gives 'nd' for day 22, while day 12 falls through to
        // 'th'.
        mHolder.date_txt.setText(getMonthDate(scheduleList.get(position).getStartDateTime()));
        mHolder.time_txt.setText(getHoursfromDate(startdateTime,endDateTime));
        
        mHolder.descTxt.setText(scheduleList.get(position).getDescription()+" :");
        // A location that is empty or a single space shows as "at Default".
        if(!scheduleList.get(position).getLocation().equals("") && !scheduleList.get(position).getLocation().equals(" ")){
        	mHolder.status_txt.setText("at "+scheduleList.get(position).getLocation());
        }else{
        	mHolder.status_txt.setText("at Default");
        }
        
        
        mHolder.setting_lay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int[] location = new int[2];
	            v.getLocationOnScreen(location);
	            
	            String selDate=scheduleList.get(position).getStartDateTime();
	            
	            // The handler reads the entry at click time through the captured position, so it
	            // uses whatever the list holds at that index then.
	            schedulefrag.itemOptionDialog(activity, location,scheduleList.get(position).getJournalId(),getMonthDate(scheduleList.get(position).getStartDateTime()),selDate,getHoursfromDate(scheduleList.get(position).getStartDateTime(),scheduleList.get(position).getEndDateTime()),scheduleList.get(position).getDescription());
	            // The start string must contain a 'T'. Without one, indexOf returns -1 and
	            // substring throws.
	            Log.i("schedule id is", ", "+selDate.substring(0, selDate.indexOf("T")));
			}
		});
        final String dtStart = scheduleList.get(position).getStartDateTime();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    	Date date = null;
    	try {
    	    // The pattern must match the whole start string. On a ParseException, date stays null
    	    // and the row gets no settings control.
    	    date = format.parse(dtStart);
    	    Log.v("date --", ","+date.getTime());
    	} catch (ParseException e) {
    	    e.printStackTrace();
    	}
    	long currentTime=System.currentTimeMillis();
    	// Settings are offered only for shifts starting now or later that are not leave, and not
    	// when the start could not be parsed. The clock is read at bind time, so a row can lose the
    	// option when it is redrawn later.
    	if(date != null && date.getTime()>=currentTime && (!scheduleList.get(position).isLeave())){
    		mHolder.setting_lay.setVisibility(View.VISIBLE);
    	}else{
    		mHolder.setting_lay.setVisibility(View.GONE);
    	}
    	
    	
    	// The match is exact and case-sensitive: only "Y" shows the swap icon.
    	if(scheduleList.get(position).getHasSwap().equals("Y")){
    		mHolder.swapedIc.setVisibility(View.VISIBLE);
    	}else{
    		mHolder.swapedIc.setVisibility(View.GONE);
    	}
    	
    	// The notes control appears unless the notes are null, equal that marker string, or are a
    	// single space.
    	if((scheduleList.get(position).getShiftNotes() != null) && (!scheduleList.get(position).getShiftNotes().equals("~~~@@") && !scheduleList.get(position).getShiftNotes().toString().equals(" "))){
    		mHolder.option_lay.setVisibility(View.VISIBLE);
    	}
    	else{
    		mHolder.option_lay.setVisibility(View.GONE);
    	}
    	mHolder.option_lay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The notes are read when the control is tapped, not when the row is bound.
				Prefrences.shiftMessageDialog(activity, scheduleList.get(position).getShiftNotes(), "Shift Message", android.R.style.Theme_Translucent_NoTitleBar);
			}
		});
        mHolder.container.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
        
        return convertView;
    }
	/**
	 * Slides the view down by its current height over 500 ms, and fill-after keeps it at the end
	 * position. Its visibility is set to GONE right after the animation starts.
	 */
	public void slideToBottom(View lay_main){
		TranslateAnimation animate = new TranslateAnimation(0,0,0,lay_main.getHeight());
		animate.setDuration(500);	
		animate.setFillAfter(true);
		lay_main.startAnimation(animate); 
		lay_main.setVisibility(View.GONE);

		}
	
	/**
	 * Holds the child views found once per inflated row. Its fields are public so getView can fill
	 * them directly.
	 */
	public static class ViewHolder {
        public LinearLayout rv;
        public RelativeLayout container;
        public TextView date_txt,time_txt,status_txt,descTxt;
        public ImageView color_img,color_box,swapedIc;
        public LinearLayout option_lay,setting_lay;
    }
	// Formats the date part as e.g. "Monday 1st March", choosing the ordinal suffix by day of month
	public String getMonthDate(String sendDate){
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		// If parsing fails, date1 keeps this current time, and the text shows today's weekday and
		// month.
		Date date1 = new Date();
		try {
			// Only the part before 'T' is parsed. A string with no 'T' makes substring throw
			// before parsing starts.
			date1 = formater.parse(sendDate.substring(0, sendDate.indexOf("T")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		date = new SimpleDateFormat("d");
		String date_str = date.format(date1);
		// The suffix follows the day number as a string: 1, 21 and 31 give 'st', 2 and 22 give
		// 'nd', 3 and 23 give 'rd', and everything else, including 11 to 13, gives 'th'.
		if (date_str.equalsIgnoreCase("1") || date_str.equalsIgnoreCase("21") || date_str.equalsIgnoreCase("31")) {
			month_date = new SimpleDateFormat("EEEE d'st' MMMM");
		} else if (date_str.equalsIgnoreCase("2") || date_str.equalsIgnoreCase("22")) {
			month_date = new SimpleDateFormat("EEEE d'nd' MMMM");
		} else if (date_str.equalsIgnoreCase("3") || date_str.equalsIgnoreCase("23")) {
			month_date = new SimpleDateFormat("EEEE d'rd' MMMM");
		} else {
			month_date = new SimpleDateFormat("EEEE d'th' MMMM");
		}
		return month_date.format(date1);
	}
	// Builds "HHmm-HHmm" from the time parts of the start and end date-times
	public String getHoursfromDate(String startDt,String endDt){
		// Both the row text and the option dialog get their range from this one helper, so they
		// always match.
		return Prefrences.getHoursfromDate(startDt, endDt);
	}

}
