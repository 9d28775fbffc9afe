package telveRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordedor.AppTestCase;
import com.lordedor.HomePage;
import com.lordedor.Prefrences;
import com.lordedor.R;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SwapsFragmentTest extends AppTestCase {

	@Test
	public void swapRequestsAreSortedByStatus() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		new Prefrences(app).saveSwapJournalIds(new HashSet<String>());
		click(home, R.id.swapsLay);
		ViewPager pager = loadedPager(home);
		assertFalse(shows(home.findViewById(R.id.no_swap_txt)));
		assertEquals(Set.of("101", "102", "104"), new Prefrences(app).getSwapJournalIds());

		View approved = pageRow(pager, 0, 0);
		assertEquals(listDate(LocalDate.now().minusDays(3)), text(approved, R.id.date_txt));
		assertEquals("0900-1700", text(approved, R.id.time_txt));
		assertEquals("Day : ", text(approved, R.id.desc_txt));
		assertEquals(R.drawable.day_icon, icon(approved));
		assertEquals("Approved, Tom covers", note(approved));

		click(home, R.id.pending_txt);
		View pending = pageRow(pager, 1, 0);
		assertEquals("1300-2100", text(pending, R.id.time_txt));
		assertEquals(R.drawable.late_icon, icon(pending));
		assertEquals("Concert tickets", note(pending));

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
		assertEquals("No Approved Swap", text(home.findViewById(R.id.rv), R.id.no_swap_txt));
		click(home, R.id.pending_txt);
		assertEquals("No Pending Swap", text(home.findViewById(R.id.rv), R.id.no_swap_txt));
	}
}
