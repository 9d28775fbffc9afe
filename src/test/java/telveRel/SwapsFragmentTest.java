/*
 * Checks the swaps screen: its pager sorts the user's requests into approved, pending and rejected
 * pages, each with an empty notice when a page has none. It also recreates home while the swaps
 * load, and drives the add-swap form's calendar directly through addSwap.
 */
package telveRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CalendarView;

import com.lordedor.AppTestCase;
import com.lordedor.HomePage;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SwapsFragmentTest extends AppTestCase {

	@Test
	public void swapRequestsAreSortedByStatus() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		// Stored journal ids are cleared first, so finding them again below shows that loading the
		// swaps saves them.
		new Prefrences(app).saveSwapJournalIds(new HashSet<String>());
		click(home, R.id.swapsLay);
		ViewPager pager = loadedPager(home);
		assertFalse(shows(home.findViewById(R.id.no_swap_txt)));
		assertEquals(Set.of("101", "102", "104"), new Prefrences(app).getSwapJournalIds());

		View approved = pageRow(pager, 0, 0);
		assertEquals(listDate(LocalDate.now().minusDays(3)), text(approved, R.id.date_txt));
		assertEquals("0900-1700", text(approved, R.id.time_txt));
		// "Day : " keeps a trailing space here, unlike the schedule's "Day :".
		assertEquals("Day : ", text(approved, R.id.desc_txt));
		assertEquals(R.drawable.day_icon, icon(approved));
		assertEquals("Approved, Tom covers", note(approved));

		click(home, R.id.pending_txt);
		View pending = pageRow(pager, 1, 0);
		assertEquals("1300-2100", text(pending, R.id.time_txt));
		assertEquals(R.drawable.late_icon, icon(pending));
		assertEquals("Concert tickets", note(pending));

		// Page 2 is built by the pager only once a neighbouring page is current, hence the tab tap
		// first.
		click(home, R.id.rejected_txt);
		View rejected = pageRow(pager, 2, 0);
		assertEquals(R.drawable.night_icon, icon(rejected));
		assertEquals("No cover available", note(rejected));
	}

	@Test
	public void noSwapsSaySo() {
		HomePage home = openHome("2", "ben", "ben@example.org", "N");
		click(home, R.id.swapsLay);
		loadedPager(home);
		// Ben's empty approved and pending pages show their notices in the rv view.
		assertEquals("No Approved Swap", text(home.findViewById(R.id.rv), R.id.no_swap_txt));
		click(home, R.id.pending_txt);
		assertEquals("No Pending Swap", text(home.findViewById(R.id.rv), R.id.no_swap_txt));
	}

	@Test
	public void turningThePhoneWhileSwapsLoadKeepsTheAppRunning() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		click(home, R.id.swapsLay);
		// recreate replaces home while the swaps request is still running.
		home.recreate();
		// the new home's schedule is fetched after the swaps, on the same task queue
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The add-swap form's calendar, which the hidden add button would open. */
	@Test
	public void swapCalendarShowsAndSetsTheDay() {
		Locale.setDefault(new Locale("fi"));
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		click(home, R.id.swapsLay);
		loadedPager(home);
		((SwapsFragment) home.fr).addSwap(home, android.R.style.Theme_Translucent_NoTitleBar);
		Dialog form = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.date).performClick();
		Dialog calendarDialog = ShadowDialog.getLatestDialog();
		long shown = ((CalendarView) calendarDialog.findViewById(R.id.calendar)).getDate();
		assertCalendarShows(calendarDialog, shown);
		// Set without a tap keeps the date the calendar opened on.
		calendarDialog.findViewById(R.id.set_btn).performClick();
		assertEquals(new SimpleDateFormat("E, dd MMM yyy").format(shown),
				text(form.getWindow().getDecorView(), R.id.date));

		// Reopening the calendar and tapping a day 40 days ahead replaces that date.
		form.findViewById(R.id.date).performClick();
		calendarDialog = ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().plusDays(40);
		tapDay(calendarDialog, day);
		assertCalendarShows(calendarDialog, date(day));
		calendarDialog.findViewById(R.id.set_btn).performClick();
		assertEquals(new SimpleDateFormat("E, dd MMM yyy").format(date(day)),
				text(form.getWindow().getDecorView(), R.id.date));
	}
}
