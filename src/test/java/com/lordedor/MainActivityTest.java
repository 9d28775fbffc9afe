/*
 * Logs in through the login screen reached from the splash, checks that empty or wrong credentials
 * are turned away, and logs out from home's popup menu. A right login returns through the splash,
 * which then opens home.
 */
package com.lordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	private MainActivity loginScreen() {
		// Not signed in, the splash goes on to the login screen.
		return next(launch(), MainActivity.class);
	}

	private static void logIn(MainActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.username_et)).setText(username);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		click(login, R.id.login_btn);
	}

	@Test
	public void rightPasswordReachesHomeThroughTheSplash() {
		MainActivity login = loginScreen();
		// The base URL field starts out holding the test service's address.
		assertEquals(service.url(), ((EditText) login.findViewById(R.id.base_url_et)).getText().toString());
		logIn(login, "anna", "anna-pass");

		HomePage home = next(next(login, LordeDor.class), HomePage.class);
		assertTrue(login.isFinishing());
		assertEquals("anna", ((TextView) home.findViewById(R.id.username)).getText().toString());
		assertEquals("anna@example.org", ((TextView) home.findViewById(R.id.useremail)).getText().toString());
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		MainActivity login = loginScreen();
		// An empty password is caught before any request: a toast, no alert.
		logIn(login, "anna", "");
		assertEquals("Please enter username and password.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		logIn(login, "anna", "wrong");
		assertEquals("Invalid username or password", alertMessage());
		// A refused login leaves the user signed out and starts no activity.
		assertFalse(new Prefrences(app).isLoggedIn());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutEndsTheSessionAndOpensLogin() {
		HomePage home = openHome("1", "anna", "anna@example.org", "Y");
		openPopupItem(home, R.id.logout_txt);

		// Logout clears the signed-in state before opening the login screen and finishing home.
		assertFalse(new Prefrences(app).isLoggedIn());
		next(home, MainActivity.class);
		assertTrue(home.isFinishing());
	}
}
