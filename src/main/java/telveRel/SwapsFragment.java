/*
 * Shows the user's swap requests on three pages (approved, pending and rejected) and opens a form
 * for submitting a new request. If a connection is reported, onCreateView starts
 * RequestSwapsForUser. That task calls a SOAP service off the main thread, sorts each returned
 * record by StatusId into three static lists, saves the journal ids, and only then gives the
 * ViewPager its SwapPagerAdapter. Each SwapDetailsFragment page reads those static lists directly,
 * so the lists must be filled before the adapter is attached. Header taps and page changes keep
 * the indicator images and the empty-list message in step with the current page. addSwap and
 * calendarDialog share the date view, the two flags and formattedDate.
 */
package telveRel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.lordedor.ConnectionDetector;
import com.lordedor.Log;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import leaveScreen.LeaveRequestBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import rmn.androidscreenlibrary.ASSL;

public class SwapsFragment extends Fragment {

	TextView approvedTxt, pendingTxt, rejectedTxt;
	ImageView approvedImg, pendingImg, rejectedImg;
	ViewPager mViewPager;
	SwapPagerAdapter mSwapPagerAdapter;
	/**
	 * Static so that the static nested SwapDetailsFragment can reach them without a reference to
	 * this fragment. onCreateView replaces them with new empty lists each time, so results from an
	 * earlier view never mix with a new fetch.
	 */
	public static ArrayList<LeaveRequestBean> approvedSwap, pendingSwap,
			rejectedSwap;
	ApprovedSwapListAdapter approvedSwapAdapter;
	PendingSwapListAdapter pendingSwapAdapter;
	RejectedSwapListAdapter rejectedSwapAdapter;
	ConnectionDetector connDect;
	LinearLayout addBtn;
	/**
	 * Read once in onCreateView. The submit button in addSwap uses this stored value and does not
	 * check the connection again.
	 */
	boolean isInternetPresent = false;
	/**
	 * Chooses which view the calendar's Set button writes to. A tap on the date view sets
	 * start_bool, which sends formattedDate to date; the end_bool branch writes to name instead.
	 */
	boolean start_bool, end_bool;
	TextView noSwapTxt, date, name;
	/**
	 * Last date picked in calendarDialog, formatted with "E, dd MMM yyy". For example, 5 March
	 * 2014 becomes "Wed, 05 Mar 2014", because SimpleDateFormat prints the full year when the
	 * pattern has three y letters.
	 */
	String formattedDate;
	MixpanelAPI mixpanel;
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.swaps_fragment, container, false);
		RelativeLayout rv = (RelativeLayout) root.findViewById(R.id.rv);
		new ASSL(getActivity(), rv, 1134, 720, false);
		approvedTxt = (TextView) root.findViewById(R.id.approved_txt);
		pendingTxt = (TextView) root.findViewById(R.id.pending_txt);
		rejectedTxt = (TextView) root.findViewById(R.id.rejected_txt);
		approvedImg = (ImageView) root.findViewById(R.id.approved_img);
		pendingImg = (ImageView) root.findViewById(R.id.pending_img);
		rejectedImg = (ImageView) root.findViewById(R.id.rejected_img);
		noSwapTxt = (TextView) root.findViewById(R.id.no_swap_txt);
		// Looked up in the host activity's layout rather than in this fragment's root. It is
		// hidden here, but its click listener is still attached further down.
		addBtn = (LinearLayout) getActivity().findViewById(R.id.add_lay);
		addBtn.setVisibility(View.INVISIBLE);
		connDect = new ConnectionDetector(getActivity());
		isInternetPresent = connDect.isConnectingToInternet();
		approvedSwap = new ArrayList<LeaveRequestBean>();
		pendingSwap = new ArrayList<LeaveRequestBean>();
		rejectedSwap = new ArrayList<LeaveRequestBean>();
		mixpanel = 
			    MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN"); 
		// Without a connection, only a toast is shown, and the pager gets no adapter, so no pages
		// appear.
		if (isInternetPresent) {
			RequestSwapsForUser swapsForUser = new RequestSwapsForUser();
			swapsForUser.execute("");
		} else {
			Toast.makeText(getActivity(),
					"You don't have internet connection.", Toast.LENGTH_LONG)
					.show();
		}
		// mViewPager is assigned further down, but these listeners only run on taps after
		// onCreateView has returned, so it is set by then. setCurrentItem also fires
		// onPageSelected when the page changes, which repeats the same visibility updates.
		approvedTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				approvedImg.setVisibility(View.VISIBLE);
				pendingImg.setVisibility(View.GONE);
				rejectedImg.setVisibility(View.GONE);
				// The message is checked against the list as it is at tap time, so before the
				// fetch finishes it still reports the list as empty.
				if (approvedSwap.size() == 0) {
					noSwapTxt.setText("No Approved Swap");
					noSwapTxt.setVisibility(View.VISIBLE);
				} else {
					noSwapTxt.setVisibility(View.GONE);
				}
				// Indexes 0, 1 and 2 match the page order in SwapPagerAdapter.getItem.
				mViewPager.setCurrentItem(0, true);
			}

		});
		pendingTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingImg.setVisibility(View.VISIBLE);
				approvedImg.setVisibility(View.GONE);
				rejectedImg.setVisibility(View.GONE);
				pendingSwapAdapter = new PendingSwapListAdapter(getActivity(),
						pendingSwap);
				if (pendingSwap.size() == 0) {
					noSwapTxt.setText("No Pending Swap");
					noSwapTxt.setVisibility(View.VISIBLE);
				} else {
					noSwapTxt.setVisibility(View.GONE);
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
				rejectedSwapAdapter = new RejectedSwapListAdapter(
						getActivity(), rejectedSwap);
				if (rejectedSwap.size() == 0) {
					noSwapTxt.setText("No Rejected Swap");
					noSwapTxt.setVisibility(View.VISIBLE);
				} else {
					noSwapTxt.setVisibility(View.GONE);
				}
				mViewPager.setCurrentItem(2, true);
			}
		});
		
		addBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSwap(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			}
		});
		// Assigned after the click listeners that use it. This is only safe because those
		// listeners cannot run before this method returns.
		mViewPager = (ViewPager) root.findViewById(R.id.pager);

		// Fires on swipes and on header taps that change the page. Each case logs an event through
		// the shared Mixpanel instance, then shows or hides the empty message for that page's list
		// and moves the indicator image.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						switch (position) {

						case 0:
							JSONObject props = new JSONObject();
					    	try {
								props.put("Action", "AppLaunch");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mixpanel.track("App Opened", props);
							if (approvedSwap.size() == 0) {
								noSwapTxt.setText("No Approved Swap");
								noSwapTxt.setVisibility(View.VISIBLE);
							} else {
								noSwapTxt.setVisibility(View.GONE);
							}
							approvedImg.setVisibility(View.VISIBLE);
							pendingImg.setVisibility(View.GONE);
							rejectedImg.setVisibility(View.GONE);
							break;
						case 1:
							JSONObject props1 = new JSONObject();
					    	try {
								props1.put("Action", "AppLaunch");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mixpanel.track("App Opened", props1);
							if (pendingSwap.size() == 0) {
								noSwapTxt.setText("No Pending Swap");
								noSwapTxt.setVisibility(View.VISIBLE);
							} else {
								noSwapTxt.setVisibility(View.GONE);
							}
							pendingImg.setVisibility(View.VISIBLE);
							approvedImg.setVisibility(View.GONE);
							rejectedImg.setVisibility(View.GONE);
							break;
						case 2:
							JSONObject props2 = new JSONObject();
					    	try {
								props2.put("Action", "AppLaunch");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mixpanel.track("App Opened", props2);
							if (rejectedSwap.size() == 0) {
								noSwapTxt.setText("No Rejected Swap");
								noSwapTxt.setVisibility(View.VISIBLE);
							} else {
								noSwapTxt.setVisibility(View.GONE);
							}
							rejectedImg.setVisibility(View.VISIBLE);
							pendingImg.setVisibility(View.GONE);
							approvedImg.setVisibility(View.GONE);
							break;

						}

					}
				});
		return root;
	}

	/**
	 * Builds the new-swap form as a title-less dialog. The date view opens calendarDialog, and
	 * submit closes the form and then starts RequestNewSwap only if the connection flag from
	 * onCreateView is true.
	 */
	public void addSwap(Activity context, int theme) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_swap);
		RelativeLayout rv =(RelativeLayout) dialog.findViewById(R.id.rv);
		new ASSL(context, rv, 1134, 720, false);
		
		TextView dateTxt, nameTxt, timeTxt,submitTxt;
		EditText name, timeEt, informationEt;
	
		dateTxt = (TextView) dialog.findViewById(R.id.date_txt);
		// Stored in a field rather than a local because calendarDialog's Set button writes into it
		// after this method has returned.
		date = (TextView) dialog.findViewById(R.id.date);
		nameTxt = (TextView) dialog.findViewById(R.id.name_txt);
		name = (EditText) dialog.findViewById(R.id.name);
		timeTxt = (TextView) dialog.findViewById(R.id.time_txt);
		informationEt = (EditText) dialog.findViewById(R.id.infor_et);
		timeEt = (EditText) dialog.findViewById(R.id.time);
		submitTxt = (TextView) dialog.findViewById(R.id.submit_txt);
		
		dateTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		name.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		timeTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		date.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		nameTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		
		date.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both flags are set before the calendar opens, so Set writes to date and not to
				// the other branch's view.
				end_bool = false;
				start_bool = true;
				calendarDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			}
		});
		name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		timeEt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		submitTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The form is dismissed before the task starts, so the task's loading dialog is
				// not drawn behind it.
				dialog.dismiss();
				if (isInternetPresent) {
					RequestNewSwap newSwap = new RequestNewSwap();
					newSwap.execute("");
				} else {
					Toast.makeText(getActivity(), "You don't have internet connection.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	public void calendarDialog(Activity context, int theme) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.calendar_dialog);
		RelativeLayout rv = (RelativeLayout) dialog.findViewById(R.id.rv);
		new ASSL(context, rv, 1134, 720, false);
		TextView monthTxt,dateTxt,yearTxt;
		Button cancelBtn, setBtn;
		monthTxt = (TextView) dialog.findViewById(R.id.month_txt);
		dateTxt = (TextView) dialog.findViewById(R.id.date_txt);
		yearTxt = (TextView) dialog.findViewById(R.id.year_txt);
		cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		setBtn = (Button) dialog.findViewById(R.id.set_btn);

		monthTxt.setTypeface(Prefrences.Roboto_Medium(getActivity()));
		dateTxt.setTypeface(Prefrences.Roboto_Thin(getActivity()));
		yearTxt.setTypeface(Prefrences.Roboto_Medium(getActivity()));

		final CalendarView calendar = (CalendarView) dialog
				.findViewById(R.id.calendar);
		calendar.setShowWeekNumber(false);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setSelectedWeekBackgroundColor(0xFFE5E5E5);
		calendar.setSelectedDateVerticalBar(R.color.schedule_blue);
		// This pattern yields something like "05/Mar/2014", which splits at '/' into the day, the
		// month text, whatever its length, and the year.
		final SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy");
		// calendar.getDate() is the view's current selection in milliseconds, which fills the
		// header before the user picks anything.
		String[] now = formatter.format(calendar.getDate()).split("/");
		monthTxt.setText(now[1]);
		dateTxt.setText(now[0]);
		yearTxt.setText(now[2]);
		final SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyy");
		// Set here as well as in the listener, so pressing Set without picking a day still writes
		// the date already shown.
		formattedDate = sdf.format(calendar.getDate());

		// create new OnDateChangeListener
		calendar.setOnDateChangeListener(new OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int date) {

				// The header and formattedDate come from the day this callback passes, as the
				// view's own date may not hold it yet.
				Calendar calendar2 = Calendar.getInstance();
				// The day is seeded from the view's own time and then has only its year, month and
				// day replaced, so the time of day carries over. month is zero-based as Calendar
				// expects, so 2 means March.
				calendar2.setTimeInMillis(calendar.getDate());
				calendar2.set(year, month, date);
				String[] change_date = formatter.format(calendar2.getTime()).split("/");
				monthTxt.setText(change_date[1]);
				dateTxt.setText(change_date[0]);
				yearTxt.setText(change_date[2]);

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
				dialog.dismiss();
				// start_bool is tested first. After a tap on the date view only start_bool is
				// true, so date receives the value.
				if (start_bool) {
					date.setText(formattedDate);
				} else if (end_bool) {
					name.setText(formattedDate);
				}
			}
		});

		dialog.show();
	}
	
	/**
	 * Sends an IssueSwapRequest SOAP call with the saved username and fixed journalId and
	 * additionalInformation values. The response is only logged, and a null result brings up an
	 * alert. The loading dialog is shown in onPreExecute and dismissed in onPostExecute, and also
	 * in the catch block when the call throws.
	 */
	private class RequestNewSwap extends AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "IssueSwapRequest";
		/**
		 * Holds the response's string form, used only for logging.
		 */
		private String resp;

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;

			try {
				// Uses SOAP 1.1, and dotNet = true makes ksoap2 encode the request the way .NET
				// web services expect.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject(
						"http://tempuri.org/", METHOD);
				Prefrences pref = new Prefrences(getActivity());
				HashMap<String, String> userDetail = pref.getUserDetails();
				Log.v("username in new swap", ","+ userDetail.get("Username"));
				request.addProperty("apikey", "YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				request.addProperty("journalId", "rgapp");
				request.addProperty("additionalInformation", "test");
				envelope.bodyOut = request;
				envelope.dotNet = true;
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						Prefrences.BASEURL);

				// The SOAPAction string is the namespace, service interface and method name
				// joined. It must match the service contract or the server rejects the call.
				httpTransportSE.call(
						"http://tempuri.org/IRgWebService1/IssueSwapRequest",
						envelope);
				// If bodyIn is null, result stays null. A SOAP fault makes getResponse throw,
				// which lands in the catch block, so onPostExecute also receives null.
				if (envelope.bodyIn != null) {
					Log.v("envelope body ", "," + envelope.bodyIn.toString());
					result = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Prefrences.dismissLoadingDialog();
			}
			// Null on any exception or empty body. onPostExecute treats null as the failure case.
			return result;

		}

		@Override
		protected void onPostExecute(SoapObject result) {
			Log.v("response of all swaps " , "," + result);
			if (result != null) {
				resp = result.toString();
				Log.v("Soap test ", "," + resp);
				
				
			} else {
				Prefrences.getAlertDialogWithMessage(getActivity(),
						"Something went wrong");
			}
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

	/*
	 * AsyncTask to fetch the user's swap requests and sort them by status
	 */
	private class RequestSwapsForUser extends
			AsyncTask<String, Void, SoapObject> {

		/**
		 * Fetches every swap request for the saved username. Its onPostExecute fills the three
		 * static lists and then attaches the pager adapter.
		 */
		private static final String METHOD = "SwapRequestsForUser";
		private String resp;

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;

			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject(
						"http://tempuri.org/", METHOD);
				Prefrences pref = new Prefrences(getActivity());
				HashMap<String, String> userDetail = pref.getUserDetails();
				request.addProperty("apikey", "YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				envelope.bodyOut = request;
				envelope.dotNet = true;
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						Prefrences.BASEURL);

				httpTransportSE.call(
						"http://tempuri.org/IRgWebService1/SwapRequestsForUser",
						envelope);
				if (envelope.bodyIn != null) {
					// getResponse gives the first child of the body. Each of its properties is
					// expected to be one swap record holding a nested JournalEntry object.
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
			Log.v("response of all swaps " , "," + result);
			// The screen has left its activity, e.g. when the phone was turned meanwhile.
			if (getActivity() == null) {
				return;
			}
			if (result != null) {
				
				Log.v("Soap Object test", result.getPropertyCount() + "");
				// A set, so repeated journal ids are stored once. Ids are gathered for every
				// record, including records whose status matches none of the three lists.
				Set<String> journalIds = new HashSet<String>();
				for (int i = 0; i < result.getPropertyCount(); i++) {
					SoapObject obj = (SoapObject) result.getProperty(i);
					String journal = ((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("JournalId").toString();
					journalIds.add(journal);
					// Records are sorted by StatusId: "34" goes to approvedSwap, "33" to
					// pendingSwap and "35" to rejectedSwap. Any other value is left out of the
					// lists, though its journal id is still saved. equalsIgnoreCase acts like
					// equals on these digit strings.
					if (obj != null) {
						if (obj.getPropertySafely("StatusId").toString()
								.equalsIgnoreCase("34")) {
							// Argument order: CreatedOn, EndDateTime, SwapRequestId,
							// StartDateTime, an empty string, Notes or "" when absent, another
							// empty string, StatusId, UserId, Description, and Response or a fixed
							// marker string when Response is absent. Start, end, user and
							// description come from the nested JournalEntry.
							approvedSwap
									.add(new LeaveRequestBean(obj
											.getPropertySafely("CreatedOn")
											.toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("EndDateTime").toString(),
											obj.getPropertySafely("SwapRequestId")
											.toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("StartDateTime").toString(), "",
											obj.hasProperty("Notes") ? obj
													.getPropertyAsString("Notes") : ""
											, "", obj.getPropertySafely("StatusId").toString(), 
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("UserId").toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("Description").toString(),
											obj.hasProperty("Response") ? obj
													.getPropertyAsString("Response") : "~~~@@"
													));
						} else if (obj.getPropertySafely("StatusId").toString()
								.equalsIgnoreCase("33")) {
							// Same argument layout as the approved branch, added to the pending
							// list.
							pendingSwap
									.add(new LeaveRequestBean(obj
											.getPropertySafely("CreatedOn")
											.toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("EndDateTime").toString(), obj
													.getPropertySafely("SwapRequestId").toString(),
													((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("StartDateTime").toString(), "",
											obj.hasProperty("Notes") ? obj
													.getPropertyAsString("Notes") : ""
											, "", obj.getPropertySafely("StatusId").toString(), 
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("UserId").toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("Description").toString(),
											obj.hasProperty("Response") ? obj
													.getPropertyAsString("Response") : "~~~@@"
											));
						} else if (obj.getPropertySafely("StatusId").toString()
								.equalsIgnoreCase("35")) {
							// Same argument layout again, added to the rejected list.
							rejectedSwap
									.add(new LeaveRequestBean(obj
											.getPropertySafely("CreatedOn")
											.toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("EndDateTime").toString(), obj
													.getPropertySafely("SwapRequestId").toString(),
													((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("StartDateTime").toString(), "",
											obj.hasProperty("Notes") ? obj
													.getPropertyAsString("Notes") : ""
											, "",	obj.getPropertySafely("StatusId").toString(), 
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("UserId").toString(),
											((SoapObject) obj.getProperty("JournalEntry")).getPropertySafely("Description").toString(),
											obj.hasProperty("Response") ? obj
													.getPropertyAsString("Response") : "~~~@@"
											));
						}
					}

				}
				// The set is saved only after the loop, so it holds the journal ids of the whole
				// response.
				Prefrences pref = new Prefrences(getActivity());
				pref.saveSwapJournalIds(journalIds);
				// The adapter is created only now, so each page it builds reads lists that are
				// already filled. Because the pages live inside this fragment, they need the child
				// fragment manager.
				mSwapPagerAdapter = new SwapPagerAdapter(getChildFragmentManager());
				mViewPager.setAdapter(mSwapPagerAdapter);
				// The pager starts on page 0, so only the approved list decides the initial empty
				// message.
				if (approvedSwap.size() == 0) {
					noSwapTxt.setText("No Approved Swap");
					noSwapTxt.setVisibility(View.VISIBLE);
				} else {
					noSwapTxt.setVisibility(View.GONE);
				}

			} else {
				Prefrences.getAlertDialogWithMessage(getActivity(),
						"Something went wrong");
			}
			// Reached on both success and failure, closing the dialog shown in onPreExecute.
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

	/**
	 * Supplies exactly three pages, and each is a SwapDetailsFragment told its position through
	 * its arguments. FragmentStatePagerAdapter may destroy and rebuild pages as the user swipes,
	 * and the arguments bundle is what lets a rebuilt page pick the same list again.
	 */
	public static class SwapPagerAdapter extends FragmentStatePagerAdapter {
		public SwapPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions outside 0 to 2 leave fragment null. getCount returns 3, so the pager never
			// asks for them.
			switch (position) {
			case 0:
				// Approved swaps tab
				fragment = new SwapDetailsFragment();
				Bundle args = new Bundle();
				args.putInt(SwapDetailsFragment.ARG_SECTION_NUMBER, position);
				fragment.setArguments(args);
				break;

			case 1:
				// Pending swaps tab
				fragment = new SwapDetailsFragment();
				Bundle arg = new Bundle();
				arg.putInt(SwapDetailsFragment.ARG_SECTION_NUMBER, position);
				fragment.setArguments(arg);
				break;

			case 2:
				// Rejected swaps tab
				Fragment tab3 = new SwapDetailsFragment();
				Bundle argl = new Bundle();
				argl.putInt(SwapDetailsFragment.ARG_SECTION_NUMBER, position);
				tab3.setArguments(argl);
				return tab3;

			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are "Section 0" through "Section 2"; the header text views carry the visible
			// labels instead.
			return "Section " + position;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	

	/**
	 * Shows one of the three static lists as a ListFragment page. It builds an adapter for each
	 * list and attaches only the one matching its section number.
	 */
	public static class SwapDetailsFragment extends ListFragment {
		PendingSwapListAdapter pendingAdapter;
		ApprovedSwapListAdapter swapAdapter;
		RejectedSwapListAdapter rejectedAdapter;
		/**
		 * Key the pager adapter uses to store each page's position in the arguments bundle.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.leave_detaile_fragment,
					container, false);
			// Requires arguments, which SwapPagerAdapter.getItem always sets. A
			// SwapDetailsFragment created any other way without arguments would fail here with a
			// NullPointerException.
			int section = getArguments().getInt(ARG_SECTION_NUMBER);
			swapAdapter = new ApprovedSwapListAdapter(getActivity(),
					approvedSwap);
			pendingAdapter = new PendingSwapListAdapter(getActivity(),
					pendingSwap);
			rejectedAdapter = new RejectedSwapListAdapter(getActivity(),
					rejectedSwap);
			// Sections 0, 1 and 2 map to approved, pending and rejected, the same order as the
			// pager and the header taps.
			switch (section) {
			case 0:
				setListAdapter(swapAdapter);
				break;
			case 1:
				setListAdapter(pendingAdapter);
				break;
			case 2:
				setListAdapter(rejectedAdapter);
				break;
			}

			return rootView;
		}
	}

}
