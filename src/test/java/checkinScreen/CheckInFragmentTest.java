/*
 * Drives the check-in screen through the app's splash and HomePage against the test service. One
 * test feeds a network fix, then checks that the label and the recorded check-in carry it together
 * with the username. The other sends with no fix and expects the refusal toast and no recorded
 * check-in.
 */
package checkinScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lordedor.AppTestCase;
import com.lordedor.HomePage;
import com.lordedor.LordeDor;
import com.lordedor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

public class CheckInFragmentTest extends AppTestCase {

	@Test
	public void checksInWithTheCoordinatesTheSplashFound() {
		ShadowLocationManager locations = shadowOf(
				(LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Enabling the network provider lets the app's location request accept the network fix
		// simulated below.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		loggedInAs("1", "anna", "anna@example.org", "Y");
		LordeDor splash = launch();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(53.48);
		fix.setLongitude(-2.24);
		locations.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		HomePage home = next(splash, HomePage.class);

		click(home, R.id.checkinLay);
		assertEquals("Latitude: 53.48\nLongitude: -2.24",
				((TextView) home.findViewById(R.id.location_txt)).getText().toString());
		click(home, R.id.checkin_btn);
		waitForToast("Checked in.");
		// Each recorded check-in holds the username, latitude and longitude as they were sent.
		assertArrayEquals(new String[] { "anna", "53.48", "-2.24" }, service.checkIns.get(0));
	}

	@Test
	public void withoutCoordinatesTheRefusalShows() {
		// No fix is simulated, so the coordinates stay empty, as the test setup leaves them.
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		click(home, R.id.checkinLay);
		click(home, R.id.checkin_btn);
		waitForToast("Something went wrong");
		assertTrue(service.checkIns.isEmpty());
	}
}
