package com.lordedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import leaveScreen.LeaveTypeBean;

/**
 * The app's session, kept in SharedPreferences, and the values and helpers that every screen
 * shares.
 */
public class Prefrences {

	/** Address of the organisation's SOAP service, saved at login. */
	public static String BASEURL = "";
	public static String userId, userName, userEmail;
	/** Device coordinates found by the splash screen; empty until a fix arrives. */
	public static String latitude = "", longitude = "";
	public static ArrayList<LeaveTypeBean> arrSwapType = new ArrayList<LeaveTypeBean>();
	public static ArrayList<LeaveTypeBean> arrLeaveType = new ArrayList<LeaveTypeBean>();
	public static int deviceHeight;

	private static ProgressDialog progressDialog;

	private static final String PREF_NAME = "LordeDorPref";
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String KEY_USER_ID = "UserId";
	private static final String KEY_USERNAME = "Username";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_TIME_MANAGEMENT = "hastimemanagement";
	private static final String KEY_BASE_URL = "BaseURL";
	private static final String KEY_STARTING_DOW = "StartingDOW";
	private static final String KEY_SWAP_JOURNAL_IDS = "SwapJournalIds";

	SharedPreferences pref;
	Editor editor;

	public Prefrences(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/** Stores the user that the service authenticated and starts the session. */
	public void createLoginSession(String userId, String username, String email,
			String hasTimeManagement) {
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_USER_ID, userId);
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_EMAIL, email);
		editor.putString(KEY_TIME_MANAGEMENT, hasTimeManagement);
		editor.commit();
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
		user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		user.put(KEY_TIME_MANAGEMENT, pref.getString(KEY_TIME_MANAGEMENT, ""));
		return user;
	}

	/** Ends the session. The service address stays for the next login. */
	public void logoutUser() {
		editor.remove(IS_LOGIN).remove(KEY_USER_ID).remove(KEY_USERNAME).remove(KEY_EMAIL)
				.remove(KEY_TIME_MANAGEMENT).remove(KEY_SWAP_JOURNAL_IDS);
		editor.commit();
	}

	public void saveBaseURLPref(String url) {
		editor.putString(KEY_BASE_URL, url);
		editor.commit();
	}

	public String getBaseURLPref() {
		return pref.getString(KEY_BASE_URL, "");
	}

	public void saveStartingDOW(String day) {
		editor.putString(KEY_STARTING_DOW, day);
		editor.commit();
	}

	public void saveSwapJournalIds(Set<String> journalIds) {
		editor.putStringSet(KEY_SWAP_JOURNAL_IDS, journalIds);
		editor.commit();
	}

	public Set<String> getSwapJournalIds() {
		return pref.getStringSet(KEY_SWAP_JOURNAL_IDS, new HashSet<String>());
	}

	public static Typeface Roboto_Regular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	}

	public static Typeface Roboto_Medium(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
	}

	public static Typeface Roboto_Bold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
	}

	public static Typeface Roboto_Light(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
	}

	public static Typeface Roboto_Thin(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
	}

	public static void showLoadingDialog(Context context, String message) {
		dismissLoadingDialog();
		progressDialog = ProgressDialog.show(context, "", message, true, false);
	}

	/** Safe when no dialog shows; from a background thread the dismissal is posted to its window. */
	public static void dismissLoadingDialog() {
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** An alert with an OK button. */
	public static void getAlertDialogWithMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	/** Shows a note (a shift's or a request's) under its title. */
	public static void shiftMessageDialog(Activity activity, String message, String title,
			int theme) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** Whole days from the date part of start to that of end, both "yyyy-MM-ddTHH:mm:ss". */
	public static String getDateDifference(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long millis = format.parse(end.substring(0, end.indexOf("T"))).getTime()
					- format.parse(start.substring(0, start.indexOf("T"))).getTime();
			return String.valueOf(TimeUnit.MILLISECONDS.toDays(millis));
		} catch (ParseException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/** "HHmm-HHmm" from the time parts of two date-times, for schedule and swap rows. */
	public static String getHoursfromDate(String startDt, String endDt) {
		// Keeps the text between the first 'T' and the last ':', dropping the seconds, then
		// removes the remaining colon. Start "…T09:30:00" and end "…T17:00:00" give "0930-1700".
		startDt = startDt.substring(startDt.indexOf("T") + 1, startDt.lastIndexOf(":"));
		endDt = endDt.substring(endDt.indexOf("T") + 1, endDt.lastIndexOf(":"));
		return ((startDt + "-" + endDt).replaceAll("[\\:]", ""));
	}

	/** The smallest dialog, placed at the row's position on the screen; it offers no action. */
	public static void itemOptionDialog(Activity activity, int[] location) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = location[0];
		wmlp.y = location[1];
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
