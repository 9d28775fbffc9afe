/*
 * Collects a service address, username and password, checks them when the button is tapped, and
 * runs AuthenticateUserTask against that address. The typed address goes into the static
 * Prefrences.BASEURL before the task starts, because the task reads it from there on its
 * background thread. A response object carrying UserId stores the session, saves the address and
 * moves to LordeDor, finishing this screen. Any other outcome shows an alert.
 */
package com.lordedor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rmn.androidscreenlibrary.ASSL;

/**
 * Login screen. AuthenticateUser checks the username and password at the given service address;
 * on success the session and the address are stored and the splash chain starts again, which
 * opens HomePage.
 */
public class MainActivity extends Activity {

	EditText baseUrlEt, usernameEt, passwordEt;
	Button loginBtn;
	ConnectionDetector connDect;
	String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		RelativeLayout rv = (RelativeLayout) findViewById(R.id.rv);
		new ASSL(MainActivity.this, rv, 1134, 720, false);

		baseUrlEt = (EditText) findViewById(R.id.base_url_et);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		loginBtn = (Button) findViewById(R.id.login_btn);

		loginBtn.setTypeface(Prefrences.Roboto_Medium(getApplicationContext()));
		// Fills in the address saved by the last successful login; it is empty on first run.
		baseUrlEt.setText(new Prefrences(this).getBaseURLPref());

		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the username is trimmed, so spaces in the password are sent as typed; a
				// username of only spaces counts as empty.
				username = usernameEt.getText().toString().trim();
				password = passwordEt.getText().toString();
				connDect = new ConnectionDetector(MainActivity.this);

				if (username.length() == 0 || password.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Please enter username and password.",
							Toast.LENGTH_LONG).show();
				} else if (!connDect.isConnectingToInternet()) {
					Toast.makeText(getApplicationContext(),
							"You don't have internet connection.",
							Toast.LENGTH_LONG).show();
				} else {
					// the task sends its request to this address
					Prefrences.BASEURL = baseUrlEt.getText().toString().trim();
					new AuthenticateUserTask().execute("");
				}
			}
		});
	}

	private class AuthenticateUserTask extends AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "AuthenticateUser";

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(MainActivity.this, "Please Wait...");
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD);
				request.addProperty("apikey", "YOUR_API_KEY");
				// username and password are the activity fields set by the click that started this
				// task.
				request.addProperty("username", username);
				request.addProperty("password", password);
				envelope.bodyOut = request;
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				try {
					// IOException and XmlPullParserException from the call are printed and
					// swallowed; bodyIn then decides whether a response is read.
					se.call("http://tempuri.org/IRgWebService1/" + METHOD, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// A SOAP fault (no such user or a wrong password) throws here and leaves result
				// null.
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
			Log.v("response of authenticate user ", "," + result);

			// Success is judged only by a UserId property; a null result or any other shape takes
			// the alert branch.
			if (result != null && result.hasProperty("UserId")) {
				Prefrences pref = new Prefrences(MainActivity.this);
				pref.createLoginSession(result.getPropertyAsString("UserId"),
						result.getPropertyAsString("Username"),
						result.getPropertyAsString("Email"),
						result.getPropertyAsString("HasTimeManagement"));
				// The address is saved to preferences only here, after success; a failed attempt
				// has still replaced the static BASEURL for this run.
				pref.saveBaseURLPref(Prefrences.BASEURL);

				startActivity(new Intent(MainActivity.this, LordeDor.class));
				// Finishing removes the login screen, so Back from the next screen does not return
				// to it. The transition override comes right after because it applies to the
				// activity change just requested.
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				Prefrences.getAlertDialogWithMessage(MainActivity.this,
						"Invalid username or password");
			}
		}
	}
}
