package com.lordedor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Asks the enabled GPS and network providers for a fix and hands the first one to the caller's
 * LocationResult. Without a fix within TIMEOUT ms it hands on the last known location, which may
 * be null.
 */
public class MyLocation {

	private static final long TIMEOUT = 20000;

	LocationManager lm;
	LocationResult locationResult;
	boolean gps_enabled = false;
	boolean network_enabled = false;
	Handler handler = new Handler();

	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// no provider is enabled, so no fix can come
		if (!gps_enabled && !network_enabled) {
			return false;
		}

		if (gps_enabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		if (network_enabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		handler.postDelayed(getLastLocation, TIMEOUT);
		return true;
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			handler.removeCallbacks(getLastLocation);
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	Runnable getLastLocation = new Runnable() {
		@Override
		public void run() {
			lm.removeUpdates(locationListener);

			Location gps_loc = null, net_loc = null;
			if (gps_enabled) {
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (network_enabled) {
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			// the newer of the two last known fixes
			if (gps_loc != null && net_loc != null) {
				locationResult.gotLocation(gps_loc.getTime() > net_loc.getTime() ? gps_loc : net_loc);
			} else {
				locationResult.gotLocation(gps_loc != null ? gps_loc : net_loc);
			}
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
