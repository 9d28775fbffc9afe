/*
 * Shows the stored coordinates and, when the button is tapped, sends them with the logged-in
 * username to the IssueCheckIn SOAP operation at Prefrences.BASEURL. onCreateView builds the label
 * once from the static Prefrences.latitude and longitude. CheckInTask reads those statics again
 * when it runs, so the request carries the values current at send time. The task shows the shared
 * loading dialog, makes the call off the main thread and reports by toast. Only a primitive
 * response equal to "OK", ignoring case, counts as success.
 */
package checkinScreen;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.ConnectionDetector;
import com.lordedor.Log;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rmn.androidscreenlibrary.ASSL;

/**
 * Check-In: shows the coordinates that the splash screen found and sends them with IssueCheckIn.
 */
public class CheckInFragment extends Fragment {

	View root;
	TextView locationTxt;
	Button checkinBtn;
	ConnectionDetector connDect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.checkin_fragment, container, false);
		RelativeLayout rv = (RelativeLayout) root.findViewById(R.id.rv);
		new ASSL(getActivity(), rv, 1134, 720, false);

		locationTxt = (TextView) root.findViewById(R.id.location_txt);
		checkinBtn = (Button) root.findViewById(R.id.checkin_btn);
		locationTxt.setTypeface(Prefrences.Roboto_Regular(getActivity()));
		checkinBtn.setTypeface(Prefrences.Roboto_Medium(getActivity()));
		// The label is built once, when the view is created. A fix that arrives later does not
		// change it until the view is built again, though the task still sends the newer values.
		locationTxt.setText("Latitude: " + Prefrences.latitude + "\nLongitude: "
				+ Prefrences.longitude);

		connDect = new ConnectionDetector(getActivity());
		checkinBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked on every tap; with no connected network no request is
				// made and only the toast shows.
				if (connDect.isConnectingToInternet()) {
					new CheckInTask().execute("");
				} else {
					Toast.makeText(getActivity(), "You don't have internet connection.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return root;
	}

	private class CheckInTask extends AsyncTask<String, Void, SoapPrimitive> {

		private static final String METHOD = "IssueCheckIn";

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(getActivity(), "Please Wait...");
		}

		@Override
		protected SoapPrimitive doInBackground(String... params) {
			// Stays null unless a response body arrives and casts to SoapPrimitive, so every
			// failure below ends with null.
			SoapPrimitive result = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD);
				HashMap<String, String> userDetail = new Prefrences(getActivity())
						.getUserDetails();
				request.addProperty("apikey", "YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				// The statics are read here, on the background thread, so an empty string goes out
				// when no fix has come yet.
				request.addProperty("latitude", Prefrences.latitude);
				request.addProperty("longitude", Prefrences.longitude);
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
					// A complex response throws ClassCastException here, which the outer catch
					// turns into null.
					result = (SoapPrimitive) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapPrimitive result) {
			// Dismissed before the result is examined, so the loading dialog closes on every
			// outcome.
			Prefrences.dismissLoadingDialog();
			Log.v("response of check in ", "," + result);
			if (result != null && result.toString().equalsIgnoreCase("OK")) {
				Toast.makeText(getActivity(), "Checked in.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
