/*
 * Shows the signed-in user's leave requests on three swipeable pages and lets the user file a new
 * one. On view creation a SOAP call fetches every request and sorts it by StatusId into the static
 * approved, pending and rejected lists. Only then does the ViewPager get an adapter, whose three
 * LeaveDetailsFragment pages list those lists. Tab labels and swipes keep the indicator images and
 * the empty-list message in step with the page shown. The add button opens a form whose date
 * fields open a calendar dialog; start_bool and end_bool tell it whether to fill startDt or endDt,
 * and submit checks the dates before a second SOAP task sends the request.
 */
package leaveScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.lordedor.ConnectionDetector;
import com.lordedor.Log;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rmn.androidscreenlibrary.ASSL;

/**
 * Keeps the form's input (startDt, endDt, the spinner choice and the notes) in fields, so the
 * dialog listeners and the background tasks can read what the user entered after the dialogs have
 * closed.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class LeaveFragment extends Fragment {

	// Static so the static nested LeaveDetailsFragment can read them; each onCreateView replaces
	// them with fresh empty lists, and RequestLeavesForUserTask fills them.
	public static ArrayList<LeaveRequestBean> approvedLeaves;
	public static ArrayList<LeaveRequestBean> pendingLeaves;
	public static ArrayList<LeaveRequestBean> rejectedLeaves;

	View root;
	LinearLayout addBtn;
	Date startDt = null;
	Date endDt = null;
	String startLeaveDate, endLeaveDate;
	String notesLeave = "";
	ImageView approvedImg, pendingImg, rejectedImg;

	static PendingLeaveListAdapter pendingLeavesAdapter;
	static ApprovedLeaveListAdapter approvedLeavesAdapter;
	static RejectedLeaveListAdapter rejectedLeavesAdapter;
	static TextView noLeaveTxt;
	TextView startDate, endDate;
	// Each tap on a date field sets one of these to true and the other to false; the calendar's
	// Set button and DatePickerFragment read them to pick the field that receives the date.
	boolean start_bool, end_bool;

	LeavePagerAdapter mLeavePagerAdapter;
	ViewPager mViewPager;

	Calendar date_calendar;
	int year = 0;
	int month = 0;
	int day = 0;
	static final int DATE_PICKER_ID = 1111;
	// The moment the view was created; submit accepts a start only if it is strictly later than
	// this instant, time of day included.
	Date today = null;
	// Label format for picked dates; three y letters still print the full year, since
	// SimpleDateFormat shortens the year only for exactly two letters.
	final SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyy");
	String formattedDate;
	TextView approvedTxt, pendingTxt, rejectedTxt;
	String leaveTypeReason;
	// Parallel to the spinner's name list: index i holds, as text, the key of the leave type shown
	// at spinner position i.
	List<String> keyList;
	String leaveTypeId;
	MixpanelAPI mixpanel;

	ConnectionDetector connDect;
	boolean isInternetPresent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.leave_fragment, container, false);

		RelativeLayout mainLay = (RelativeLayout) root
				.findViewById(R.id.content);

		new ASSL(getActivity(), mainLay, 1134, 720, false);

		connDect = new ConnectionDetector(getActivity());

		// Connectivity is checked once, here; the submit handler reuses this value rather than
		// checking again.
		isInternetPresent = connDect.isConnectingToInternet();

		mixpanel = MixpanelAPI.getInstance(getActivity(),
				"YOUR_MIXPANEL_TOKEN");

		// The add button is in the host activity's layout, not in this fragment's view, so it is
		// looked up through getActivity().
		addBtn = (LinearLayout) getActivity().findViewById(R.id.add_lay);
		date_calendar = Calendar.getInstance();
		year = date_calendar.get(Calendar.YEAR);
		month = date_calendar.get(Calendar.MONTH);
		day = date_calendar.get(Calendar.DAY_OF_MONTH);

		approvedTxt = (TextView) root.findViewById(R.id.approved_txt);
		pendingTxt = (TextView) root.findViewById(R.id.pending_txt);
		rejectedTxt = (TextView) root.findViewById(R.id.rejected_txt);

		approvedImg = (ImageView) root.findViewById(R.id.approved_img);
		pendingImg = (ImageView) root.findViewById(R.id.pending_img);
		rejectedImg = (ImageView) root.findViewById(R.id.rejected_img);
		noLeaveTxt = (TextView) root.findViewById(R.id.no_leave_txt);

		if (isInternetPresent) {

			RequestLeavesForUserTask leavesForUser = new RequestLeavesForUserTask();
			leavesForUser.execute("");

		} else {
			Toast.makeText(getActivity(),
					"You don't have internet connection.", Toast.LENGTH_LONG)
					.show();
		}

		// Created after the fetch is started. This order works because the task's onPostExecute
		// runs on the main thread and cannot start until this method has returned.
		approvedLeaves = new ArrayList<LeaveRequestBean>();
		pendingLeaves = new ArrayList<LeaveRequestBean>();
		rejectedLeaves = new ArrayList<LeaveRequestBean>();

		// Each tab label shows its own indicator image, hides the other two, shows its empty-list
		// message when its list has no entries, and moves the pager to its page: 0 approved, 1
		// pending, 2 rejected.
		approvedTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				approvedImg.setVisibility(View.VISIBLE);
				pendingImg.setVisibility(View.GONE);
				rejectedImg.setVisibility(View.GONE);

				if (approvedLeaves.size() == 0) {

					noLeaveTxt.setText("No Approved Leave");
					noLeaveTxt.setVisibility(View.VISIBLE);

				} else {
					noLeaveTxt.setVisibility(View.GONE);
				}

				// When the page actually changes, this also fires onPageSelected below, which
				// repeats the indicator update and logs the view.
				mViewPager.setCurrentItem(0, true);
			}
		});

		pendingTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pendingImg.setVisibility(View.VISIBLE);
				approvedImg.setVisibility(View.GONE);
				rejectedImg.setVisibility(View.GONE);

				pendingLeavesAdapter = new PendingLeaveListAdapter(getActivity(), pendingLeaves);

				if (pendingLeaves.size() == 0) {

					noLeaveTxt.setText("No Pending Leave");
					noLeaveTxt.setVisibility(View.VISIBLE);
				} else {
					noLeaveTxt.setVisibility(View.GONE);
				}

				mViewPager.setCurrentItem(1, true);
			}
		});

		rejectedTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rejectedImg.setVisibility(View.VISIBLE);
				pendingImg.setVisibility(View.GONE);
				approvedImg.setVisibility(View.GONE);

				rejectedLeavesAdapter = new RejectedLeaveListAdapter(
						getActivity(), rejectedLeaves);
				if (rejectedLeaves.size() == 0) {
					noLeaveTxt.setText("No Rejected Leave");
					noLeaveTxt.setVisibility(View.VISIBLE);
				} else {
					noLeaveTxt.setVisibility(View.GONE);
				}

				mViewPager.setCurrentItem(2, true);
			}
		});

		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

			}
		});

		// Set once per view creation, so a screen left open for a long time keeps comparing
		// against the moment it opened.
		today = new Date();
		today.setTime(Calendar.getInstance().getTimeInMillis());
		// Assigned only here, after the tab listeners that use it; those listeners run on later
		// clicks, when it is already set.
		mViewPager = (ViewPager) root.findViewById(R.id.pager);
		// Handles swipes and programmatic page changes alike: each position sends one analytics
		// event with a flag naming the page, then updates the indicators and the empty-list
		// message as the tab handlers do.
		mViewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					// Leaves approved
					JSONObject props = new JSONObject();
					try {
						props.put("ViewLeaveRequestApproved", "true");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					mixpanel.track("View Leave requests", props);

					approvedImg.setVisibility(View.VISIBLE);
					pendingImg.setVisibility(View.GONE);
					rejectedImg.setVisibility(View.GONE);

					mViewPager.setCurrentItem(0, true);

					if (approvedLeaves.size() == 0) {

						noLeaveTxt.setText("No Approved Leave");
						noLeaveTxt.setVisibility(View.VISIBLE);

					} else {
						noLeaveTxt.setVisibility(View.GONE);
					}

					break;
				case 1:
					JSONObject props1 = new JSONObject();
					try {
						props1.put("ViewLeaveRequestPending", "true");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					mixpanel.track("View Leave requests", props1);

					pendingImg.setVisibility(View.VISIBLE);
					approvedImg.setVisibility(View.GONE);
					rejectedImg.setVisibility(View.GONE);

					mViewPager.setCurrentItem(1, true);

					if (pendingLeaves.size() == 0) {

						noLeaveTxt.setText("No Pending Leave");
						noLeaveTxt.setVisibility(View.VISIBLE);
					} else {

						noLeaveTxt.setVisibility(View.GONE);
					}

					break;

				case 2:
					// Leaves rejected
					JSONObject props2 = new JSONObject();
					try {
						props2.put("ViewLeaveRequestRejected", "true");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					mixpanel.track("View Leave requests", props2);

					rejectedImg.setVisibility(View.VISIBLE);
					pendingImg.setVisibility(View.GONE);
					approvedImg.setVisibility(View.GONE);

					mViewPager.setCurrentItem(2, true);

					if (rejectedLeaves.size() == 0) {

						noLeaveTxt.setText("No Rejected Leave");
						noLeaveTxt.setVisibility(View.VISIBLE);
					} else {

						noLeaveTxt.setVisibility(View.GONE);
					}
					break;
				}
			}
		});

		return root;
	}

	// Add new leave dialog
	public void myDialog(Activity context, int theme) {

		// Builds the form in a title-less Dialog. keyList, startDate and endDate are replaced on
		// each call, while startDt and endDt keep any values chosen in an earlier opening of the
		// form.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_leave);

		RelativeLayout rv = (RelativeLayout) dialog.findViewById(R.id.rv);

		new ASSL(context, rv, 1134, 720, false);

		TextView startTxt = (TextView) dialog.findViewById(R.id.start_txt);
		startDate = (TextView) dialog.findViewById(R.id.start_date);
		TextView endTxt = (TextView) dialog.findViewById(R.id.end_txt);
		endDate = (TextView) dialog.findViewById(R.id.end_date);
		TextView typeTxt = (TextView) dialog.findViewById(R.id.type_txt);
		final EditText infoET = (EditText) dialog.findViewById(R.id.infor_et);
		Spinner leaveType = (Spinner) dialog.findViewById(R.id.leave_type);
		TextView submit = (TextView) dialog.findViewById(R.id.submit_txt);

		startTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		endTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		typeTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		startDate.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		endDate.setTypeface(Prefrences.Roboto_Regular(getActivity()));

		// Builds two parallel lists from Prefrences.arrLeaveType, display names for the spinner
		// and keys as strings, so one spinner position indexes both; with three types, position 2
		// selects the third name and the third key.
		List<String> nameList = new ArrayList<String>();
		keyList = new ArrayList<String>();

		for (int i = 0; i < Prefrences.arrLeaveType.size(); i++) {

			nameList.add(Prefrences.arrLeaveType.get(i).value);
			keyList.add(String.valueOf(Prefrences.arrLeaveType.get(i).key));

		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, nameList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		leaveType.setAdapter(dataAdapter);

		// Each date field sets the flags so the shared calendar dialog knows which field to fill,
		// then opens that dialog.
		startDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				end_bool = false;
				start_bool = true;
				calendarDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

			}
		});

		endDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				end_bool = true;
				start_bool = false;

				calendarDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			}
		});

		leaveType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// The reason sent to the server is the type's display name, and the id is
						// taken from keyList at the same position.
						leaveTypeReason = parent.getItemAtPosition(position)
								.toString();
						leaveTypeId = keyList.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.v("date ", "," + startDt + " " + endDt);

				// Checks in order: both dates chosen, start strictly after the moment the screen
				// opened, and start not after end. Equal start and end instants reach the final
				// branch and are accepted.
				if (startDt != null && endDt != null) {

					if (startDt.compareTo(today) > 0) {

						if (startDt.compareTo(endDt) > 0) {

							Toast.makeText(getActivity(),
									"End date cannot be before leave start date!",
									Toast.LENGTH_LONG).show();
							Log.v("Date test", "Date1 is after Date2");

						} else if (startDt.compareTo(endDt) >= 0
								&& startDt.compareTo(endDt) != 0) {

							Log.v("Date test", "How to get here?");

						} else {

							Log.v("Date test", "Date1 is before Date2");

							// Converts both dates to the text the server receives; the time part
							// is whatever the stored Date carried, since the calendar only ever
							// sets year, month and day.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");

							startLeaveDate = formatter.format(startDt);

							endLeaveDate = formatter.format(endDt);

							notesLeave = infoET.getText().toString();

							Log.i("date of sending ", ","
									+ startLeaveDate + " %%% " + endLeaveDate);

							// Dismissed before the connectivity check, so an offline submit also
							// closes the form.
							dialog.dismiss();

							if (isInternetPresent) {

								// The task reads startLeaveDate, endLeaveDate, notesLeave,
								// leaveTypeReason and leaveTypeId from the fragment's fields, so
								// they must be set, as above, before execute.
								RequestNewLeavesTask newLeave = new RequestNewLeavesTask();
								newLeave.execute("");

							}else {
								Toast.makeText(getActivity(),
										"You don't have internet connection.", Toast.LENGTH_LONG)
								.show();	
							}
						}
					} else {

						Toast.makeText(getActivity(),
								"You can't apply a leave for past date!",
								Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText(getActivity(),
							"Please give a proper date to submit leave.",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		dialog.show();

	}

	@SuppressLint("NewApi")
	public void calendarDialog(Activity context, int theme) {

		// Shows a calendar with a large day, month and year header. A local dt tracks the
		// highlighted day and formattedDate tracks its label; only the Set button copies them into
		// startDt or endDt, chosen by the flags.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.calendar_dialog);

		RelativeLayout rv = (RelativeLayout) dialog.findViewById(R.id.rv);

		new ASSL(context, rv, 1134, 720, false);

		final TextView monthTxt = (TextView) dialog.findViewById(R.id.month_txt);
		final TextView dateTxt = (TextView) dialog.findViewById(R.id.date_txt);
		final TextView yearTxt = (TextView) dialog.findViewById(R.id.year_txt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		Button setBtn = (Button) dialog.findViewById(R.id.set_btn);

		monthTxt.setTypeface(Prefrences.Roboto_Medium(getActivity()));
		dateTxt.setTypeface(Prefrences.Roboto_Thin(getActivity()));
		yearTxt.setTypeface(Prefrences.Roboto_Medium(getActivity()));

		final CalendarView calendar = (CalendarView) dialog
				.findViewById(R.id.calendar);

		calendar.setShowWeekNumber(false);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setSelectedWeekBackgroundColor(0xffe5e5e5);
		calendar.setSelectedDateVerticalBar(R.color.schedule_blue);

		// Starts at the current instant, so pressing Set without tapping a day stores the moment
		// the dialog was opened.
		final Date dt = new Date();

		final SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy");

		// The "dd/MMM/yyyy" text splits at '/' into the day, the month abbreviation, whatever its
		// length in the default locale, and the year.
		String[] now = formatter.format(calendar.getDate()).split("/");

		monthTxt.setText(now[1]);
		dateTxt.setText(now[0]);
		yearTxt.setText(now[2]);

		// Seeded from the calendar's current date, so the header and the label agree before any
		// day is tapped.
		formattedDate = sdf.format(calendar.getDate());

		calendar.setOnDateChangeListener(new OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {

				// Copies the calendar's current time, then overwrites year, month and day with the
				// tapped day, so hour, minute and second carry over; month is zero-based, as
				// Calendar.set expects.
				Calendar calendar2 = Calendar.getInstance();

				calendar2.setTimeInMillis(calendar.getDate());
				calendar2.set(year, month, dayOfMonth);

				String[] change_date = formatter.format(calendar2.getTime()).split("/");

				monthTxt.setText(change_date[1]);
				dateTxt.setText(change_date[0]);
				yearTxt.setText(change_date[2]);

				// dt is final but mutable, so the listener updates it in place for the Set button
				// to read.
				dt.setTime(calendar2.getTime().getTime());

				formattedDate = sdf.format(calendar2.getTime());

			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		setBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (formattedDate != null) {

					dialog.dismiss();
					// Stores a new Date holding dt's time rather than dt itself, so startDt and
					// endDt never share one object with the dialog.
					if (start_bool) {
						startDate.setText(formattedDate);

						startDt = new Date();
						startDt.setTime(dt.getTime());

					} else if (end_bool) {
						endDate.setText(formattedDate);

						endDt = new Date();
						endDt.setTime(dt.getTime());
					}
				} else {
					Toast.makeText(getActivity(), "Please select a date.",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		dialog.show();
	}

	// Date picker on the platform DatePickerDialog: opening writes today into the outer year,
	// month and day fields and starts there, and a pick sets only the label of the field the flags
	// select, leaving startDt and endDt unchanged.
	@SuppressLint("SimpleDateFormat")
	public class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			Calendar c = Calendar.getInstance();
			c.set(year, month, day);
			SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyy");
			String formattedDate = sdf.format(c.getTime());

			if (start_bool) {
				startDate.setText(formattedDate);

			} else if (end_bool) {
				endDate.setText(formattedDate);

			}

		}
	}

	// Builds three pages, each a LeaveDetailsFragment given its index through ARG_SECTION_NUMBER;
	// FragmentStatePagerAdapter can destroy and recreate pages, and this bundle is how a recreated
	// page finds its list again.
	public static class LeavePagerAdapter extends FragmentStatePagerAdapter {

		public LeavePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			Fragment fragment = null;

			switch (i) {
			case 0:

				fragment = new LeaveDetailsFragment();
				Bundle argsAppend = new Bundle();
				argsAppend.putInt(LeaveDetailsFragment.ARG_SECTION_NUMBER, i);
				fragment.setArguments(argsAppend);
				break;

			case 1:

				fragment = new LeaveDetailsFragment();
				Bundle argsDetails = new Bundle();
				argsDetails.putInt(LeaveDetailsFragment.ARG_SECTION_NUMBER, i);
				fragment.setArguments(argsDetails);
				break;

			case 2:

				fragment = new LeaveDetailsFragment();
				Bundle argsDetailsNew = new Bundle();
				argsDetailsNew.putInt(LeaveDetailsFragment.ARG_SECTION_NUMBER,
						i);
				fragment.setArguments(argsDetailsNew);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Section " + position;
		}
	}

	// One pager page: reads its section number and wraps the matching static list, 0 approved, 1
	// pending, 2 rejected, in a list adapter. Case 0 writes the outer static
	// approvedLeavesAdapter; cases 1 and 2 write this fragment's own fields, which hide the outer
	// static fields of the same names.
	public static class LeaveDetailsFragment extends ListFragment {

		public static final String ARG_SECTION_NUMBER = "section_number";
		PendingLeaveListAdapter pendingLeavesAdapter;
		RejectedLeaveListAdapter rejectedLeavesAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.leave_detaile_fragment, container, false);

			// getArguments() is non-null because LeavePagerAdapter sets a bundle on every page; a
			// page created without one would throw NullPointerException here, and an index outside
			// 0 to 2 leaves the list without an adapter.
			int section = this.getArguments().getInt(ARG_SECTION_NUMBER);

			switch (section) {
			case 0:

				approvedLeavesAdapter = new ApprovedLeaveListAdapter(
						getActivity(), approvedLeaves);

				setListAdapter(approvedLeavesAdapter);

				break;

			case 1:

				pendingLeavesAdapter = new PendingLeaveListAdapter(
						getActivity(), pendingLeaves);

				setListAdapter(pendingLeavesAdapter);

				break;

			case 2:

				rejectedLeavesAdapter = new RejectedLeaveListAdapter(
						getActivity(), rejectedLeaves);

				setListAdapter(rejectedLeavesAdapter);

				break;
			}

			return rootView;
		}

	}

	// Sends one new leave request over SOAP 1.1 to Prefrences.BASEURL and reports the outcome in a
	// toast. onPreExecute shows a loading dialog and onPostExecute dismisses it whatever the
	// result. Any failure leaves the result null, which shows the failure toast.
	private class RequestNewLeavesTask extends
			AsyncTask<String, Void, SoapPrimitive> {

		private static final String METHOD = "IssueLeaveRequest";
		private String resp;

		@Override
		protected SoapPrimitive doInBackground(String... params) {

			SoapPrimitive result = null;

			try {

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD);

				Prefrences pref = new Prefrences(getActivity());

				HashMap<String, String> userDetail = pref.getUserDetails();

				// UserId is parsed only for this log line; a missing or non-numeric value throws,
				// the outer catch takes it, and nothing is sent.
				Log.i("userid", "," + Integer.parseInt(userDetail.get("UserId")));
				Log.i("leaveStartOn", "," + startLeaveDate);
				Log.i("leaveEndOn", "," + endLeaveDate);
				Log.i("reason", "," + leaveTypeReason);
				Log.i("leaveTypeId", "," + leaveTypeId);
				Log.i("notes", "," + notesLeave);
				Log.i("username", "," + Prefrences.userName);

				request.addProperty("apikey", "YOUR_API_KEY");

				request.addProperty("username", Prefrences.userName);

				request.addProperty("leaveStartOn", startLeaveDate);

				request.addProperty("leaveEndOn", endLeaveDate);

				request.addProperty("reason", leaveTypeReason);

				request.addProperty("leaveTypeId", leaveTypeId);

				request.addProperty("notes", notesLeave);

				envelope.setOutputSoapObject(request);
				// Makes ksoap2 serialize the request in the form a .NET SOAP service expects.
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				// Transport and parse errors are only printed here; execution then falls through
				// to the bodyIn check.
				try {
					se.call("http://tempuri.org/IRgWebService1/" + METHOD,
							envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}

				if (envelope.bodyIn != null) {

					Log.v("envelope body ", "," + envelope.bodyIn.toString());

					// A response that is not a SoapPrimitive throws ClassCastException, which the
					// outer catch turns into a null result.
					result = (SoapPrimitive) envelope.getResponse();

				}
			} catch (Exception e) {

				e.printStackTrace();
				resp = e.getMessage();
			}

			return result;
		}

		@Override
		protected void onPostExecute(SoapPrimitive result) {

			Prefrences.dismissLoadingDialog();

			Log.v("response of add a new leave request ", "," + result);

			// Only a body of "OK", in any letter case, counts as success; a null result or any
			// other text shows the failure toast.
			if (result != null && result.toString().equalsIgnoreCase("OK")) {

				Toast.makeText(getActivity(), "Leave request sent.",
						Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(getActivity(), "something went wrong.",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(getActivity(), "Please Wait...");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	// Fetches every leave request for the stored username and sorts them into the three static
	// lists the pager pages show. The username here comes from pref.getUserDetails() under
	// "Username", while the send task uses Prefrences.userName.
	private class RequestLeavesForUserTask extends
			AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "LeaveRequestsForUser";
		private String resp;

		@Override
		protected SoapObject doInBackground(String... params) {

			SoapObject result = null;

			try {

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD);

				Prefrences pref = new Prefrences(getActivity());

				HashMap<String, String> userDetail = pref.getUserDetails();

				request.addProperty("apikey", "YOUR_API_KEY");

				request.addProperty("username", userDetail.get("Username"));

				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				// Unlike the send task, transport errors here go straight to the outer catch, so
				// result stays null and onPostExecute shows the error alert.
				se.call("http://tempuri.org/IRgWebService1/" + METHOD, envelope);

				if (envelope.bodyIn != null) {
					result = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {

				e.printStackTrace();
				Prefrences.dismissLoadingDialog();
			}

			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			try {

				Log.v("response of all leaves ", "," + result);

				if (result != null) {

					JSONObject props = new JSONObject();
					try {
						props.put("LeaveScreenView", "true");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					mixpanel.track("From Leave screen", props);

					SoapObject obj;

					// Each child of the response is one request. StatusId text 30 goes to
					// approvedLeaves, 31 to rejectedLeaves and 29 to pendingLeaves, and any other
					// status is dropped. A child that is not a SoapObject throws
					// ClassCastException, which ends the loop in the outer catch.
					for (int i = 0; i < result.getPropertyCount(); i++) {

						obj = (SoapObject) result.getProperty(i);

						if (obj != null) {

							Log.v("Object :", obj.toString() + ",");
							Log.v("Field status id :",
									obj.getPropertySafely("StatusId")
											.toString() + ",");
							Log.v("Field CreatedOn id :",
									obj.getPropertySafely("CreatedOn")
											.toString() + ",");
							Log.v("Field LeaveEndOn id :",
									obj.getPropertySafely("LeaveEndOn")
											.toString() + ",");
							Log.v("Field UserId id :",
									obj.getPropertySafely("UserId").toString()
											+ ",");
							Log.v("Field Description id :",
									obj.getPropertySafely("Description")
											.toString() + ",");
							Log.v("Field Response id :",
									obj.getPropertySafely("Response")
											.toString() + ",");
							Log.v("Field Response id :",
									"----------------------------");

							if (obj.getPropertySafely("StatusId").toString()
									.equalsIgnoreCase("30")) {

								// Arguments in order: CreatedOn, LeaveEndOn, LeaveRequestId,
								// LeaveStartOn, LeaveTypeId, Notes, Reason, StatusId, UserId,
								// Description, Response. Notes and Reason become "" when absent;
								// Description and Response fall back to "" and a fixed marker
								// string only when toString() returns null.
								approvedLeaves.add(new LeaveRequestBean(obj
										.getPropertySafely("CreatedOn")
										.toString(), obj.getPropertySafely(
										"LeaveEndOn").toString(), obj
										.getPropertySafely("LeaveRequestId")
										.toString(), obj.getPropertySafely(
										"LeaveStartOn").toString(), obj
										.getPropertySafely("LeaveTypeId")
										.toString(),
										(obj.hasProperty("Notes") ? obj
												.getPropertyAsString("Notes")
												: ""),
										(obj.hasProperty("Reason") ? obj
												.getPropertyAsString("Reason")
												: ""),
										obj.getPropertySafely("StatusId")
												.toString(), obj
												.getPropertySafely("UserId")
												.toString(),
										(obj.getPropertySafely("Description")
												.toString() != null ? obj
												.getPropertyAsString("Description")
												: ""),
										(obj.getPropertySafely("Response")
												.toString() != null ? obj
												.getPropertyAsString("Response")
												: "~~~@@")));
							} else if (obj.getPropertySafely("StatusId")
									.toString().equalsIgnoreCase("31")) {

								// Same argument mapping as the approved branch; only the target
								// list differs.
								rejectedLeaves.add(new LeaveRequestBean(obj
										.getPropertySafely("CreatedOn")
										.toString(), obj.getPropertySafely(
										"LeaveEndOn").toString(), obj
										.getPropertySafely("LeaveRequestId")
										.toString(), obj.getPropertySafely(
										"LeaveStartOn").toString(), obj
										.getPropertySafely("LeaveTypeId")
										.toString(),
										(obj.hasProperty("Notes") ? obj
												.getPropertyAsString("Notes")
												: ""),
										(obj.hasProperty("Reason") ? obj
												.getPropertyAsString("Reason")
												: ""),
										obj.getPropertySafely("StatusId")
												.toString(), obj
												.getPropertySafely("UserId")
												.toString(),
										(obj.getPropertySafely("Description")
												.toString() != null ? obj
												.getPropertyAsString("Description")
												: ""),
										(obj.getPropertySafely("Response")
												.toString() != null ? obj
												.getPropertyAsString("Response")
												: "~~~@@")));
							} else if (obj.getPropertySafely("StatusId")
									.toString().equalsIgnoreCase("29")) {

								// Same argument mapping again, into pendingLeaves.
								pendingLeaves.add(new LeaveRequestBean(obj
										.getPropertySafely("CreatedOn")
										.toString(), obj.getPropertySafely(
										"LeaveEndOn").toString(), obj
										.getPropertySafely("LeaveRequestId")
										.toString(), obj.getPropertySafely(
										"LeaveStartOn").toString(), obj
										.getPropertySafely("LeaveTypeId")
										.toString(),
										(obj.hasProperty("Notes") ? obj
												.getPropertyAsString("Notes")
												: ""),
										(obj.hasProperty("Reason") ? obj
												.getPropertyAsString("Reason")
												: ""),
										obj.getPropertySafely("StatusId")
												.toString(), obj
												.getPropertySafely("UserId")
												.toString(),
										(obj.getPropertySafely("Description")
												.toString() != null ? obj
												.getPropertyAsString("Description")
												: ""),
										(obj.getPropertySafely("Response")
												.toString() != null ? obj
												.getPropertyAsString("Response")
												: "~~~@@")));
							}
						}
					}

					// The pager gets its adapter only after the three lists are filled, so each
					// LeaveDetailsFragment builds its list adapter over complete data. If anything
					// above throws, the catch below skips this, the pager stays empty and the user
					// is told.
					mViewPager.setCurrentItem(0, true);

					mLeavePagerAdapter = new LeavePagerAdapter(
							getChildFragmentManager());

					mViewPager.setAdapter(mLeavePagerAdapter);		
					
				} else {

					// A null result, from any failure in doInBackground, shows this alert and
					// leaves the pager without an adapter, so all three pages stay empty.
					Prefrences.getAlertDialogWithMessage(getActivity(),
							"Something went wrong");
				}

			} catch (Exception e) {
				e.printStackTrace();
				// no message once the screen has left its activity
				if (getActivity() != null) {
					Prefrences.getAlertDialogWithMessage(getActivity(), "Something went wrong");
				}
			}

			// Reached after both the success and the failure paths of the try above, so the
			// loading dialog opened in onPreExecute is closed here.
			Prefrences.dismissLoadingDialog();

		}

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(getActivity(), "Please Wait...");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
