package com.zalrera.yp.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrera.movies.modelcore.enums.ResponseType;
import com.zalrera.movies.modelcore.search.YPSearch;
import com.zalrera.movies.view.alerts.Alerts;
import com.zalrera.yp.Directory;
import com.zalrera.yp.model.enums.UserActions;
import com.zalrera.yp.model.queries.BusinessLaunchQuery;
import com.zalrera.yp.model.queries.GeoQuery;
import com.zalrera.yp.model.results.BusinessLaunchResult;
import com.zalrera.yp.model.results.GeoResult;
import com.zalrera.yp.search.YPUserManager;
import com.zalrera.yp.search.clients.BusinessLaunchClient;
import com.zalrera.yp.search.clients.GeoClient;
import com.zalrera.yp.storage.CurrentLocationDB;
import com.zalrera.yp.ui.main.BusinessSearchFragment;
import com.zalrera.yp.ui.main.ShowtimesFragment;
import com.zalrera.yp.ui.search.SearchFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.Serializable;

import utilities.Utils;
import utilities.location.LatLng;
import utilities.location.Placemark;
import utilities.log.Dlog;

/**
 * Holds one resolved location and, through static members, runs the single app-wide geo lookup.
 * All coordination state is static and shared, so only the address and coordinate fields belong to
 * an instance and are serialized. Every constructor registers the shared sInstance, not the new
 * object, with the bus.
 */
public class UserLocation implements Serializable {

    /** Serialization */
    private static final long serialVersionUID = 6182715997481333675L;

    /** Manage debugging for this class */
    public static final boolean DEBUG_THIS = false;

    /** Manage debugging for this class */
    private static final boolean DEBUG_METHOD_CALLS = false;

    /** The name of this class for logging purposes */
    private static final String CLASS_NAME = UserLocation.class.getName();

    /** Duration to wait before a geo search times out */
    private static final int GEO_TIMEOUT = 10000;

    /** Toast to let user know when location has been updated */
    private static Toast updatedToast = null;

    /** The GPS dialog that is displayed when location services are disabled. */
    private static AlertDialog noGpsAlert = null;

    /** The minimum time between when the last time location was checked and new request. */
    private static final long MIN_TIME_SINCE_LAST_CHECK = 5000;

    /** The minimum distance between when the last time location was checked and new request (meters). */
    private static final long MIN_DISTANCE_SINCE_LAST_CHECK = 500;

    /** Handler used to manage auto geo stop */
    private static Handler geoHandler = null;

    /** Determines if location listener has been added to manager */
    private static boolean locationListenerEnabled = false;

    /** Runnable that stops geo hitter if it exceeds 10 seconds */
    private static Runnable geoTimeout;

    /** Determines location Manager object */
    private static LocationManager lm = null;

    /** Context used in toast */
    private static Context mCtx = null;

    /** Bus */
    private static Bus bus = null;

    /** Determines instance of this class */
    private static final UserLocation sInstance = new UserLocation();

    /** Determines if a geo search is currently taking place */
    private static boolean currentlySearching = false;

    /** Determines if this class is currently registered with the bus. */
    private static boolean busRegistered = false;

    /** Determines if this class received a result this search. */
    private static boolean onReceivedThisSearch = false;

    /**
     * Null strings and 0 coordinates mean not set. performGeoSearch copies these fields into the
     * GeoQuery as they are.
     */
    private String canonicalFor = null;
    private String address1 = null;
    private String address2 = null;
    private String thoroughfare = null;
    private String locality = null;
    private String subLocality = null;
    private String postalCode = null;
    private String subAdministrativeArea = null;
    private String administrativeArea = null;
    private String administrativeAreaCode = null;
    private String country = null;
    private String countryCode = null;
    private String where = null;
    private String ip = null;
    private String distance = null;
    private double fineDistance = 0;
    private double latitude = 0;
    private double longitude = 0;

    public UserLocation() {
        //Initialize a new UserLocation object.
        try {
            if (geoHandler == null) {
                // Handler() binds to the Looper of the constructing thread, so the geo timeout
                // runs on whichever thread first creates a UserLocation. On a thread with no
                // Looper it throws, and the catch below absorbs that.
                geoHandler = new Handler();
            }

            // Register ourselves with the bus.
            registerBus();

        } catch (Exception ex) {
            // Swallowing the exception keeps the static sInstance initialization from failing.
            // geoHandler then stays null until a later constructor creates it.
            ex.printStackTrace();
        }
    }

    public UserLocation(double latitude, double longitude) {
        //Initialize a new UserLocation object.
        setLatitude(latitude);
        setLongitude(longitude);

        if (geoHandler == null) {
            geoHandler = new Handler();
        }

        // Register ourselves with the bus.
        registerBus();
    }

    public UserLocation(GeoResult gr) {
        //Initialize a new UserLocation object.
        if (gr != null) {
            // subAdministrativeArea is not copied from the result and stays null.
            setCanonicalFor(gr.getCanonicalFor());
            setAddress1(gr.getAddress1());
            setAddress2(gr.getAddress2());
            setThoroughfare(gr.getThoroughfare());
            setLocality(gr.getLocality());
            setSubLocality(gr.getSubLocality());
            setPostalCode(gr.getPostalCode());
            setAdministrativeArea(gr.getAdministrativeArea());
            setAdministrativeAreaCode(gr.getAdministrativeAreaCode());
            setCountry(gr.getCountry());
            setCountryCode(gr.getCountryCode());
            setWhere(gr.getWhere());
            setIp(gr.getIp());
            setDistance(gr.getDistance());
            setFineDistance(gr.getFineDistance());
            setLatitude(gr.getLatitude());
            setLongitude(gr.getLongitude());
        }

        if (geoHandler == null) {
            geoHandler = new Handler();
        }

        // Register ourselves with the bus.
        registerBus();
    }

    public UserLocation(String where) {
        //Initialize a new UserLocation object.
        if (!TextUtils.isEmpty(where)) {
            // An empty or null string leaves where null.
            setWhere(where);
        }

        if (geoHandler == null) {
            geoHandler = new Handler();
        }

        // Register ourselves with the bus.
        registerBus();
    }

    public UserLocation(LatLng point) {
        //Initialize a new UserLocation object.
        if (point != null) {
            setLatitude(point.getLat());
            setLongitude(point.getLng());
        }

        if (geoHandler == null) {
            geoHandler = new Handler();
        }

        // Register ourselves with the bus.
        registerBus();
    }

    public UserLocation(Placemark placemark) {
        //Initialize a new UserLocation object.
        if (placemark != null) {
            // subAdministrativeArea and fineDistance are not copied from the placemark and keep
            // their defaults.
            setAddress1(placemark.getAddress1());
            setAddress2(placemark.getAddress2());
            setThoroughfare(placemark.getThoroughfare());
            setLocality(placemark.getLocality());
            setSubLocality(placemark.getSubLocality());
            setPostalCode(placemark.getPostalCode());
            setAdministrativeArea(placemark.getAdministrativeArea());
            setAdministrativeAreaCode(placemark.getAaCode());
            setCountry(placemark.getCountry());
            setCountryCode(placemark.getCountryCode());
            setWhere(placemark.getWhere());
            setIp(placemark.getIp());
            setDistance(placemark.getDistance());

            // Without coordinates, latitude and longitude stay 0.
            if (placemark.getCoordinates() != null) {
                setLatitude(placemark.getCoordinates().getLat());
                setLongitude(placemark.getCoordinates().getLng());
            }
        }

        if (geoHandler == null) {
            geoHandler = new Handler();
        }

        // Register ourselves with the bus.
        registerBus();
    }

    /**
     * Sets the new current location to Directory and all local databases.
     */
    private static void setNewCurrentLocation(Context ctx, UserLocation ul) {
        Dlog.d(CLASS_NAME + ".setNewCurrentLocation()", "Called", false);

        if (ul != null) {

            // Store new location in the current location table.
            CurrentLocationDB tbl = CurrentLocationDB.getInstance(ctx);
            // The location is persisted before the Directory fields change, so the table fallback
            // in getCurrentLocation returns this location too.
            tbl.addCurrentLocation(ul);

            // Set the necessary Directory variables.
            Directory.CURRENT_LOCATION_WHERE = ul.getWhere();
            Directory.CURRENT_COORDINATES = new LatLng(ul.getLatitude(), ul.getLongitude());
            Directory.CURRENT_LOCATION = ul;
            // The only differences from setNewCustomLocation are this flag and the flag passed to
            // the callbacks.
            Directory.IS_CUSTOM_LOCATION = false;

            // Inform all necessary activities of location update.
            callOnLocationUpdateMethods(ul, false);
        }
    }

    /**
     * Sets the new custom location to Directory and all local databases.
     */
    private static void setNewCustomLocation(Context ctx, UserLocation ul) {
        Dlog.d(CLASS_NAME + ".setNewCustomLocation()", "Called", false);

        if (ul != null) {

            // Store new location in the current location table.
            CurrentLocationDB tbl = CurrentLocationDB.getInstance(ctx);
            tbl.addCurrentLocation(ul);

            // Set the necessary Directory variables.
            Directory.CURRENT_LOCATION_WHERE = ul.getWhere();
            Directory.CURRENT_COORDINATES = new LatLng(ul.getLatitude(), ul.getLongitude());
            Directory.CURRENT_LOCATION = ul;
            Directory.IS_CUSTOM_LOCATION = true;

            // Inform all necessary activities of location update.
            callOnLocationUpdateMethods(ul, true);
        }
    }

    /**
     * Sets the location listener if needed and hits the geo service for the current location.
     */
    public static void updateCurrentLocation(Context ctx, boolean shouldShowDialog) {
        try {
            Dlog.d(CLASS_NAME + ".updateCurrentLocation()", "Called", false);

            // Ensure the bus is registered.
            registerBus();

            // If the location listener hasn't been added yet, then set a new listener with the minimum thresholds for updates.
            if (!locationListenerEnabled) {
                setLocationListener(ctx);
            }

            // Forces hitGeo into the device-location branch, so calling this replaces any custom
            // location.
            Directory.IS_CUSTOM_LOCATION = false;

            hitGeo(ctx, shouldShowDialog);
        }
        catch (Exception ex) {
            // Exceptions are only logged, so the caller gets no signal that the lookup did not
            // start.
            Dlog.d("UserLocation", ex.getMessage());
        }
    }

    /**
     * Gets the current location
     */
    public static UserLocation getCurrentLocation(Context ctx) {
        UserLocation ul;

        Dlog.d(CLASS_NAME + ".getCurrentLocation()", "Called", false);

        // The static class variable is not null. Use that object.
        if (Directory.CURRENT_LOCATION != null) {
            ul = Directory.CURRENT_LOCATION;
        }
        else {
            // Get UserLocation object from the current location table.
            CurrentLocationDB tbl = CurrentLocationDB.getInstance(ctx);
            ul = tbl.getCurrentLocation();

            // The value is cached even when the table returns null, in which case the next call
            // reads the table again.
            Directory.CURRENT_LOCATION = ul;
        }

        return ul;
    }

    /**
     * Sets the custom location given a where value.
     */
    public static void setCustomLocation(Context ctx, String value) {
        try {
            Dlog.d(CLASS_NAME + ".setCustomLocation()", "Called", false);

            Dlog.d(CLASS_NAME + ".setCustomLocation()", "WHERE: " + value, false);

            // The new object holds only the where value. Its latitude and longitude stay 0 until
            // hitGeo sets them to 0.001.
            Directory.CURRENT_LOCATION = new UserLocation(value);
            Directory.CURRENT_LOCATION_WHERE = value;
            // This stays null until a geo result arrives and setNewCustomLocation fills it from
            // the result.
            Directory.CURRENT_COORDINATES = null;
            Directory.IS_CUSTOM_LOCATION = true;

            //Perform a geo search using where value.
            hitGeo(ctx, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hits the Geo service only if there is a data connection.
     * If the custom location boolean is false:
     * 1.) Tries to get the current location using the currently enabled Android location provider(s)
     * 2.) Retrieves the current location using the current UserLocation object (stored in the current location table)
     * If the custom location boolean is true:
     * 1.) Ignores any location services.
     * 2.) Performs the Geo search with latitude and longitude values set to 0.001, and where value set to the custom where value.
     * @param shouldShowDialog If true and location services are disabled, provide the user with the generic GPS issue dialog.
     */
    private static void hitGeo(Context ctx, boolean shouldShowDialog) {
        try {
            Dlog.d(CLASS_NAME + ".hitGeo()", "Called", false);

            UserLocation ul;
            UserLocation ulf = null;
            boolean isConnected = Utils.getDataConnection(ctx);

            if (isConnected) {
                // If the current location is NOT a custom location
                if (!Directory.IS_CUSTOM_LOCATION) {

                    // Initialize if necessary
                    if (lm == null) {
                        lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                    }

                    // Determine if location services are enabled
                    Directory.LOCATION_SERVICES_ENABLED = isLocationServiceEnabled(ctx);

                    Dlog.d(CLASS_NAME + ".hitGeo()", "LOCATION SERVICES ENABLED: " + String.valueOf(Directory.LOCATION_SERVICES_ENABLED), false);

                    // If the location services are disabled and we should show the GPS dialog, build the noGpsAlert dialog to display.
                    if (!Directory.LOCATION_SERVICES_ENABLED && shouldShowDialog && ctx != null && noGpsAlert == null) {
                        // The alert is built only while noGpsAlert is null. onReceived resets it
                        // after a location with a where value arrives, so it can be built again
                        // after that.
                        noGpsAlert = Alerts.generalGPSDialogAlert(ctx);
                    }

                    // Get object from Directory (STATIC VARIABLE)
                    ul = getCurrentLocation(ctx);

                    // Determine the location depending on if the location services are enabled or not.
                    if (Directory.LOCATION_SERVICES_ENABLED) {
                        // When services are disabled, ulf stays null and performGeoSearch resends
                        // the stored location.
                        ulf = getCurrentLocationFromLocationServices(ctx, lm);
                    }

                    // Preform the geo search passing in the required objects.
                    performGeoSearch(ctx, ul, ulf);
                }
                // Current location is a custom location, hit the geo service with a very low lat/long and the where value changed to the custom where value.
                else {
                    ulf = Directory.CURRENT_LOCATION;
                    // This sets the coordinates on the shared Directory.CURRENT_LOCATION object
                    // itself. With a null old location, performGeoSearch sends these 0.001
                    // coordinates together with the custom where value.
                    ulf.setLatitude(0.001);
                    ulf.setLongitude(0.001);

                    performGeoSearch(ctx, null, ulf);
                }
            }
            // If there is not a data connection and no wifi connection, flag the WIFI prompt. Otherwise, show the no internet dialog.
            else {
                if (!Utils.isWifiConnection(ctx)) {
                    Dlog.d("NO CONNECTION", "NO CONNECTION", DEBUG_THIS);

                    // If we need to show the WIFI prompt, then set that boolean to true.
                    Directory.showWIFIPrompt = true;
                }
                else if (ctx != null) {
                    Alerts.generalNoInternetDialogAlert(ctx);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs the search.
     */
    private static void performGeoSearch(Context ctx, UserLocation oldLocation, UserLocation newLocation) {

        // Check if a search is already going on.
        if (!currentlySearching) {
            // This is cleared only in onReceived, which the timeout also calls. A search that
            // never answers therefore blocks further searches for at most GEO_TIMEOUT (10
            // seconds), and calls during that time are dropped, not queued.
            currentlySearching = true;

            Dlog.d(CLASS_NAME + ".performGeoSearch", "Launching search.", false);

            // The search is given this class's own bus, on which sInstance is registered. The
            // launch queries are given Directory.getEventBus() instead.
            YPSearch<GeoQuery, GeoResult> search = new YPSearch<GeoQuery, GeoResult>(ctx, null, bus);
            final YPSearch<GeoQuery, GeoResult> currentSearch = search;

            // Context for use in toast
            mCtx = ctx;

            // Initialize Toast if necessary
            if (updatedToast == null) {
                // Created once with the first context passed in and reused afterward.
                updatedToast = Toast.makeText(mCtx, "Your location has been updated...", Toast.LENGTH_SHORT);
            }

            GeoQuery query = new GeoQuery();

            search.setClient(new GeoClient());

            // Query by the new coordinates if their latitude differs from the old location, otherwise reuse the old location.
            if (oldLocation != null) {
                if (newLocation != null) {
                    // This is an exact double comparison, so even a tiny latitude change counts.
                    // Longitude is not compared.
                    if (newLocation.getLatitude() != oldLocation.getLatitude()) {
                        query.setLatitude(newLocation.getLatitude());
                        query.setLongitude(newLocation.getLongitude());

                        Dlog.d(CLASS_NAME + ".performGeoSearch()", "newLocation != oldLocation", false);
                    }
                    else {
                        query.setCanonicalFor(oldLocation.getCanonicalFor());
                        query.setAddress1(oldLocation.getAddress1());
                        query.setAddress2(oldLocation.getAddress2());
                        query.setThoroughfare(oldLocation.getThoroughfare());
                        query.setLocality(oldLocation.getLocality());
                        query.setSubLocality(oldLocation.getSubLocality());
                        query.setPostalCode(oldLocation.getPostalCode());
                        query.setSubAdministrativeArea(oldLocation.getSubAdministrativeArea());
                        query.setAdministrativeArea(oldLocation.getAdministrativeArea());
                        query.setAdministrativeAreaCode(oldLocation.getAdministrativeAreaCode());
                        query.setCountry(oldLocation.getCountry());
                        query.setCountryCode(oldLocation.getCountryCode());
                        query.setWhere(oldLocation.getWhere());
                        query.setIp(oldLocation.getIp());
                        query.setDistance(oldLocation.getDistance());
                        query.setLatitude(oldLocation.getLatitude());
                        query.setLongitude(oldLocation.getLongitude());
                        query.setFineDistance(oldLocation.getFineDistance());
                    }
                }
                else {
                    query.setCanonicalFor(oldLocation.getCanonicalFor());
                    query.setAddress1(oldLocation.getAddress1());
                    query.setAddress2(oldLocation.getAddress2());
                    query.setThoroughfare(oldLocation.getThoroughfare());
                    query.setLocality(oldLocation.getLocality());
                    query.setSubLocality(oldLocation.getSubLocality());
                    query.setPostalCode(oldLocation.getPostalCode());
                    query.setSubAdministrativeArea(oldLocation.getSubAdministrativeArea());
                    query.setAdministrativeArea(oldLocation.getAdministrativeArea());
                    query.setAdministrativeAreaCode(oldLocation.getAdministrativeAreaCode());
                    query.setCountry(oldLocation.getCountry());
                    query.setCountryCode(oldLocation.getCountryCode());

                    query.setWhere(oldLocation.getWhere());
                    query.setIp(oldLocation.getIp());
                    query.setDistance(oldLocation.getDistance());
                    query.setLatitude(oldLocation.getLatitude());
                    query.setLongitude(oldLocation.getLongitude());
                    query.setFineDistance(oldLocation.getFineDistance());
                }
            }
            else if (newLocation != null) {
                query.setLatitude(newLocation.getLatitude());
                query.setLongitude(newLocation.getLongitude());
                query.setWhere(newLocation.getWhere());

                Dlog.d(CLASS_NAME + ".performGeoSearch()", "LAT: " + String.valueOf(newLocation.getLatitude()) + ", LONG: " + String.valueOf(newLocation.getLongitude()) + ", WHERE: " + newLocation.getWhere(), false);
            }

            // When oldLocation and newLocation are both null, no fields are set on the query
            // before it is executed.
            search.execute(query);

            // Reset this boolean to ensure that if received is called, we only run through stuff once.
            onReceivedThisSearch = false;

            // Set timeout runnable. An earlier search's timeout is still pending when that search
            // was answered without GOOD_TO_GO, and must not end this one.
            geoHandler.removeCallbacks(geoTimeout);
            geoTimeout = new Runnable() {
                @Override
                public void run() {
                    Dlog.d(CLASS_NAME + ".geoTimeout", "QUERY TIMEOUT - Query timed out after " + String.valueOf(GEO_TIMEOUT / 1000) + " seconds.", false);

                    // Cancel current search
                    currentSearch.cancel(true);

                    // Send null result
                    onReceived(null);

                    //Get the business user count (used for determining prompts to the user).
                    if (!Directory.LAUNCHED_BUSINESS_SESSION) {
                        BusinessLaunchQuery query = new BusinessLaunchQuery();

                        YPSearch<BusinessLaunchQuery, BusinessLaunchResult> search = new YPSearch<BusinessLaunchQuery, BusinessLaunchResult>(mCtx, null, Directory.getEventBus());
                        search.setClient(new BusinessLaunchClient());

                        search.execute(query);
                    }

                    //Determine the current member status.
                    if (!YPUserManager.isLaunchSearching && !Directory.LAUNCHED_USERS_THIS_SESSION) {
                        // Uses the ctx parameter captured by this runnable. The business query
                        // above uses the static mCtx, which the next search may replace.
                        YPUserManager uMan = new YPUserManager(ctx);
                        uMan.performSearch(ctx, UserActions.LAUNCH);

                        Directory.LAUNCHED_USERS_THIS_SESSION = true;
                    }
                }
            };
            // The timeout is removed when a GOOD_TO_GO result arrives or the next search starts.
            // For any other response it still fires after 10 seconds (GEO_TIMEOUT 10000 / 1000),
            // cancels the search and calls onReceived(null), which then only clears
            // currentlySearching. It also runs the launch queries.
            geoHandler.postDelayed(geoTimeout, GEO_TIMEOUT);
        }
        else {
            Dlog.d(CLASS_NAME + ".performGeoSearch", "Current search already taking place.", false);
        }
    }

    /**
     * EVENT BUS CALLBACK - Called when a GeoResult is received.
     */
    @Subscribe
    public static void onReceived(GeoResult result)
    {
        // A search is no longer taking place.
        currentlySearching = false;

        // currentlySearching is cleared before this check, so even a duplicate or late call frees
        // performGeoSearch for the next search. Everything below runs at most once per search
        // because performGeoSearch resets onReceivedThisSearch.
        if (!onReceivedThisSearch) {
            onReceivedThisSearch = true;

            //Unregister this class.
            if (busRegistered) {
                // Unregistering stops later GeoResult events from reaching onReceived until
                // registerBus runs again.
                bus.unregister(sInstance);
                busRegistered = false;
            }

            if (result != null) {
                Dlog.d(CLASS_NAME + ".onReceived()", "Response: " + result.getResponseType(), false);

                //The search was a success.
                if (result.getResponseType() == ResponseType.GOOD_TO_GO) {
                    try {

                        geoHandler.removeCallbacks(geoTimeout);

                        // Convert the GeoResult object to a UserLocation object.
                        UserLocation ul = new UserLocation(result);

                        // From last step, the where value has been set to the UserLocation object.
                        if (!TextUtils.isEmpty(ul.getWhere())) {
                            // WHERE RECEIVED - Determine if the current location is custom or not.

                            //Set GPS alert dialog to null because we received back a valid location.
                            noGpsAlert = null;

                            // Without a stored context nothing is saved and no launch queries run,
                            // even though the where value was valid.
                            if (mCtx != null) {
                                // Current location is not custom.
                                if (!Directory.IS_CUSTOM_LOCATION) {
                                    setNewCurrentLocation(mCtx, ul);
                                }
                                else {
                                    setNewCustomLocation(mCtx, ul);
                                }

                                //Get the business user count (used for determining prompts to the user).
                                if (!Directory.LAUNCHED_BUSINESS_SESSION) {
                                    BusinessLaunchQuery query = new BusinessLaunchQuery();

                                    YPSearch<BusinessLaunchQuery, BusinessLaunchResult> search = new YPSearch<BusinessLaunchQuery, BusinessLaunchResult>(mCtx, null, Directory.getEventBus());
                                    search.setClient(new BusinessLaunchClient());

                                    search.execute(query);
                                }

                                //Determine the current member status.
                                if (!YPUserManager.isLaunchSearching && !Directory.LAUNCHED_USERS_THIS_SESSION) {
                                    YPUserManager uMan = new YPUserManager(mCtx);
                                    uMan.performSearch(mCtx, UserActions.LAUNCH);

                                    Directory.LAUNCHED_USERS_THIS_SESSION = true;
                                }
                            }
                        }
                        else {
                            // NO WHERE RECEIVED - Store the existing location again.
                            if (Directory.CURRENT_LOCATION != null) {
                                // Re-saves the existing location, so the table, the Directory
                                // fields and the fragment callbacks are refreshed even though the
                                // result had no where value.
                                if (!Directory.IS_CUSTOM_LOCATION) {
                                    setNewCurrentLocation(mCtx, Directory.CURRENT_LOCATION);
                                }
                                else {
                                    setNewCustomLocation(mCtx, Directory.CURRENT_LOCATION);
                                }
                            }

                            Dlog.d(CLASS_NAME + ".onReceived()", "NO WHERE RECEIVED", false);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else {
                Dlog.d(CLASS_NAME + ".onReceived()", "RESULT IS NULL", false);
            }
        }
    }

    /**
     * This method is used to determine whether or not location services are enabled for this user's phone.
     */
    @SuppressWarnings("deprecation")
    private static boolean isLocationServiceEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // If LOCATION_MODE is missing, locationMode keeps 0, which is LOCATION_MODE_OFF, so
            // services count as disabled.
            isEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            // This writes Directory.LOCATION_SERVICES_ENABLED here, and hitGeo assigns the same
            // value again from the return.
            Directory.LOCATION_SERVICES_ENABLED = isEnabled;
        }
        else{
            // Before KitKat the allowed providers are a comma-separated list, and an empty or null
            // string means no provider is enabled.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
            Directory.LOCATION_SERVICES_ENABLED = isEnabled;
        }

        return isEnabled;
    }

    /**
     * Retrieve the current location from Location services.
     * GPS is attempted first, then NETWORK if that is enabled and GPS returns null.
     */
    private static UserLocation getCurrentLocationFromLocationServices(Context ctx, LocationManager lm) {
        Location loc = null;

        // Determine if location services are enabled programmatically.
        if (Directory.LOCATION_SERVICES_ENABLED) {
            // Either location permission lets the providers' last fixes be read.
            boolean permitted = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Try to get the GPS location.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Returns null when neither location permission is granted, without trying the
                // network provider.
                if (!permitted) {
                    return null;
                }
                // getLastKnownLocation returns a cached fix, which can be old or null. Nothing
                // here checks its age.
                loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // If the GPS provider does not provide a response and the user allows the "Network" location, try it.
            // Without either location permission it is not read, and loc stays null.
            if (loc == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && permitted) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (loc != null) {
                Dlog.d(CLASS_NAME + ".getCurrentLocationFromLocationServices()", "LATITUDE: " + String.valueOf(loc.getLatitude()) + ", LONGITUDE: " + String.valueOf(loc.getLongitude()), false);

                Directory.IS_CUSTOM_LOCATION = false;
            }
            else {
                Dlog.d(CLASS_NAME + ".getCurrentLocationFromLocationServices()", "LOC IS NULL", false);
            }
        }
        else {
            Dlog.d(CLASS_NAME + ".getCurrentLocationFromLocationServices()", "LOCATION SERVICES DISABLED", false);
        }

        return UserLocationTools.convertLocationToUserLocation(loc);
    }

    /**
     * Sets the location listener object using the location manager.
     * Sets the minimum thresholds for requesting location updates.
     */
    private static void setLocationListener(Context ctx) {

        if (ctx != null) {
            try {
                // This is set before the manager and permission checks. If permissions are missing
                // or a request throws, updateCurrentLocation does not try to register again.
                locationListenerEnabled = true;
                UserLocationListener ull = new UserLocationListener();
                ull.setContext(ctx);

                // Get the location manager if necessary.
                if (lm == null) {
                    lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                }

                if (lm != null) {
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // Add the location manager requests.
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_SINCE_LAST_CHECK, MIN_DISTANCE_SINCE_LAST_CHECK, ull);
                        // Both providers feed the same listener, with a 5000 ms and 500 m minimum
                        // between updates. An exception from the GPS request skips this network
                        // request.
                        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_SINCE_LAST_CHECK, MIN_DISTANCE_SINCE_LAST_CHECK, ull);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This is where we call all of the callbacks of the types of fragments/activities needed to update.
     */
    private static void callOnLocationUpdateMethods(UserLocation ul, boolean locationIsCustom) {

        // Let the showtimes fragment know that it should update the movies the next time it is displayed.
        ShowtimesFragment.SHOULD_UPDATE_MOVIES = true;
        // SHOULD_UPDATE_MOVIES is set before the callbacks run, so it is already true when
        // ShowtimesFragment.onLocationUpdate is called.
        BusinessSearchFragment.onLocationUpdate(ul, locationIsCustom);
        ShowtimesFragment.onLocationUpdate(ul, locationIsCustom);
        SearchFragment.onLocationUpdate(ul, locationIsCustom);
    }

    /**
     * This returns the Where value of the currently set location.
     */
    public static String getCurrentLocationWhere(Context ctx) {

        Dlog.d(CLASS_NAME + ".getCurrentLocationWhere()", "Called", false);

        String where = null;

        // Attempt to get the where value to use from the static class directory object for current location.
        if (!TextUtils.isEmpty(Directory.CURRENT_LOCATION_WHERE) && !Directory.CURRENT_LOCATION_WHERE.equals("null")) {
            where = Directory.CURRENT_LOCATION_WHERE;
            Dlog.d(CLASS_NAME + ".getCurrentLocationWhere()", "WHERE: " + where, false);
        }
        else {
            // Get the local value used for the where value.
            UserLocation ul = getCurrentLocation(ctx);

            // The literal string "null" is treated the same as a missing where value, as in the
            // Directory check above.
            if (ul != null && !TextUtils.isEmpty(ul.getWhere()) && !ul.getWhere().equals("null")) {
                where = ul.getWhere();
                Dlog.d(CLASS_NAME + ".getCurrentLocationWhere()", "WHERE: " + where, false);
            }
            else {
                // No where value is available; mark the location as custom.
                Directory.IS_CUSTOM_LOCATION = true;
                Dlog.d(CLASS_NAME + ".getCurrentLocationWhere()", "WHERE: NULL", false);
            }
        }

        return where;
    }

    private static void registerBus() {
        //Register with the bus if there isn't already one set.
        if (!busRegistered) {
            if (bus == null) {
                bus = new Bus(ThreadEnforcer.ANY);
            }

            // While the static sInstance is still being built during class initialization,
            // sInstance is null here. That first call therefore only creates the bus,
            // busRegistered stays false, and a later call does the registration.
            if (sInstance != null) {
                bus.register(sInstance);
                busRegistered = true;
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="GETTERS/SETTERS">

    public String getCanonicalFor() {
        return canonicalFor;
    }

    public void setCanonicalFor(String canonicalFor) {
        this.canonicalFor = canonicalFor;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getSubAdministrativeArea() {
        return subAdministrativeArea;
    }

    public void setSubAdministrativeArea(String subAdministrativeArea) {
        this.subAdministrativeArea = subAdministrativeArea;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public String getAdministrativeAreaCode() {
        return administrativeAreaCode;
    }

    public void setAdministrativeAreaCode(String administrativeAreaCode) {
        this.administrativeAreaCode = administrativeAreaCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getFineDistance() {
        return fineDistance;
    }

    public void setFineDistance(double fineDistance) {
        this.fineDistance = fineDistance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    // </editor-fold>

    /**
     * Receives new location updates whenever it has moved and handles those updates accordingly.
     */
    private static class UserLocationListener implements LocationListener {

        /**
         * Static, so every listener instance shares the context from the latest setContext call.
         */
        private static Context ctx = null;

        public void setContext(Context c) {
            ctx = c;
        }

        @Override
        public void onLocationChanged(Location latestlocation) {
            // Restrict auto updating to only if the current location is NOT custom: a fix from
            // either provider is ignored while setCustomLocation's location stands.
            if (ctx != null && !Directory.IS_CUSTOM_LOCATION) {

                boolean isConnected = Utils.getDataConnection(ctx);

                if (isConnected) {
                    // Search using the last saved location and the latest location.
                    UserLocation.performGeoSearch(ctx, UserLocation.getCurrentLocation(ctx),
                            UserLocationTools.convertLocationToUserLocation(latestlocation));
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // provider is disabled. Do nothing.
        }

        @Override
        public void onProviderEnabled(String provider) {
            // provider is enabled. Do nothing.
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Provider status has changed. Do nothing.
        }
    }
}
