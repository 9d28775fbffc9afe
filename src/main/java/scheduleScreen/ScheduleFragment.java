/*
 * Loads the logged-in user's shifts and lets the user ask for a swap. When a network is connected,
 * onCreateView runs RequestJournalEntriesTask, which calls JournalEntriesForUser at
 * Prefrences.BASEURL with the stored username. It turns each returned entry into a
 * ScheduleInfoBean for ScheduleListAdapter and marks entries whose id is in the saved swap set.
 * itemOptionDialog shows one shift beside its row, and its submit button starts RequestSwapTask,
 * which sends IssueSwapRequest with the journal id and the typed information. Both tasks show the
 * shared loading dialog before the call and dismiss it when the result arrives.
 */
package scheduleScreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.ConnectionDetector;
import com.lordedor.Log;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rmn.androidscreenlibrary.ASSL;

/**
 * "Next Shifts": the user's journal entries. ScheduleListAdapter also creates an instance that is
 * never attached, to call itemOptionDialog, so that method works from the Activity it is given.
 */
public class ScheduleFragment extends Fragment {

	View root;
	ListView scheduleListView;
	TextView noShiftTxt;
	ArrayList<ScheduleInfoBean> scheduleList;
	ConnectionDetector connDect;
	/**
	 * Checked once, in onCreateView; the list is not fetched again when the network returns later.
	 */
	boolean isInternetPresent = false;

	/**
	 * Fragments need a public no-argument constructor so that the system can recreate them.
	 */
	public ScheduleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.schedule_fragment, container, false);
		RelativeLayout rv = (RelativeLayout) root.findViewById(R.id.rv);
		new ASSL(getActivity(), rv, 1134, 720, false);

		scheduleListView = (ListView) root.findViewById(R.id.schedule_list);
		noShiftTxt = (TextView) root.findViewById(R.id.no_shift_txt);
		noShiftTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));

		connDect = new ConnectionDetector(getActivity());
		isInternetPresent = connDect.isConnectingToInternet();

		if (isInternetPresent) {
			new RequestJournalEntriesTask().execute("");
		} else {
			Toast.makeText(getActivity(), "You don't have internet connection.",
					Toast.LENGTH_LONG).show();
		}
		return root;
	}

	/**
	 * The options of a coming shift, placed at the tapped row: its date, hours and description,
	 * an optional information field and "Request Swap".
	 */
	public void itemOptionDialog(final Activity activity, int[] location, final String journalId,
			String monthDate, String selDate, String hours, String description) {
		// TOP|LEFT gravity makes x and y offsets from the window's top-left corner instead of its
		// centre. A location of {40, 300} puts the dialog's corner 40 px right and 300 px down.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_swap);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = location[0];
		wmlp.y = location[1];
		// A tap outside closes the dialog without sending anything.
		dialog.setCanceledOnTouchOutside(true);

		RelativeLayout rv = (RelativeLayout) dialog.findViewById(R.id.rv);
		new ASSL(activity, rv, 1134, 720, false);

		TextView date = (TextView) dialog.findViewById(R.id.date);
		EditText name = (EditText) dialog.findViewById(R.id.name);
		EditText time = (EditText) dialog.findViewById(R.id.time);
		final EditText informationEt = (EditText) dialog.findViewById(R.id.infor_et);
		TextView submitTxt = (TextView) dialog.findViewById(R.id.submit_txt);

		date.setText(monthDate);
		time.setText(hours);
		name.setText(description);
		// Date, description and hours are for display only, so the information field is the single
		// input; selDate is only logged.
		name.setEnabled(false);
		time.setEnabled(false);
		Log.i("swap option for", "," + journalId + " " + selDate);

		submitTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes in both branches, so after the connectivity toast the
				// information has to be typed again.
				dialog.dismiss();
				if (new ConnectionDetector(activity).isConnectingToInternet()) {
					// The information is read at tap time; an untouched field sends an empty
					// string.
					new RequestSwapTask(activity, journalId,
							informationEt.getText().toString()).execute("");
				} else {
					Toast.makeText(activity, "You don't have internet connection.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.show();
	}

	private class RequestSwapTask extends AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "IssueSwapRequest";
		/**
		 * The task keeps its own Activity because it may come from an unattached fragment
		 * instance, whose getActivity() returns null.
		 */
		Activity activity;
		String journalId, information;

		RequestSwapTask(Activity activity, String journalId, String information) {
			this.activity = activity;
			this.journalId = journalId;
			this.information = information;
		}

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(activity, "Please Wait...");
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD);
				HashMap<String, String> userDetail = new Prefrences(activity).getUserDetails();
				request.addProperty("apikey", "YOUR_API_KEY");
				// The username comes from the stored session, not from the dialog.
				request.addProperty("username", userDetail.get("Username"));
				request.addProperty("journalId", journalId);
				request.addProperty("additionalInformation", information);
				envelope.bodyOut = request;
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				try {
					se.call("http://tempuri.org/IRgWebService1/" + METHOD, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (envelope.bodyIn != null) {
					// A primitive response fails this cast, and the outer catch turns that into
					// null.
					result = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			Prefrences.dismissLoadingDialog();
			Log.v("response of swap request ", "," + result);
			// the service answers with the new swap request
			if (result != null && result.hasProperty("SwapRequestId")) {
				Toast.makeText(activity, "Swap request sent.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class RequestJournalEntriesTask extends AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "JournalEntriesForUser";

		@Override
		protected void onPreExecute() {
			// This task uses getActivity() in every step, so it relies on the fragment staying
			// attached.
			Prefrences.showLoadingDialog(getActivity(), "Please Wait...");
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD);
				HashMap<String, String> userDetail = new Prefrences(getActivity())
						.getUserDetails();
				request.addProperty("apikey", "YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				envelope.bodyOut = request;
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				try {
					se.call("http://tempuri.org/IRgWebService1/" + METHOD, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (envelope.bodyIn != null) {
					result = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			Prefrences.dismissLoadingDialog();
			Log.v("response of journal entries ", "," + result);
			// The loading dialog is dismissed first. A fragment that was detached while the
			// request ran then stops here, before it touches views or preferences.
			if (getActivity() == null) {
				return;
			}
			if (result != null) {
				// A row is marked "Y" when its JournalId is in the swap id set saved in
				// preferences; with nothing saved, the set is empty.
				Set<String> swapJournalIds = new Prefrences(getActivity()).getSwapJournalIds();
				scheduleList = new ArrayList<ScheduleInfoBean>();
				// Each property of the response is one entry, kept in the order the service
				// returned.
				for (int i = 0; i < result.getPropertyCount(); i++) {
					SoapObject obj = (SoapObject) result.getProperty(i);
					String journalId = obj.getPropertyAsString("JournalId");
					// an empty value arrives as "anyType{}"
					String location = obj.getPropertyAsString("Location");
					String notes = obj.getPropertyAsString("ShiftNotes");
					// IsLeave is true only for the text "true" in any case, so anything else,
					// including an empty value, gives false. An empty location becomes "", and
					// empty notes become the marker "~~~@@".
					scheduleList.add(new ScheduleInfoBean(journalId,
							obj.getPropertyAsString("StartDateTime"),
							obj.getPropertyAsString("EndDateTime"),
							obj.getPropertyAsString("Description"),
							location == null || location.equals("anyType{}") ? "" : location,
							Boolean.parseBoolean(obj.getPropertyAsString("IsLeave")),
							swapJournalIds.contains(journalId) ? "Y" : "N",
							notes == null || notes.equals("anyType{}") ? "~~~@@" : notes));
				}
				scheduleListView.setAdapter(new ScheduleListAdapter(getActivity(), scheduleList));
				// The adapter is set even for zero entries; the no-shift text shows then and is
				// hidden otherwise.
				noShiftTxt.setVisibility(scheduleList.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				// null here covers transport errors, a fault and a response that is not a
				// SoapObject.
				Prefrences.getAlertDialogWithMessage(getActivity(), "Something went wrong");
			}
		}
	}
}
