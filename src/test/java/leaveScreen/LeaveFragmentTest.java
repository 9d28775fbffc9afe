/*
 * Tests the leave screen: its pager splits the user's requests into approved, pending and rejected
 * pages, and an add form sends a new request. Dates in the form come from a calendar dialog, which
 * pickDate and tapDay fill as a tap would; the form then checks the order of the dates and that
 * they aren't past before sending.
 */
package leaveScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordedor.AppTestCase;
import com.lordedor.HomePage;
import com.lordedor.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveFragmentTest extends AppTestCase {

	private static ViewPager leaveScreen(HomePage home) {
		click(home, R.id.leaveLay);
		return loadedPager(home);
	}

	@Test
	public void leaveRequestsAreSortedByStatus() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		ViewPager pager = leaveScreen(home);

		// pageRow takes a page and a row: page 0 holds approved requests, 1 pending and 2
		// rejected.
		View approved = pageRow(pager, 0, 0);
		assertEquals("1 Days", text(approved, R.id.time_txt));
		assertEquals("Annual Leave", text(approved, R.id.desc_txt));
		assertEquals(R.drawable.day_icon, icon(approved));
		assertEquals("Enjoy your day off", note(approved));

		View pending = pageRow(pager, 1, 0);
		assertEquals(listDate(LocalDate.now().plusDays(21)), text(pending, R.id.date_txt));
		assertEquals("3 Days", text(pending, R.id.time_txt));
		assertEquals(R.drawable.late_icon, icon(pending));
		assertEquals("Half day first", note(pending));

		// A ViewPager builds only pages next to the current one by default, so the rejected tab is
		// selected before page 2 is read.
		click(home, R.id.rejected_txt);
		View rejected = pageRow(pager, 2, 0);
		assertEquals(R.drawable.night_icon, icon(rejected));
		assertEquals("Not enough staff that week", note(rejected));
	}

	@Test
	public void emptyTabsSaySo() {
		HomePage home = openHome("2", "ben", "ben@example.org", "N");
		leaveScreen(home);
		click(home, R.id.approved_txt);
		assertEquals("No Approved Leave", text(home.findViewById(R.id.content), R.id.no_leave_txt));
		click(home, R.id.rejected_txt);
		assertEquals("No Rejected Leave", text(home.findViewById(R.id.content), R.id.no_leave_txt));
		click(home, R.id.pending_txt);
		// On the pending tab the empty notice is hidden.
		assertFalse(shows(home.findViewById(R.id.no_leave_txt)));
	}

	/** Opens the calendar from a date field, picks that day as a user's tap does, and sets it. */
	private static void pickDate(Dialog form, int field, LocalDate day) {
		form.findViewById(field).performClick();
		Dialog calendarDialog = ShadowDialog.getLatestDialog();
		CalendarView calendar = (CalendarView) calendarDialog.findViewById(R.id.calendar);
		// setDate alone doesn't fire the calendar's date listener, so it only brings the day into
		// view; tapDay then makes the selection the form reads.
		calendar.setDate(date(day).getTime());
		tapDay(calendarDialog, day);
		calendarDialog.findViewById(R.id.set_btn).performClick();
	}

	private static Dialog addForm(HomePage home) {
		click(home, R.id.add_lay);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newLeaveIsSentAndShowsAsPending() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		leaveScreen(home);
		Dialog form = addForm(home);
		pickDate(form, R.id.start_date, LocalDate.now().plusDays(30));
		pickDate(form, R.id.end_date, LocalDate.now().plusDays(31));
		((Spinner) form.findViewById(R.id.leave_type)).setSelection(1);
		// The spinner reports its new selection through posted work, so the main looper is idled
		// before submitting.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.infor_et)).setText("Wedding");
		form.findViewById(R.id.submit_txt).performClick();
		waitForToast("Leave request sent.");

		leaveScreen(home);
		// The service's one pending request stays first and the new one follows it; type index 1
		// is sent as Sick Leave.
		assertEquals(2, LeaveFragment.pendingLeaves.size());
		LeaveRequestBean added = LeaveFragment.pendingLeaves.get(1);
		assertEquals("Sick Leave", added.reason);
		assertEquals("Wedding", added.notes);
		// Days 30 to 31 count both ends, giving 2 Days.
		assertEquals("2 Days", text(pageRow(loadedPager(home), 1, 1), R.id.time_txt));
	}

	@Test
	public void calendarShowsAndStoresTheTappedDay() {
		// A Finnish default locale checks that the shown and stored dates follow the device
		// locale, as the expected text is formatted with it too.
		Locale.setDefault(new Locale("fi"));
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		leaveScreen(home);
		Dialog form = addForm(home);
		form.findViewById(R.id.start_date).performClick();
		Dialog calendarDialog = ShadowDialog.getLatestDialog();
		// The date the calendar opens on is what it must show before any tap.
		long shown = ((CalendarView) calendarDialog.findViewById(R.id.calendar)).getDate();
		assertCalendarShows(calendarDialog, shown);

		LocalDate day = LocalDate.now().plusDays(40);
		tapDay(calendarDialog, day);
		assertCalendarShows(calendarDialog, date(day));
		calendarDialog.findViewById(R.id.set_btn).performClick();
		assertEquals(new SimpleDateFormat("E, dd MMM yyy").format(date(day)),
				text(form.getWindow().getDecorView(), R.id.start_date));
	}

	@Test
	public void wrongDatesAreRefused() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		leaveScreen(home);
		Dialog form = addForm(home);
		// Only a start date: the form asks for proper dates.
		pickDate(form, R.id.start_date, LocalDate.now().plusDays(5));
		form.findViewById(R.id.submit_txt).performClick();
		assertEquals("Please give a proper date to submit leave.", ShadowToast.getTextOfLatestToast());

		// An end one day before the start is refused next, then a start in the past.
		pickDate(form, R.id.end_date, LocalDate.now().plusDays(4));
		form.findViewById(R.id.submit_txt).performClick();
		assertEquals("End date cannot be before leave start date!", ShadowToast.getTextOfLatestToast());

		pickDate(form, R.id.start_date, LocalDate.now().minusDays(1));
		form.findViewById(R.id.submit_txt).performClick();
		assertEquals("You can't apply a leave for past date!", ShadowToast.getTextOfLatestToast());
	}
}
