package com.e2g2.E2G2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.e2g2.E2G2.models.City;
import com.e2g2.E2G2.models.User;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;
import java.util.List;

/**
 * The application: settings, the chosen city, the signed-in user, the device location, the API
 * and the event bus.
 */
public class E2G2Application extends Application {
    /**
     * Thrown when a request needs the device location and none is known.
     */
    public static class LocationUnavailableException extends Exception {
        public LocationUnavailableException() {
            super("The device location is not available");
        }
    }

    public enum TrackerName {
        APP_TRACKER
    }

    private static E2G2Application instance;
    // Timer threads post events too, so the bus accepts posts from any thread.
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private API api;
    private List<City> cities;
    private User currentUser;
    private Location location;
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public static E2G2Application getInstance() {
        return instance;
    }

    public static Bus BUS() {
        return BUS;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The share screens' Facebook dialogs need the SDK set up first.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public synchronized API getAPI() {
        if (api == null) {
            api = new API(getString(R.string.api_site), getString(R.string.api_client_id),
                    getString(R.string.api_client_secret));
        }
        return api;
    }

    public int getCityId() {
        return getPreferences().getInt("city_id", 0);
    }

    public String getCityName() {
        return getPreferences().getString("city_name", null);
    }

    public String getCityLogo() {
        return getPreferences().getString("city_logo", null);
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public String getRegistrationId() {
        return getPreferences().getString("registration_id", "");
    }

    public void storeRegistrationId(String registrationId) {
        getPreferences().edit().putString("registration_id", registrationId).commit();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the newest known fix of the device's location providers and then calls the listener
     * back on the main thread with it (null when none is known).
     */
    public void updateLocation(final TaskListener listener) {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getProviders(true)) {
            try {
                Location fix = lm.getLastKnownLocation(provider);
                if (fix != null && (location == null || fix.getTime() > location.getTime())) {
                    location = fix;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.taskCompleted(location);
                }
            });
        }
    }

    public Location getLocation() throws LocationUnavailableException {
        if (location == null) {
            throw new LocationUnavailableException();
        }
        return location;
    }

    /**
     * The text size, in sp, of detail screens, as chosen in the settings.
     */
    public float getDetailsTextSize() {
        return Float.parseFloat(getPreferences().getString("details_text_size", "16"));
    }

    public synchronized Tracker getTracker(TrackerName name) {
        Tracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(name.name());
            trackers.put(name, tracker);
        }
        return tracker;
    }
}
