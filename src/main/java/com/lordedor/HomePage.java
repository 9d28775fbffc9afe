/*
 * HomePage is the main screen after login. A navigation drawer swaps one of four section fragments
 * into the content frame and restyles the top bar's colour, title and action buttons for each
 * section. A settings row opens a small popup with two choices: logging out, or settings. Settings
 * fetches the user's notification settings with RequestUserSettingTask, which opens settingDialog,
 * and the dialog's Set button posts the edited values with SaveSettings. State is shared through
 * fields: fr holds the fragment on screen, email and mobile hold the notification flags, and
 * emailUpdate and mobileUpdate carry the typed text from the dialog to the background save.
 */
package com.lordedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import checkinScreen.CheckInFragment;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.IOException;
import java.util.HashMap;

import leaveScreen.LeaveFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rmn.androidscreenlibrary.ASSL;

import scheduleScreen.ScheduleFragment;

import telveRel.SwapsFragment;

/**
 * Activity that hosts the drawer menu, the current section fragment and the settings flow; each
 * drawer entry follows the same steps: close the drawer, restyle the top bar, then swap the
 * fragment.
 */
@SuppressLint("NewApi")
public class HomePage extends FragmentActivity {

	DrawerLayout dLayout;
	TextView scheduleTxt, leaveTxt, swapsTxt, checkinTxt, statusTxt,
			emailInfoSetting, mobileInfoSetting, nameTxt, emailTxt;
	LinearLayout scheduleLay, leaveLay, swapsLay, checkinLay, lay, addLay,
			settingLay, downloadLay;
	FrameLayout dContent;
	ImageView scheduleImg, leaveImg, swapsImg, checkinImg, emailSwitch,
			mobileSwitch;
	PopupWindow changeStatusPopUp;
	LinearLayout menuLay;
	RelativeLayout topBarLay;
	/**
	 * Reassigned before each use, in logout and in both background tasks, so each reads the stored
	 * user details fresh.
	 */
	Prefrences pref;
	ConnectionDetector connDect;
	/**
	 * isInternetPresent is measured once in onCreate and gates both settings requests. email and
	 * mobile are the notification flags: loaded from the server, toggled in the dialog and sent
	 * back on save.
	 */
	boolean isInternetPresent = false, email, mobile;
	/**
	 * Filled from the dialog's text fields on the UI thread just before SaveSettings runs, so the
	 * background thread reads settled values.
	 */
	String emailUpdate = "", mobileUpdate = "";
	/**
	 * Kept as a field so the Cancel and Set handlers created inside settingDialog can dismiss it.
	 */
	Dialog settingDialog;
	/**
	 * The fragment shown in the content frame; each section switch replaces it. textColorChange
	 * uses its toString to choose which menu entry to highlight.
	 */
	public Fragment fr;
	SearchView searchLay;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		menuLay = (LinearLayout) findViewById(R.id.menu_lay);
		dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		new ASSL(HomePage.this, dLayout, 1134, 720, false);
		dContent = (FrameLayout) findViewById(R.id.content_frame);
		lay = (LinearLayout) findViewById(R.id.lay);
		topBarLay = (RelativeLayout) findViewById(R.id.topbar);
		scheduleTxt = (TextView) findViewById(R.id.scheduleTxt);
		leaveTxt = (TextView) findViewById(R.id.leaveTxt);
		swapsTxt = (TextView) findViewById(R.id.swapsTxt);
		checkinTxt = (TextView) findViewById(R.id.checkinTxt);
		statusTxt = (TextView) findViewById(R.id.status_txt);
		scheduleLay = (LinearLayout) findViewById(R.id.scheduleLay);
		leaveLay = (LinearLayout) findViewById(R.id.leaveLay);
		swapsLay = (LinearLayout) findViewById(R.id.swapsLay);
		checkinLay = (LinearLayout) findViewById(R.id.checkinLay);
		settingLay = (LinearLayout) findViewById(R.id.setting_lay);
		nameTxt = (TextView) findViewById(R.id.username);
		emailTxt = (TextView) findViewById(R.id.useremail);
		scheduleImg = (ImageView) findViewById(R.id.schdule_img);
		leaveImg = (ImageView) findViewById(R.id.leave_img);
		swapsImg = (ImageView) findViewById(R.id.swap_img);
		checkinImg = (ImageView) findViewById(R.id.checkin_img);
		downloadLay = (LinearLayout) findViewById(R.id.download_lay);
		addLay = (LinearLayout) findViewById(R.id.add_lay);
		searchLay = (SearchView) findViewById(R.id.search_view);

		statusTxt.setTypeface(Prefrences.Roboto_Medium(getApplicationContext()));
		scheduleTxt.setTypeface(Prefrences
				.Roboto_Medium(getApplicationContext()));
		leaveTxt.setTypeface(Prefrences.Roboto_Medium(getApplicationContext()));
		swapsTxt.setTypeface(Prefrences.Roboto_Medium(getApplicationContext()));
		checkinTxt.setTypeface(Prefrences
				.Roboto_Medium(getApplicationContext()));
		nameTxt.setTypeface(Prefrences.Roboto_Bold(getApplicationContext()));
		emailTxt.setTypeface(Prefrences.Roboto_Regular(getApplicationContext()));
		// Analytics instance used by both background tasks to record a settings event after a
		// successful server reply.
		mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

		// Only the slide callback does real work; it refreshes the menu highlight whenever the
		// drawer moves.
		dLayout.setDrawerListener(myDrawerListener);

		connDect = new ConnectionDetector(HomePage.this);
		// Not refreshed later, so a connection gained or lost after the screen opens is not
		// reflected when settings are requested.
		isInternetPresent = connDect.isConnectingToInternet();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Screen height in pixels, stored in a static so other screens can read it without a
		// Display.
		Prefrences.deviceHeight = size.y;

		// Schedule is the default section, matching the "Next Shifts" title set just after.
		fr = new ScheduleFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fr).commit();
		statusTxt.setText("Next Shifts");

		pref = new Prefrences(HomePage.this);
		HashMap<String, String> userMap = pref.getUserDetails();

		nameTxt.setText(userMap.get("Username"));
		emailTxt.setText(userMap.get("email"));
		// A value of "N" hides the check-in entry and "Y" shows it; any other value leaves the
		// visibility given in the layout.
		if (userMap.get("hastimemanagement").equalsIgnoreCase("N")) {
			checkinLay.setVisibility(View.GONE);
		} else if (userMap.get("hastimemanagement").equalsIgnoreCase("Y")) {
			checkinLay.setVisibility(View.VISIBLE);
		}

		// The drawer is locked closed at the end of onCreate, so swiping cannot open it; this
		// programmatic open is the way in.
		menuLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dLayout.openDrawer(lay);

			}
		});

		settingLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's screen position is passed on so itemPopUp can place the popup just
				// below it.
				int[] p = new int[2];
				v.getLocationOnScreen(p);
				itemPopUp(HomePage.this, p);
			}
		});

		scheduleLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dLayout.closeDrawers();
				topBarLay.setBackgroundColor(getResources().getColor(
						R.color.schedule_blue));
				statusTxt.setText("Next Shifts");
				downloadLay.setVisibility(View.VISIBLE);
				addLay.setVisibility(View.GONE);
				searchLay.setVisibility(View.GONE);

				// Each section handler first removes the old fragment and then replaces it with a
				// new instance, so returning to a section always starts it fresh. A failing
				// transaction is only logged, leaving the top bar already restyled.
				try {
					if (fr != null)
						getSupportFragmentManager().beginTransaction()
								.remove(fr).commit();

					fr = new ScheduleFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, fr).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Leave shows the add button and hides download and search, and uses the red bar colour
		// that textColorChange also uses for this entry.
		leaveLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dLayout.closeDrawers();
				statusTxt.setText("Leave");
				addLay.setVisibility(View.VISIBLE);
				downloadLay.setVisibility(View.GONE);
				searchLay.setVisibility(View.GONE);
				topBarLay
						.setBackgroundColor(getResources().getColor(
								R.color.leave_red));

				Log.i("fr ", "," + fr.toString());

				try {
					if (fr != null)
						getSupportFragmentManager().beginTransaction()
								.remove(fr).commit();

					fr = new LeaveFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, fr).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Swaps, like Leave, shows the add button; its colour resource is the same one
		// textColorChange uses to highlight the swaps entry.
		swapsLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dLayout.closeDrawers();
				topBarLay.setBackgroundColor(getResources().getColor(
						R.color.day));
				addLay.setVisibility(View.VISIBLE);
				downloadLay.setVisibility(View.GONE);
				searchLay.setVisibility(View.GONE);

				statusTxt.setText("Swaps");

				try {
					if (fr != null)
						getSupportFragmentManager().beginTransaction()
								.remove(fr).commit();

					fr = new SwapsFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, fr).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Check-in is the only section that shows the search view; both action buttons are hidden.
		checkinLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dLayout.closeDrawers();
				topBarLay.setBackgroundColor(getResources().getColor(
						R.color.checkin_darkblue));

				addLay.setVisibility(View.GONE);
				downloadLay.setVisibility(View.GONE);
				searchLay.setVisibility(View.VISIBLE);
				statusTxt.setText("Check-In");

				try {
					if (fr != null)
						getSupportFragmentManager().beginTransaction()
								.remove(fr).commit();

					fr = new CheckInFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, fr).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

	}

	/**
	 * Anonymous listener held in a field so onCreate can register it; the open, close and
	 * state-change callbacks do nothing.
	 */
	DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerClosed(View drawerView) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {

		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			// highlight the menu entry of the fragment currently shown
			textColorChange(fr.toString());

		}

		@Override
		public void onDrawerStateChanged(int status) {

			switch (status) {
			case DrawerLayout.STATE_IDLE:
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Resets all four entries to grey text and default icons, then highlights the one whose name
	 * starts with the matching fragment class name. Example: a name starting "LeaveFragment" turns
	 * only the leave entry red with its pressed icon. A name that matches none leaves all four
	 * grey.
	 */
	public void textColorChange(String name) {
		scheduleTxt.setTextColor(getResources().getColor(
				R.color.text_color_grey));
		leaveTxt.setTextColor(getResources().getColor(R.color.text_color_grey));
		swapsTxt.setTextColor(getResources().getColor(R.color.text_color_grey));
		checkinTxt.setTextColor(getResources()
				.getColor(R.color.text_color_grey));
		scheduleImg.setBackgroundResource(R.drawable.schedule);
		leaveImg.setBackgroundResource(R.drawable.leave);
		swapsImg.setBackgroundResource(R.drawable.swap);
		checkinImg.setBackgroundResource(R.drawable.chk_in);
		if (name.startsWith("ScheduleFragment")) {
			scheduleTxt.setTextColor(getResources().getColor(
					R.color.schedule_blue));
			scheduleImg.setBackgroundResource(R.drawable.schdule_onclick);
		} else if (name.startsWith("LeaveFragment")) {
			leaveTxt.setTextColor(getResources().getColor(R.color.leave_red));
			leaveImg.setBackgroundResource(R.drawable.leave_onclick);
		} else if (name.startsWith("SwapsFragment")) {
			swapsTxt.setTextColor(getResources().getColor(R.color.day));
			swapsImg.setBackgroundResource(R.drawable.swap_onclick);
		}

		else if (name.startsWith("CheckInFragment")) {
			checkinTxt.setTextColor(getResources().getColor(
					R.color.checkin_darkblue));
			checkinImg.setBackgroundResource(R.drawable.chk_in_onclick);
		}

	}

	/**
	 * Shows a small untitled dialog anchored near the tapped row rather than a PopupWindow. Width
	 * and height come from 400 by 220 reference units times the scale factors. The y position is
	 * the row's screen y plus 100 scaled units; with a scale of 1.0 and the row at y=300, the
	 * popup's top is at 400.
	 */
	public void itemPopUp(Activity context, int[] p) {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = (int) (p[0] * ASSL.Xscale());
		wmlp.y = (int) ((p[1]) + (100 * ASSL.Yscale()));
		wmlp.height = (int) (220 * ASSL.Yscale());
		wmlp.width = (int) (400 * ASSL.Xscale());
		// Zero dim amount with the dim flag set keeps the screen behind the popup at full
		// brightness.
		dialog.getWindow().getAttributes().dimAmount = 0f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);
		// A tap outside the popup closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.popup_window);
		LinearLayout frameLayout = (LinearLayout) dialog.findViewById(R.id.main);
		new ASSL(context, frameLayout, 1134, 720, false);
		dialog.show();
		TextView settingTxt = (TextView) dialog.findViewById(R.id.setting_txt);
		TextView logoutTxt = (TextView) dialog.findViewById(R.id.logout_txt);

		settingTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Uses the connectivity flag cached in onCreate; the popup is already dismissed,
				// so offline only a toast appears.
				if (isInternetPresent) {
					RequestUserSettingTask requestSettings = new RequestUserSettingTask();
					requestSettings.execute("");

				} else
					Toast.makeText(getApplicationContext(),
							"You don't have internet connection.",
							Toast.LENGTH_LONG).show();

			}
		});

		logoutTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out clears the stored login, ends this activity and returns to
				// MainActivity with a slide animation.
				dialog.dismiss();

				pref = new Prefrences(HomePage.this);
				pref.logoutUser();
				finish();
				startActivity(new Intent(HomePage.this, MainActivity.class));
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		});

	}

	/**
	 * Builds the settings dialog from current field state. The switch images start from email and
	 * mobile, which RequestUserSettingTask sets just before calling this. The theme parameter is
	 * not read here.
	 */
	public void settingDialog(Activity context, int theme) {

		settingDialog = new Dialog(context);
		settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingDialog.setContentView(R.layout.setting_dialog);

		RelativeLayout rv = (RelativeLayout) settingDialog.findViewById(R.id.rv);
		new ASSL(context, rv, 1134, 720, false);

		RelativeLayout container = (RelativeLayout) settingDialog
				.findViewById(R.id.container);
		TextView statusTxt = (TextView) settingDialog
				.findViewById(R.id.status_txt);
		Button cancelBtn = (Button) settingDialog.findViewById(R.id.cancel_btn);
		Button setBtn = (Button) settingDialog.findViewById(R.id.set_btn);
		TextView appVersion = (TextView) settingDialog
				.findViewById(R.id.app_version);
		final EditText emailET = (EditText) settingDialog
				.findViewById(R.id.emailInfoSettingET);
		final EditText mobileET = (EditText) settingDialog
				.findViewById(R.id.mobileInfoSettingET);
		LinearLayout btnLay = (LinearLayout) settingDialog
				.findViewById(R.id.btn_lay);
		// The switches are stored in fields so their click handlers can swap the on and off
		// images.
		emailSwitch = (ImageView) settingDialog.findViewById(R.id.email_switch);
		mobileSwitch = (ImageView) settingDialog
				.findViewById(R.id.mobile_switch);
		if (mobile) {
			mobileSwitch.setBackgroundResource(R.drawable.on);
		} else {
			mobileSwitch.setBackgroundResource(R.drawable.off);
		}
		if (email) {
			emailSwitch.setBackgroundResource(R.drawable.on);
		} else {
			emailSwitch.setBackgroundResource(R.drawable.off);
		}
		Log.i("container width is", "," + container.getLayoutParams().width);
		Log.i("btnLay width is", "," + btnLay.getLayoutParams().width);
		Log.i("cancel btn width is", "," + cancelBtn.getLayoutParams().width);
		Log.i("set btn width is", "," + setBtn.getLayoutParams().width);

		// These point at the same EditTexts as emailET and mobileET; holding them in fields lets
		// RequestUserSettingTask fill in the server values after this method has built the dialog.
		emailInfoSetting = (TextView) settingDialog
				.findViewById(R.id.emailInfoSettingET);
		mobileInfoSetting = (TextView) settingDialog
				.findViewById(R.id.mobileInfoSettingET);

		statusTxt.setTypeface(Prefrences.Roboto_Regular(HomePage.this));
		cancelBtn.setTypeface(Prefrences.Roboto_Regular(HomePage.this));
		setBtn.setTypeface(Prefrences.Roboto_Regular(HomePage.this));

		// Shows the installed version name prefixed with "RG"; if the package lookup fails, the
		// text keeps its layout default.
		String version;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pInfo.versionName;
			appVersion.setText("RG" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Each tap flips the flag and its image together, so SaveSettings sends whatever the
		// switch shows.
		emailSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (email) {
					emailSwitch.setBackgroundResource(R.drawable.off);
					email = false;
				} else {
					email = true;
					emailSwitch.setBackgroundResource(R.drawable.on);
				}

			}
		});

		mobileSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mobile) {
					mobileSwitch.setBackgroundResource(R.drawable.off);
					mobile = false;
				} else {
					mobile = true;
					mobileSwitch.setBackgroundResource(R.drawable.on);
				}

			}
		});

		// Cancel only closes the dialog; flags toggled before it stay changed in memory but are
		// not sent.
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingDialog.dismiss();

			}
		});

		setBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				settingDialog.dismiss();
				// Reads the text before starting the task, because doInBackground reads these
				// fields off the UI thread.
				emailUpdate = emailET.getText().toString();
				mobileUpdate = mobileET.getText().toString();
				if (isInternetPresent) {
					SaveSettings saveSettings = new SaveSettings();
					saveSettings.execute("");
				} else
					Toast.makeText(getApplicationContext(),
							"You don't have internet connection.",
							Toast.LENGTH_LONG).show();

			}
		});

		settingDialog.show();

	}

	/**
	 * Posts the user's notification settings to the SOAP method SettingsUpdate and expects a
	 * primitive reply. Only a reply equal to "OK", ignoring case, counts as success; a null result
	 * or any other text shows an alert.
	 */
	private class SaveSettings extends
			AsyncTask<String, Void, SoapPrimitive> {

		private static final String METHOD = "SettingsUpdate";

		/**
		 * Holds the reply text or the exception message, used only for logging.
		 */
		private String resp;

		@Override
		protected SoapPrimitive doInBackground(String... params) {
			SoapPrimitive result = null;

			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD);
				pref = new Prefrences(HomePage.this);
				HashMap<String, String> userDetail = pref.getUserDetails();

				request.addProperty("apikey", "YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));
				request.addProperty("email", emailUpdate);
				request.addProperty("mobile", mobileUpdate);
				// The flags go as booleans; bySMS maps to mobile and byEmail maps to email.
				request.addProperty("bySMS", mobile);
				request.addProperty("byEmail", email);

				envelope.bodyOut = request;
				// dotNet makes ksoap2 serialise the request the way .NET web services expect.
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				try {
					// The SOAP action is the namespace, the service interface name and the method
					// name joined together.
					se.call("http://tempuri.org/" + "IRgWebService1/" + METHOD,
							envelope);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// If the call fails with a network or parse error, bodyIn is expected to remain
				// unset and result stays null, so onPostExecute shows the error alert.
				if (envelope.bodyIn != null) {
					Log.v("envelope body ", "," + envelope.bodyIn.toString());
					// A reply that is not a primitive, such as a fault, throws here; the outer
					// catch logs it and the task returns null.
					result = (SoapPrimitive) envelope.getResponse();
					resp = result.toString();
					Log.v("resp ", "," + resp);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resp = ex.getMessage();

			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(SoapPrimitive result) {
			// The loading dialog from onPreExecute closes whatever the outcome.
			Prefrences.dismissLoadingDialog();

			if (result != null) {
				Log.v("result of save settings api", "," + result);
				if (result.toString().equalsIgnoreCase("OK")) {
					
					JSONObject props = new JSONObject();
					try {
						props.put("SettingsUpdated", "true");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					mixpanel.track("Settings Update", props);
					
					Log.i("success", "success");
					Toast.makeText(getApplicationContext(), "Settings Saved",
							Toast.LENGTH_SHORT).show();

				} else {
					Prefrences.getAlertDialogWithMessage(HomePage.this,
							"Something went wrong");
				}
			} else {
				Prefrences.getAlertDialogWithMessage(HomePage.this,
						"Something went wrong");
			}

		}

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(HomePage.this, "Please Wait...");
		}
	}

	/**
	 * Fetches the user's stored settings from the SOAP method SettingsForUser and then opens the
	 * settings dialog filled with them. A null result, from a network failure or an exception,
	 * shows an alert instead.
	 */
	private class RequestUserSettingTask extends
			AsyncTask<String, Void, SoapObject> {

		private static final String METHOD = "SettingsForUser";

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD);
				pref = new Prefrences(HomePage.this);
				HashMap<String, String> userDetail = pref.getUserDetails();

				request.addProperty("apikey", "YOUR_API_KEY");
				request.addProperty("username", userDetail.get("Username"));

				envelope.bodyOut = request;
				envelope.dotNet = true;

				HttpTransportSE se = new HttpTransportSE(Prefrences.BASEURL);
				try {
					se.call("http://tempuri.org/" + "IRgWebService1/" + METHOD,
							envelope);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (envelope.bodyIn != null) {

					// The response is cast to a complex object; the outer catch turns a primitive
					// or a fault into a null result.
					result = (SoapObject) envelope.getResponse();

				}
			} catch (Exception e) {
				// result stays null, and onPostExecute shows the error on the main thread
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			Prefrences.dismissLoadingDialog();
			Log.v("result", "," + result);
			if (result != null) {
				
				JSONObject props = new JSONObject();
				try {
					props.put("SettingsView", "true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mixpanel.track("Settings Opened",props);
				
				// Boolean.parseBoolean gives true only for "true" in any case, so any other text
				// turns the flag off; a missing property keeps the previous value.
				if (result.hasProperty("ReceiveByEmail")) {
					email = Boolean.parseBoolean(result
							.getPropertyAsString("ReceiveByEmail"));
				}
				if (result.hasProperty("ReceiveBySMS")) {
					mobile = Boolean.parseBoolean(result
							.getPropertyAsString("ReceiveBySMS"));
				}
				// Must run after the flags are set, so the switch images match, and before the
				// text fields are filled, since settingDialog assigns emailInfoSetting and
				// mobileInfoSetting.
				settingDialog(HomePage.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				// an empty SOAP value arrives as "anyType{}"
				if (result.hasProperty("Email")) {
					emailInfoSetting
							.setText((result.getPropertyAsString("Email")
									.equals("anyType{}")) ? "" : result
									.getPropertyAsString("Email"));
				}
				if (result.hasProperty("Mobile")) {
					mobileInfoSetting
							.setText((result.getPropertyAsString("Mobile")
									.equals("anyType{}")) ? "" : result
									.getPropertyAsString("Mobile"));
				}

			} else {
				Prefrences
						.getAlertDialogWithMessage(HomePage.this,
								"Something went wrong");
			}

		}

		@Override
		protected void onPreExecute() {
			Prefrences.showLoadingDialog(HomePage.this, "Please Wait...");

		}
	}
}
