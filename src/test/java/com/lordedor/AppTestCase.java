package com.lordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ServiceStandIn;

/**
 * Runs the app under Robolectric against the SOAP service stand-in, started fresh for each test on
 * a free loopback port and saved as the app's service address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ServiceStandIn service;
	protected Application app;
	private final Locale locale = Locale.getDefault();

	@Before
	public void startService() throws IOException {
		app = RuntimeEnvironment.getApplication();
		service = ServiceStandIn.start(0, "stubs/server/service-data.txt");
		new Prefrences(app).saveBaseURLPref(service.url());
		Prefrences.latitude = "";
		Prefrences.longitude = "";
	}

	@After
	public void stopService() {
		service.stop();
		Locale.setDefault(locale);
	}

	protected void loggedInAs(String userId, String username, String email, String timeManagement) {
		new Prefrences(app).createLoginSession(userId, username, email, timeManagement);
	}

	/**
	 * Runs the main looper, its clock moving on as the real one does, while the app's tasks work in
	 * the background, until done.
	 */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the activity starts another of that type, and starts it as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the manifest's launcher activity, as a tap on the app's icon does. */
	protected LordeDor start() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LordeDor.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(LordeDor.class, launcher).setup().get();
	}

	/** Starts the app and waits past the splash. */
	protected LordeDor launch() {
		LordeDor splash = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return splash;
	}

	/** The logged-in user's way in: the splash chain, then HomePage with its schedule. */
	protected HomePage openHome(String userId, String username, String email, String timeManagement) {
		loggedInAs(userId, username, email, timeManagement);
		return next(launch(), HomePage.class);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Leave or Swaps screen's pager, once its requests are loaded. */
	protected static ViewPager loadedPager(HomePage home) {
		waitFor(() -> home.findViewById(R.id.pager) != null
				&& ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
		return (ViewPager) home.findViewById(R.id.pager);
	}

	/** Row of the pager's page, as its list draws it. */
	protected static View pageRow(ViewPager pager, int page, int position) {
		ListFragment list = (ListFragment) pager.getAdapter().instantiateItem(pager, page);
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/** A date as the lists show it, e.g. "Monday 1st March". */
	protected static String listDate(LocalDate day) {
		int d = day.getDayOfMonth();
		String suffix = d == 1 || d == 21 || d == 31 ? "st" : d == 2 || d == 22 ? "nd"
				: d == 3 || d == 23 ? "rd" : "th";
		return day.format(DateTimeFormatter.ofPattern("EEEE d'" + suffix + "' MMMM", Locale.getDefault()));
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The drawable resource that a row's shift-kind icon shows. */
	protected static int icon(View row) {
		return shadowOf(row.findViewById(R.id.color_img).getBackground()).getCreatedFromResId();
	}

	/** Taps a row's note button and gives the note that shows. */
	protected static String note(View row) {
		row.findViewById(R.id.option_lay).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the drawer's settings entry, then that item of its popup. */
	protected static void openPopupItem(HomePage home, int item) {
		home.findViewById(R.id.lay).findViewById(R.id.setting_lay).performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for an alert, not a loading dialog, and gives its message. */
	protected static String alertMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Checks the calendar dialog's header, month, day and year, against that date. */
	protected static void assertCalendarShows(Dialog calendarDialog, Object date) {
		View rv = calendarDialog.getWindow().getDecorView();
		assertEquals(new SimpleDateFormat("MMM dd yyyy").format(date),
				text(rv, R.id.month_txt) + " " + text(rv, R.id.date_txt) + " " + text(rv, R.id.year_txt));
	}

	/** Gives the calendar dialog's listener a tapped day; the view keeps the date it was set to. */
	protected static void tapDay(Dialog calendarDialog, LocalDate day) {
		CalendarView calendar = (CalendarView) calendarDialog.findViewById(R.id.calendar);
		CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
				ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
		listener.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
	}

	protected static Date date(LocalDate day) {
		return Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
	}

	protected static boolean shows(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
