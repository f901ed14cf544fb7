package vn.norlano.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks for this device's location updates while started; nothing here reads them (the callers
 * only start, stop and release). start is called once the location permission is granted;
 * without it (or without a location service) nothing is tracked.
 */
public class LocationUtils {

    private static final long MIN_TIME_MS = 60 * 1000L;
    private static final float MIN_DISTANCE_M = 100f;

    private static LocationUtils instance;

    private final LocationManager locationManager;
    private boolean started;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /**
     * Starts updates from the network and GPS providers (those the device has), reported on the
     * main looper. Calling it again while started does nothing.
     */
    public synchronized void start() {
        if (started || locationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M,
                            listener, Looper.getMainLooper());
                    started = true;
                }
            }
        } catch (SecurityException e) {
            // Permission withdrawn: no tracking.
            e.printStackTrace();
        }
    }

    /**
     * Stops the updates; start may be called again later.
     */
    public synchronized void stop() {
        if (started && locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        started = false;
    }

    /**
     * Stops the updates and drops the instance (MainActivity's onDestroy).
     */
    public void release() {
        stop();
        synchronized (LocationUtils.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
