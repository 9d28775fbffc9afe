/*
 * Shows the splash screen, checks connectivity and routes the user onward. With no connection, a
 * dialog closes the activity. Otherwise it records an app-open event with Mixpanel, asks for a
 * location fix and reads the saved session. A user who is not logged in goes to MainActivity after
 * two seconds. For a logged-in user, four SOAP tasks run one after another, each started from the
 * previous one's onPostExecute: swap reference types, leave types, swap requests for the user,
 * then organisation settings, which finally opens HomePage. Results go into static Prefrences
 * fields or saved preferences, and the isInternetPresent flag decides whether the next task may
 * start.
 */
package com.lordedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import leaveScreen.LeaveTypeBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rmn.androidscreenlibrary.ASSL;

public class LordeDor extends Activity {

	Handler handler;

	/**
	 * Rebuilt in both onCreate and onResume so that isInternetPresent reflects the connection at
	 * the latest resume.
	 */
	ConnectionDetector connDect;
	MixpanelAPI mixpanel;
	// flag for Internet connection status
	boolean isInternetPresent = false;

	boolean network_gps;

	String location = "";

	int counter = 0;

	double longi = 0;
	double lati = 0;
	String latitude_str, longitude_str;

	Timer timer;

	RelativeLayout rv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		rv = (RelativeLayout) findViewById(R.id.rv);
		new ASSL(LordeDor.this, rv, 1134, 720, false);

		// creating MIXPANEL object
		mixpanel = MixpanelAPI.getInstance(LordeDor.this,
				"YOUR_MIXPANEL_TOKEN");

		connDect = new ConnectionDetector(this);
		isInternetPresent = connDect.isConnectingToInternet();

		// The connection is checked only once here; the later tasks re-read isInternetPresent,
		// which onResume may have refreshed since then.
		if (!isInternetPresent) {

			AlertDialog alertDialog = new AlertDialog.Builder(LordeDor.this)
					.create();
			// Setting Dialog Title
			alertDialog.setTitle("Info");
			// Setting Dialog Message
			alertDialog
					.setMessage("Internet not available, Cross check your internet connectivity and try again");
			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Closing the splash activity is the only way out of this dialog, so without a
					// connection the user never gets past this screen.
					finish();

				}
			});

			// Showing Alert Message
			alertDialog.show();

		} else {

			// put only throws JSONException for a null key or a non-finite number, so with these
			// fixed strings the catch is not expected to run.
			JSONObject props = new JSONObject();
			try {
				props.put("Action", "AppLaunch");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// tracking app open event on mixpanel
			mixpanel.track("App Opened", props);

			MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
				@Override
				public void gotLocation(Location location) {

					// The callback can deliver null when no fix is found; the shared coordinates
					// are then left as they were. They are stored as strings in static Prefrences
					// fields so other screens can read them without a Context.
					if (location != null) {
						Prefrences.latitude = String.valueOf(location
								.getLatitude());
						Prefrences.longitude = String.valueOf(location
								.getLongitude());

						Log.i("lat", "," + Prefrences.latitude);
						Log.i("long", "," + Prefrences.longitude);
						Log.i("alti", "," + location.getAltitude());

					}
				}
			};
			MyLocation myLocation = new MyLocation();
			// false means neither the GPS nor the network provider is enabled
			if (!myLocation.getLocation(LordeDor.this, locationResult)) {
				// getLocation returns false only when no provider is enabled, so the dialog asks
				// the user to switch one on.
				alertbox("Gps Status", "Your Device's GPS is Disable");
			}

			// show latitude& longitude in logs
			Log.i("lat", "," + Prefrences.latitude);
			Log.i("long", "," + Prefrences.longitude);

			// Runs whether or not a location was found, so a slow or missing GPS fix never holds
			// up navigation.
			getSession();

		}

	}

	// If app comes from background then this method is called and again we
	// checks the internet check
	@Override
	protected void onResume() {
		super.onResume();

		// The delayed runnable in getSession reads isInternetPresent when it fires, so a value
		// refreshed here after onCreate is the one it uses.
		connDect = new ConnectionDetector(this);
		isInternetPresent = connDect.isConnectingToInternet();
	}

	/* on this method we get session of user if it is logged in or not */
	public void getSession() {

		Prefrences pref = new Prefrences(this);
		// BASEURL must be set before any task starts, because every HttpTransportSE below is built
		// from it.
		Prefrences.BASEURL = pref.getBaseURLPref();
		if (pref.isLoggedIn()) {

			// get user data from session
			HashMap<String, String> user = pref.getUserDetails();

			// Copied into static fields so the tasks and later screens can use the logged-in
			// user's details directly.
			Prefrences.userId = user.get("UserId");
			Prefrences.userName = user.get("Username");
			Prefrences.userEmail = user.get("email");

			Log.i("user id is ", "," + user.get("UserId"));

			handler = new Handler();
			// Keeps the splash on screen for 2000 ms before the first request. If the connection
			// is gone by then, only a toast is shown and the user stays on the splash screen.
			handler.postDelayed(new Runnable() {
				public void run() {

					if (isInternetPresent) {
						SwapReferenceType swapType = new SwapReferenceType();
						swapType.execute("");
					} else {
						Toast.makeText(getApplicationContext(),
								"You don't have internet connection.",
								Toast.LENGTH_LONG).show();
					}
				}

			}, 2000);

		} else {

			handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Calling finish removes the splash from the back stack, so pressing Back on
					// MainActivity does not return here.
					finish();
					startActivity(new Intent(LordeDor.this, MainActivity.class));
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

			}, 2000);

		}
	}

	// On this method we fetch available refrence
	private class SwapReferenceType extends
			AsyncTask<String, Void, SoapObject> {
		/**
		 * Each task keeps its SOAP method name here; the matching SOAPAction passed to call is
		 * this name appended to the service path.
		 */
		private static final String METHOD = "RetrieveReferenceTypes";

		protected void onPreExecute() {

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject resultObj = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject(
						"http://tempuri.org/", METHOD);
				request.addProperty("apikey",
						"YOUR_API_KEY");
				request.addProperty("type", "SWAPREQ");
				envelope.bodyOut = request;
				// dotNet makes ksoap2 encode the request in the form expected by a .NET service.
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Prefrences.BASEURL);
				// A transport or parse error is only logged. No response body is then parsed,
				// bodyIn stays null and the task returns null instead of throwing.
				try {
					androidHttpTransport.call(
							"http://tempuri.org/IRgWebService1/RetrieveReferenceTypes",
							envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (envelope.bodyIn != null) {
					// A SOAP fault makes getResponse throw; the outer catch logs it and null is
					// returned.
					resultObj = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultObj;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		// After getting response we parse the response
		protected void onPostExecute(SoapObject result) {
			Log.v("response of retrieve swap type ", "," + result);

			// The list is replaced before the null check, so a failed call leaves an empty list
			// rather than results from an earlier run.
			Prefrences.arrSwapType = new ArrayList<LeaveTypeBean>();

			if (result != null) {

				Log.v("Soap Object test", "" + result.getPropertyCount());

				for (int i = 0; i < result.getPropertyCount(); i++) {

					SoapObject resultObj = (SoapObject) result.getProperty(i);

					if (resultObj != null) {

						// Each child must carry a key that parses as an int and a value; a reply
						// such as key "3", value "Shift" becomes LeaveTypeBean(3, "Shift").
						int key = Integer.parseInt(resultObj
								.getPropertySafely("key").toString());

						String value = resultObj.getPropertySafely("value")
								.toString();

						Prefrences.arrSwapType.add(new LeaveTypeBean(key,
								value));

					}

				}

				for (int i = 0; i < Prefrences.arrSwapType.size(); i++) {

					Log.i("value in list", "," + Prefrences.arrSwapType.get(i).value);

				}
			}

			// The leave-type request starts only when a connection was last detected; otherwise
			// the chain stops here with a toast.
			if (isInternetPresent) {

				RequestLeavesTypeTask leaveType = new RequestLeavesTypeTask();
				leaveType.execute("");

			} else {
				Toast.makeText(getApplicationContext(),
						"You don't have internet connection.",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/* This method is used to fatch leave type */
	private class RequestLeavesTypeTask extends
			AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "RetrieveLeaveTypes";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject resultObj = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject(
						"http://tempuri.org/", METHOD);

				// The username is read from the saved session rather than the static
				// Prefrences.userName, so it comes from the same source that getSession checked.
				Prefrences sh = new Prefrences(LordeDor.this);
				HashMap<String, String> userDetail = sh.getUserDetails();

				request.addProperty("apikey",
						"YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				envelope.bodyOut = request;
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Prefrences.BASEURL);
				try {
					androidHttpTransport.call(
							"http://tempuri.org/IRgWebService1/RetrieveLeaveTypes",
							envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (envelope.bodyIn != null) {
					resultObj = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultObj;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(SoapObject result) {
			Log.v("response of retrieve leave type ", "," + result);

			// Rebuilt on every run, in the same way as arrSwapType, and filled only from a
			// non-null response.
			Prefrences.arrLeaveType = new ArrayList<LeaveTypeBean>();

			if (result != null) {

				Log.v("Soap Object test", "" + result.getPropertyCount());

				for (int i = 0; i < result.getPropertyCount(); i++) {

					SoapObject resultObj = (SoapObject) result.getProperty(i);

					if (resultObj != null) {

						int key = Integer.parseInt(resultObj
								.getPropertySafely("key").toString());

						String value = resultObj.getPropertySafely("value")
								.toString();

						Prefrences.arrLeaveType.add(new LeaveTypeBean(key,
								value));

					}
				}

				for (int i = 0; i < Prefrences.arrLeaveType.size(); i++) {

					Log.i("value in list", ","
							+ Prefrences.arrLeaveType.get(i).value);

				}

			}

			// Unlike the other steps, the next request starts here without checking
			// isInternetPresent.
			RequestSwapsForUser requestSwap = new RequestSwapsForUser();
			requestSwap.execute("");

		}

	}

	// return list of swaps available by calling swapforuser service
	private class RequestSwapsForUser extends
			AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "SwapRequestsForUser";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject resultObj = null;
			try {

				Log.v("BASE URL :", Prefrences.BASEURL);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject(
						"http://tempuri.org/", METHOD);

				Prefrences sh = new Prefrences(LordeDor.this);
				HashMap<String, String> userDetail = sh.getUserDetails();

				request.addProperty("apikey",
						"YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				envelope.bodyOut = request;
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Prefrences.BASEURL);
				// This call has no inner catch, so any transport error goes straight to the outer
				// catch and the task returns null.
				androidHttpTransport.call(
						"http://tempuri.org/IRgWebService1/SwapRequestsForUser",
						envelope);
				if (envelope.bodyIn != null) {
					resultObj = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultObj;
		}

		protected void onPostExecute(SoapObject result) {
			Log.v("ok its  ", "," + result);

			// no need to handle further logic if null retured
			if (result != null) {

				// Using a set means two swap requests on the same journal entry store a single id.
				Set<String> asList = new HashSet<String>();

				for (int i = 0; i < result.getPropertyCount(); i++) {

					SoapObject resultObj = (SoapObject) result.getProperty(i);

					if (resultObj != null) {

						// Each item must hold a JournalEntry child object with a JournalId
						// property; the id is kept as a string.
						String journalID = (((SoapObject) resultObj
								.getProperty("JournalEntry"))
								.getPropertySafely("JournalId")).toString();

						asList.add(journalID);

					}

				}

				// the schedule marks the shifts that have a swap request with these ids
				new Prefrences(LordeDor.this).saveSwapJournalIds(asList);

			}

			// This is the only place the settings task is started, whether or not swap requests
			// were received.
			if (isInternetPresent) {

				RequestOrganizationSettings requestOrganizationSettings = new RequestOrganizationSettings();
				requestOrganizationSettings.execute("");

			} else {
				Toast.makeText(getApplicationContext(),
						"You don't have internet connection.",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	// fetch the organisation settings and store the starting day of the week
	private class RequestOrganizationSettings extends
			AsyncTask<String, Void, SoapObject> {

		private final String METHOD = "SettingsForOrganisation";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject resultObj = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject(
						"http://tempuri.org/", METHOD);

				Prefrences sh = new Prefrences(LordeDor.this);
				HashMap<String, String> userDetail = sh.getUserDetails();

				request.addProperty("apikey",
						"YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				envelope.bodyOut = request;
				envelope.dotNet = true;

				Log.v("request for SettingsForOrganization :",
						request.toString());

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Prefrences.BASEURL);
				try {
					androidHttpTransport.call(
							"http://tempuri.org/IRgWebService1/SettingsForOrganisation",
							envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (envelope.bodyIn != null) {
					resultObj = (SoapObject) envelope.getResponse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultObj;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(SoapObject result) {
			Log.v("response organization settings type ", "," + result);

			if (result != null) {

				for (int i = 0; i < result.getPropertyCount(); i++) {

					// Every child object is processed, so when there are several, the last one
					// that parses successfully sets the stored starting day.
					SoapObject resultObj = (SoapObject) result.getProperty(i);
					Log.v("obj :", "" + resultObj.getPropertyCount());
					Log.v("Start key :", "f " + resultObj.getProperty(1));

					try {
						// second property is the starting day of week, stored one-based
						String start_day_s = resultObj.getProperty(1) + "";
						// Example: a server value of "0" is stored as "1" and "6" as "7". A value
						// that does not parse as an int is logged and nothing is saved.
						int start_day = Integer.parseInt(start_day_s) + 1;

						Prefrences pref = new Prefrences(LordeDor.this);
						pref.saveStartingDOW(start_day + "");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			// Reached whether or not the settings call succeeded, so HomePage always opens at the
			// end of the chain. Calling finish removes the splash from the back stack.
			startActivity(new Intent(LordeDor.this, HomePage.class));
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

		}

	}

	/**
	 * Shows a dialog telling the user that GPS is disabled
	 */
	protected void alertbox(String title, String mymessage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(LordeDor.this);
		// Shows a fixed title and message. Setting cancelable to false means the user has to
		// choose one of the two buttons.
		builder.setMessage("Your Device's GPS is Disable")
				.setCancelable(false)
				.setTitle("** Gps Status **")
				.setPositiveButton("Gps On",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Intent myIntent = new Intent(
										Settings.ACTION_SECURITY_SETTINGS);
								// The dialog is dismissed after the settings screen is launched,
								// so it is gone when the user comes back.
								startActivity(myIntent);
								dialog.cancel();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// cancel the dialog box
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
