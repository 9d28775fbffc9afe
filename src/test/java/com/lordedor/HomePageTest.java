/*
 * Drives the home screen under Robolectric: openHome signs in a given user, the side drawer
 * switches screens, and the settings dialog is fetched, saved and cancelled against the test
 * service. The drawer must be slid fully open with slideDrawer before its entries are tapped,
 * since nothing else advances its animation here. The settings tests reopen the dialog afterwards,
 * so what they read back comes from a fresh fetch.
 */
package com.lordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import checkinScreen.CheckInFragment;
import leaveScreen.LeaveFragment;
import scheduleScreen.ScheduleFragment;
import telveRel.SwapsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomePageTest extends AppTestCase {

	/**
	 * Checks the three things a screen switch changes together: the fragment held in home.fr, the
	 * title text and the top bar's background colour, which must be a ColorDrawable for the cast
	 * to work.
	 */
	private static void assertScreen(HomePage home, Class<?> screen, String title, int colour) {
		assertTrue(screen.isInstance(home.fr));
		assertEquals(title, home.statusTxt.getText().toString());
		assertEquals(home.getResources().getColor(colour),
				((ColorDrawable) home.topBarLay.getBackground()).getColor());
	}

	/** Robolectric draws no frames: each step here does what a frame's drawing does for the drawer. */
	private static void slideDrawer(HomePage home, boolean open) {
		waitFor(() -> {
			home.dLayout.computeScroll();
			// Open means fully open; closed is tested with isDrawerVisible instead, so the wait
			// lasts until the drawer has slid completely off screen rather than just started
			// closing.
			return open ? home.dLayout.isDrawerOpen(home.lay) : !home.dLayout.isDrawerVisible(home.lay);
		});
	}

	@Test
	public void drawerSwitchesScreensAndHighlightsTheCurrentOne() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		assertTrue(shows(home.checkinLay));
		click(home, R.id.menu_lay);
		slideDrawer(home, true);

		click(home, R.id.leaveLay);
		assertScreen(home, LeaveFragment.class, "Leave", R.color.leave_red);
		assertTrue(shows(home.addLay));
		loadedPager(home);
		click(home, R.id.swapsLay);
		assertScreen(home, SwapsFragment.class, "Swaps", R.color.day);
		loadedPager(home);
		click(home, R.id.checkinLay);
		assertFalse(home.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof SwapsFragment.SwapDetailsFragment));
		assertScreen(home, CheckInFragment.class, "Check-In", R.color.checkin_darkblue);
		assertTrue(shows(home.searchLay));
		click(home, R.id.scheduleLay);
		assertScreen(home, ScheduleFragment.class, "Next Shifts", R.color.schedule_blue);
		// This tap is made with the drawer still open; the wait below then confirms the tap closed
		// it, and reopening shows which entry is highlighted.
		click(home, R.id.leaveLay);

		slideDrawer(home, false);
		click(home, R.id.menu_lay);
		slideDrawer(home, true);
		// The chosen entry, Leave, gets its red text and pressed icon art, while the others, such
		// as Schedule, fall back to grey.
		assertEquals(home.getResources().getColor(R.color.leave_red), home.leaveTxt.getCurrentTextColor());
		assertEquals(home.getResources().getColor(R.color.text_color_grey),
				home.scheduleTxt.getCurrentTextColor());
		assertEquals(R.drawable.leave_onclick, shadowOf(home.leaveImg.getBackground()).getCreatedFromResId());
	}

	@Test
	public void checkInIsHiddenWithoutTimeManagement() {
		// The last openHome argument is "N" here, and with it the check-in entry stays hidden.
		HomePage home = openHome("2", "ben", "ben@example.org", "N");
		assertFalse(shows(home.checkinLay));
	}

	private static Dialog openSettings(HomePage home) {
		openPopupItem(home, R.id.setting_txt);
		// The latest dialog can first be the loading one, so the wait ends only once the settings'
		// set button is found in it.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.set_btn) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static int switchArt(Dialog dialog, int id) {
		// Which drawable the switch background was built from is how on or off shows, e.g.
		// R.drawable.on.
		return shadowOf(((ImageView) dialog.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsAreFetchedSavedAndShownAgain() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		Dialog settings = openSettings(home);
		assertEquals("anna@example.org", text(settings.findViewById(R.id.rv), R.id.emailInfoSettingET));
		assertEquals("07700900001", text(settings.findViewById(R.id.rv), R.id.mobileInfoSettingET));
		assertEquals(R.drawable.on, switchArt(settings, R.id.email_switch));
		assertEquals(R.drawable.off, switchArt(settings, R.id.mobile_switch));
		assertEquals("RG1.0", text(settings.findViewById(R.id.rv), R.id.app_version));

		((EditText) settings.findViewById(R.id.emailInfoSettingET)).setText("anna@ward.org");
		settings.findViewById(R.id.mobile_switch).performClick();
		settings.findViewById(R.id.set_btn).performClick();
		waitForToast("Settings Saved");

		// Reopening fetches the settings again, so the new email and switch state must have been
		// saved.
		settings = openSettings(home);
		assertEquals("anna@ward.org", text(settings.findViewById(R.id.rv), R.id.emailInfoSettingET));
		assertEquals(R.drawable.on, switchArt(settings, R.id.mobile_switch));
	}

	@Test
	public void cancelSendsNothing() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		Dialog settings = openSettings(home);
		((EditText) settings.findViewById(R.id.emailInfoSettingET)).setText("other@example.org");
		settings.findViewById(R.id.cancel_btn).performClick();
		assertFalse(settings.isShowing());

		// The email still matches the one the service gave, so the edit was dropped.
		assertEquals("anna@example.org", text(openSettings(home).findViewById(R.id.rv), R.id.emailInfoSettingET));
	}

	@Test
	public void failingServiceShowsAnError() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		service.stop();
		openPopupItem(home, R.id.setting_txt);
		assertEquals("Something went wrong", alertMessage());
	}

	@Test
	public void refusedSettingsFetchShowsOneError() {
		// a user the service doesn't know: it answers with a Fault, the schedule's first
		HomePage home = openHome("3", "carl", "carl@example.org", "N");
		// Waits for the alert raised while home opened, so the count below starts after it.
		alertMessage();
		long before = alerts();
		openPopupItem(home, R.id.setting_txt);
		// The last progress dialog shown is the settings' loading one; once it is hidden the fetch
		// has finished.
		Dialog loading = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog).reduce((first, last) -> last).get();
		waitFor(() -> !loading.isShowing());
		// Exactly one more alert: a refused fetch must not raise two.
		assertEquals(before + 1, alerts());
	}

	private static long alerts() {
		// ProgressDialog extends AlertDialog, so it is filtered out to count only real alerts.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count();
	}
}
