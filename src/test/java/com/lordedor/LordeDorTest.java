/*
 * Starts the splash activity under different device states: no network, location providers on or
 * off, signed out and signed in. Signed in, it loads the user's swap types, leave types, swap
 * journal ids and first weekday before opening home; signed out, it opens the login screen.
 */
package com.lordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class LordeDorTest extends AppTestCase {

	@Test
	public void withoutNetworkOffersOnlyToClose() {
		// A null active network makes the splash see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		LordeDor splash = start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Internet not available"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted, after which the splash is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storesTheFixOrWarnsWithoutProviders() {
		ShadowLocationManager locations = shadowOf(
				(LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		launch();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		locations.simulateLocation(fix);
		// The fix reaches the listener only once the main looper runs; it is stored as strings,
		// e.g. 51.5 becomes "51.5".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("51.5", Prefrences.latitude);
		assertEquals("-0.12", Prefrences.longitude);

		// With both providers off, a fresh launch warns instead of waiting for a fix.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		launch();
		assertEquals("Your Device's GPS is Disable",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void notLoggedInOpensLogin() {
		LordeDor splash = launch();
		next(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loggedInLoadsTheUsersDataThenOpensHome() {
		loggedInAs("1", "anna", "anna@example.org", "Y");
		next(launch(), HomePage.class);

		assertEquals(2, Prefrences.arrSwapType.size());
		assertEquals("Give away shift", Prefrences.arrSwapType.get(1).value);
		assertEquals(3, Prefrences.arrLeaveType.size());
		assertEquals(1, Prefrences.arrLeaveType.get(0).key);
		assertEquals(java.util.Set.of("101", "102", "104"), new Prefrences(app).getSwapJournalIds());
		// The first weekday is kept as a string in the LordeDorPref preferences.
		assertEquals("2", app.getSharedPreferences("LordeDorPref", 0).getString("StartingDOW", null));
	}

	@Test
	public void refusedSwapRequestsStillOpenHome() {
		// a user the service doesn't know: it answers with a Fault
		loggedInAs("3", "carl", "carl@example.org", "N");
		// A fault on the swap requests must not stop the splash from opening home.
		next(launch(), HomePage.class);
	}
}
