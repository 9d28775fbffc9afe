/*
 * Checks the schedule list built from the user's shifts: each row's date, times, label, place,
 * shift icon, note and whether the swap option shows. It also feeds the adapter a start time
 * without seconds, sends a swap request from a row, and stops the service to see the error alert.
 */
package scheduleScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.AppTestCase;
import com.lordedor.HomePage;
import com.lordedor.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import telveRel.SwapsFragment;

public class ScheduleFragmentTest extends AppTestCase {

	private ListView shifts(HomePage home) {
		ListView list = (ListView) home.findViewById(R.id.schedule_list);
		// The adapter is set only once the shifts have loaded, so waiting for it waits for the
		// fetch.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row each time.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsTheUsersShifts() {
		ListView list = shifts(openHome("1", "anna", "anna@example.org", "Y"));
		assertEquals(10 - 2, list.getAdapter().getCount());

		// Row 2 is tomorrow's day shift, still ahead, so the swap setting shows and no swap icon.
		View tomorrow = row(list, 2);
		assertEquals(listDate(LocalDate.now().plusDays(1)), text(tomorrow, R.id.date_txt));
		assertEquals("0900-1700", text(tomorrow, R.id.time_txt));
		assertEquals("Day :", text(tomorrow, R.id.desc_txt));
		assertEquals("at Ward A", text(tomorrow, R.id.status_txt));
		assertEquals(R.drawable.day_icon, icon(tomorrow));
		assertFalse(shows(tomorrow.findViewById(R.id.swaped_icon)));
		assertTrue(shows(tomorrow.findViewById(R.id.setting_lay)));
		assertEquals("Bring your new badge", note(tomorrow));

		// Row 3 shows the swapped mark and hides its options.
		View late = row(list, 3);
		assertEquals("at Default", text(late, R.id.status_txt));
		assertEquals(R.drawable.late_icon, icon(late));
		assertTrue(shows(late.findViewById(R.id.swaped_icon)));
		assertFalse(shows(late.findViewById(R.id.option_lay)));

		// A past night shift, row 1, offers no swap setting; its time runs past midnight,
		// 2100-0700.
		View pastNight = row(list, 1);
		assertEquals(R.drawable.night_icon, icon(pastNight));
		assertEquals("2100-0700", text(pastNight, R.id.time_txt));
		assertFalse(shows(pastNight.findViewById(R.id.setting_lay)));

		View leave = row(list, 6);
		assertEquals(R.drawable.leave_icon, icon(leave));
		assertFalse(shows(leave.findViewById(R.id.setting_lay)));
	}

	@Test
	public void aShiftStartWithoutSecondsStillShows() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		// One bean whose start, "2030-01-02T09:00", has no seconds while its end has them; the
		// date must still show.
		ScheduleListAdapter adapter = new ScheduleListAdapter(home, new ArrayList<ScheduleInfoBean>(List.of(
				new ScheduleInfoBean("109", "2030-01-02T09:00", "2030-01-02T17:00:00", "Day", "Ward A", false, "N", ""))));
		View row = adapter.getView(0, null, shifts(home));
		assertEquals(listDate(LocalDate.of(2030, 1, 2)), text(row, R.id.date_txt));
	}

	@Test
	public void requestSwapOnAComingShiftShowsAsPending() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		// Row 4's setting opens the swap dialog for the afternoon shift.
		row(shifts(home), 4).findViewById(R.id.setting_lay).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1200-2000", ((TextView) dialog.findViewById(R.id.time)).getText().toString());
		assertEquals("Afternoon", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
		((EditText) dialog.findViewById(R.id.infor_et)).setText("Dentist");
		dialog.findViewById(R.id.submit_txt).performClick();
		waitForToast("Swap request sent.");

		home.findViewById(R.id.swapsLay).performClick();
		loadedPager(home);
		// The new request follows the pending one already there.
		assertEquals(2, SwapsFragment.pendingSwap.size());
		assertEquals("Dentist", SwapsFragment.pendingSwap.get(1).notes);
		assertEquals("Afternoon", SwapsFragment.pendingSwap.get(1).description);
	}

	@Test
	public void failingServiceShowsAnError() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		// The list is loaded first, so only the refetch from tapping Schedule meets the stopped
		// service.
		shifts(home);
		service.stop();
		click(home, R.id.scheduleLay);
		assertEquals("Something went wrong", alertMessage());
	}
}
