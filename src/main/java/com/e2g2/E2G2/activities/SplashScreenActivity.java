/*
 * Shows the splash screen while it prepares push registration and the current city, then opens
 * HomeActivity. onCreate starts a Mint session on a separate thread. When Google Play services are
 * usable and no registration id is stored, it registers the device for messaging in the
 * background. Each onResume checks connectivity, refreshes the location, and then either loads the
 * fixed city named in resources or fetches a city list, which handleCityLoadTask retries before
 * asking the user to pick. The chosen city is saved to shared preferences before home opens, and
 * the active flag keeps the picker hidden while the screen is not visible.
 */
package com.e2g2.E2G2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CitiesSpinnerAdapter;
import com.e2g2.E2G2.models.City;
import com.e2g2.E2G2.models.User;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCitiesTask;
import com.e2g2.E2G2.tasks.GetCityTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends Activity {
    private static final String TAG = "SplashScreenActivity";

    /**
     * True between onStart and onStop; setLocationDialog shows its picker only while this flag is
     * set.
     */
    protected boolean active = false;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Messaging registration id, read from the application in onCreate and replaced when
     * background registration succeeds.
     */
    String regid;
    /**
     * Count passed to every GetCitiesTask created here.
     */
    private int cityOptionCount = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Mint session starts off the main thread, so the layout and the checks below do not
        // wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start mint for current activity
                Mint.initAndStartSession(SplashScreenActivity.this, getString(R.string.mint_api_key));
            }
        }).start();
        setContentView(R.layout.activity_splash_image);
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = E2G2Application.getInstance().getRegistrationId();
            Log.d("gcm", "registration_id=" + regid);
            // Registers only when the application holds no id; a stored id is kept as it is.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Returns true only on SUCCESS. A recoverable problem shows the Play services resolution
     * dialog and an unsupported device finishes the activity; both return false, so onCreate skips
     * registration.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        // Registration needs the network, so it runs in doInBackground; the returned message only
        // reports the new id or the IOException text.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SplashScreenActivity.this);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // The id is stored before the backend upload, so it stays saved even if
                    // sendRegistrationIdToBackend fails.
                    E2G2Application.getInstance().storeRegistrationId(regid);
                    sendRegistrationIdToBackend();
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Any exception from the upload is printed and swallowed, so a failed upload never cuts the
     * background registration short.
     */
    private void sendRegistrationIdToBackend() {
        try {
            User.putRegistrationId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        E2G2Application app = E2G2Application.getInstance();
        // Without a network, only the error alert appears, and its Ok button finishes the
        // activity; no city load starts.
        if (!app.isNetworkConnected()) {
            alertError("This application requires internet connectivity.");
        }else {
            // Location is refreshed on every resume; the callback only logs, and city loading
            // starts without waiting for it.
            E2G2Application.getInstance().updateLocation(new TaskListener() {
                @Override
                public void taskCompleted(Object result) {
                    Log.d(TAG, "Location updated successfully");
                }
            });

            // if the city can't be changed, load the predefined city instead of the city list

            if (!getResources().getBoolean(R.bool.canChangeCity)){
                // The city_id string resource must parse as an int, or parseInt throws
                // NumberFormatException here.
                final int cityId = Integer.parseInt(getString(R.string.city_id));
                GetCityTask getCityTask = new GetCityTask(this, cityId, new TaskListener() {
                    @Override
                    public void taskCompleted(Object result) {
                        // Only a City result moves on; any other result leaves the splash screen
                        // showing.
                        if (result instanceof City) {
                            final City city = (City) result;
                            saveCurrentCity(city);
                            dismissSplashScreen();
                        }
                    }
                });
                getCityTask.execute();
            }else{
                // The count starts at zero here; handleCityLoadTask counts the further attempts
                // itself.
                GetCitiesTask loadTask = new GetCitiesTask(this,cityOptionCount,new TaskListener() {
                    @Override
                    public void taskCompleted(Object result) {
                        // The user picks a city from the list, which is retried when it fails.
                        handleCityLoadTask(result, 0);
                    }
                });
                loadTask.execute();
            }
        }
    }

    /**
     * Finishing after startActivity keeps the splash off the back stack, so Back from home does
     * not return to it.
     */
    private void dismissSplashScreen()
    {
        Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Used after repeated city load failures: Ok finishes the activity, and the second button runs
     * apiTask to try loading again.
     */
    protected void alertError(String message, @NonNull final ApiTask apiTask){

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.E2G2_Dialog)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("Sorry")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("Choose \u0421ity", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        apiTask.execute();
                    }
                }).create();
        // show throws BadTokenException when the activity's window is no longer valid, for example
        // after the activity has finished; the activity then just finishes.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Single-button variant whose only choice, Ok, finishes the activity; here show is not guarded
     * against BadTokenException.
     */
    protected void alertError(String message){

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.E2G2_Dialog)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("Sorry")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Handle the loading of the cities list via api calls
     * @param response object returned from the GetCities task
     */
    public void handleCityLoadTask(Object response, final int retryCount) {
        // Only an ArrayList is taken as a city list; any other response counts as a failed load.
        ArrayList<City> cities = null;
        if (response instanceof ArrayList) {
            cities = (ArrayList<City>) response;
            // Stored in the application even when the list is empty.
            E2G2Application.getInstance().setCities(cities);
        }
        // One or more cities opens the picker; an empty or missing list goes to the retry branch.
        if (cities != null && cities.size() >= 1) {
            setLocationDialog(cities,R.string.select_city, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialog, int whichButton) {
                    // setLocationDialog passes a null dialog when it selects the fixed city
                    // itself, so the null check is needed.
                    if (dialog != null)
                        dialog.dismiss();

                    dismissSplashScreen();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialog, int whichButton) {
                    if (dialog != null)
                        dialog.dismiss();

                    // Cancelling the picker ends the whole process, not just this activity.
                    System.exit(0);
                }
            });
        } else {
            // retryCount counts the retries already made. The first load fails at 0, fetches then
            // run with 1, 2 and 3, and a failure at 3 shows the alert, so four fetches happen in
            // all.
            if (retryCount >= 3) {
                // This task is built but not started; alertError runs it only if the user asks,
                // and its callback restarts the count at 0.
                GetCitiesTask loadTask = new GetCitiesTask(this, cityOptionCount,
                        new TaskListener() {
                            @Override
                            public void taskCompleted(Object result) {
                                handleCityLoadTask(result, 0);
                            }
                        });
                alertError("E2G2 is not currently available in your area, or you may not have GPS enabled", loadTask);
            } else {
                // Below the limit, the fetch is repeated at once with the count raised by one.
                GetCitiesTask loadTask = new GetCitiesTask(this, cityOptionCount,
                        new TaskListener() {
                    @Override
                    public void taskCompleted(Object result) {
                        handleCityLoadTask(result, retryCount + 1);
                    }
                });
                loadTask.execute();
            }
        }
    }

    /**
     * Either picks the fixed city without asking or shows a city list; in both cases the city is
     * saved before save runs.
     */
    public void setLocationDialog(@NonNull final List<City> cities, int title, @NonNull final DialogInterface.OnClickListener save, @NonNull final DialogInterface.OnClickListener cancel) {

        // When the city cannot be changed and city_id is nonzero, the matching city is taken
        // directly and save gets a null dialog plus that city's list index. For example, if
        // city_id matches the third city, the index is 2.
        if (!getResources().getBoolean(R.bool.canChangeCity)){
            final int cityId = Integer.parseInt(getString(R.string.city_id));
            if (cityId != 0) {
                City selectedCity = null;
                for (City city : cities) {
                    if (city.getId() == cityId)
                    {
                        selectedCity =  city;
                        break;
                    }
                }

                saveCurrentCity(selectedCity);
                save.onClick(null,cities.indexOf(selectedCity));
                return;
            }
        }

        // Otherwise a dialog lists the cities: tapping one saves cities.get(which) and forwards to
        // save, and the cancel button forwards to cancel.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.E2G2_Dialog)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setAdapter(new CitiesSpinnerAdapter(this, cities), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveCurrentCity(cities.get(which));
                        save.onClick(dialog, which);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel.onClick(dialog, which);
                    }
                })
                .create();
        // The dialog is built on every call but shown only while the activity is visible.
        if (active) {
            dialog.show();
        }
    }

    /**
     * Writes the city's id, name, seal url and short url under four keys; commit writes them
     * synchronously before it returns.
     */
    protected void saveCurrentCity(City city) {
        E2G2Application app = E2G2Application.getInstance();
        SharedPreferences prefs = app.getPreferences();

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("city_id", city.getId());
        edit.putString("city_name", city.getName());
        edit.putString("city_logo", city.getSeal_url());
        edit.putString("city_url", city.getShortUrl());
        edit.commit();
    }

}
