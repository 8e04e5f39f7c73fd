/*
 * Runs the business profile screen and carries out its actions: calling, contacts, directions, web
 * pages, favourites, sharing and photo events. Every handler reads the current listing from the
 * Directory store when it runs, so whatever is stored there when a button is tapped is what the
 * action uses. Event-bus subscriptions are live only between onResume and onPause, and the Flurry
 * session only between onStart and onStop, so the subscriber methods and event logging depend on
 * that lifecycle order. Opening photos pushes a ViewPhotosFragment and swaps the options menu, and
 * back navigation undoes both.
 */
package com.zalrera.yp.ui.profile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.contacts.ContactAccessor;
import com.zalrera.yp.events.BusinessPhotoFlaggedEvent;
import com.zalrera.yp.events.FourOFourUrlEvent;
import com.zalrera.yp.events.ScrollViewEnableEvent;
import com.zalrera.yp.events.ViewBusinessPhotosEvent;
import com.zalrera.yp.events.ViewPhotoPositionEvent;
import com.zalrera.yp.model.AdditionalInfo;
import com.zalrera.yp.model.BusinessImage;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.Review;
import com.zalrera.yp.model.results.BusinessImageVotingResult;
import com.zalrera.yp.socialmedia.ShareHelper;
import com.zalrera.yp.socialmedia.ShareType;
import com.zalrera.yp.storage.ListingsStorage;
import com.zalrera.yp.tracker.TrackerManager;
import com.zalrera.yp.ui.adapters.BlandListAdapter;
import com.zalrera.yp.ui.adapters.ListingAdapter;
import com.zalrera.yp.ui.photos.ViewPhotosFragment;
import com.zalrera.yp.ui.web.WebActivity;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.UserLocationTools;
import com.zalrera.yp.utils.YPUtils;
import com.flurry.android.FlurryAgent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import utilities.location.Placemark;
import utilities.log.Dlog;

/**
 * Shows one business profile by hosting a BusinessFragment in default_frame, with
 * ViewPhotosFragment stacked on top when photos are opened. The listing shown always comes from
 * the Directory store's current business, not from the intent. LISTING_ID only mirrors its id.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Passed to Dlog as its enable flag on lifecycle logging, so these lines print only while it
     * is true.
     */
    public static final boolean DEBUG_METHOD_CALLS = true;
    private static final boolean DEBUG_THIS = false;

    public static final String CLASS_NAME = ProfileActivity.class.getName();

    /**
     * Used as the fragment tag when the BusinessFragment is added and again when it is looked up
     * after recreation. onSaveInstanceState also uses it as a bundle key.
     */
    private static final String FRAGMENT = "frag";

    //**********
    // Intent constants
    //**********
    public static final String EXTRA_LISTING_ID = "listingId";
    public static final String EXTRA_PARENT_ACTIVITY = "parentActivity";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_FEATURED = "featured";
    /**
     * These statics are shared by every ProfileActivity instance. Each new instance overwrites
     * them in onCreate, and onBackPressed rewrites LISTING_ID.
     */
    public static List<BusinessListing> FEATURED_LISTINGS;
    public static boolean FRESH_CLICKED=false;
    public static String parentActivity;
    public static String LISTING_ID;
    private boolean isOnCreate = false;
    public static final String EXTRA_FRESH_CLICK="freshClick";

    /**
     * Holds the BusinessFragment added to default_frame, or the one the fragment manager restored
     * under the FRAGMENT tag.
     */
    private Fragment mFragment;

    /**
     * Taken once per activity from ContactAccessor.getInstance() and used only by
     * onAddContactClicked.
     */
    private final ContactAccessor mContactAccessor = ContactAccessor.getInstance();
    public static final String DEV_LIST = "listing";

    //Tracking Reporting
    private TrackerManager mTrackerManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_frame);

        // Everything after setContentView is inside one try. An exception at any step skips the
        // rest, including adding the fragment, and is only logged.
        try{
            isOnCreate = true;
            YPUtils.setUpActionBar(getSupportActionBar());

            YPUtils.removePagerBackground(findViewById(R.id.default_frame));
            parentActivity="SERPActivity";
            if (this.getIntent() != null) {
                Intent i = this.getIntent();
                // Each new instance overwrites these statics from its own intent, so a
                // ProfileActivity further down the stack sees the newest values.
                LISTING_ID = i.getStringExtra(EXTRA_LISTING_ID);
                parentActivity = i.getStringExtra(EXTRA_PARENT_ACTIVITY);
                FRESH_CLICKED=i.getBooleanExtra(EXTRA_FRESH_CLICK,false);
            }

            ListingAdapter.resetPreviousClickPosition();
            Dlog.d(CLASS_NAME + ".onCreate()", "LISTING_ID :" + LISTING_ID + " parentActivity :" + parentActivity, DEBUG_METHOD_CALLS);

            mTrackerManager = new TrackerManager();

            if (TextUtils.isEmpty(LISTING_ID)) {
                //**********
                // Nothing to show, bail
                //**********
                finish();
            }

            // On a first launch a fresh BusinessFragment is created and added. After recreation
            // the fragment manager has already restored the old one, so it is only found by tag;
            // adding another would stack a duplicate in default_frame.
            if(savedInstanceState == null) {
                mFragment = null;
                BusinessFragment.clear();

                BusinessFragment frag = new BusinessFragment();
                // The listing comes from the store's current business at this moment, not from
                // LISTING_ID.
                BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
                frag.setBusinessListing(business);
                mFragment = frag;

                // commitAllowingStateLoss lets the add go through even if the activity's state has
                // already been saved, at the cost of the transaction possibly not being kept in
                // that saved state.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.default_frame, mFragment, FRAGMENT)
                        .commitAllowingStateLoss();
                //****************************************
                // FLURRY
                //****************************************
                try {
                    FlurryAgent.logEvent("Profile Profile Viewed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                mFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT);

            }
        }catch (Exception ex){
            Dlog.d(CLASS_NAME + ".onCreate()", "Exception occurs");
            ex.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        try{
            Dlog.d(CLASS_NAME + ".onResume()", "Called", DEBUG_METHOD_CALLS);
            super.onResume();
            // Registering here and unregistering in onPause means the @Subscribe methods below
            // receive events only while this screen is in the foreground.
            Directory.getEventBus().register(this);

            Dlog.d(CLASS_NAME + ".onResume()", "LISTING_ID :" + LISTING_ID , DEBUG_METHOD_CALLS);
            // If a review is waiting to be shared, share it now
            if (Directory.SHARE_REVIEW != null) {
                BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
                Review r = new Review();
                r.setText(Directory.SHARE_REVIEW.getText());
                r.setRating(Directory.SHARE_REVIEW.getRating());
                r.setBusinessName(business.getDetails().getBusinessName());

                ShareHelper helper = new ShareHelper(this, business, null, r, ShareType.REVIEW);
                helper.share();

                Directory.SHARE_REVIEW = null;
            }

        }catch (Exception er){
            Dlog.d(CLASS_NAME + ".onCreate()", "Exception occurs");
            er.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        Dlog.d(CLASS_NAME, "On Pause Called", true);
        try {
            // Unregistering comes before super.onPause so no bus event reaches this activity once
            // it starts pausing. A failure here is caught and only logged.
            Directory.getEventBus().unregister(this);
            isOnCreate = false;
        } catch (Exception er) {
            Dlog.d(CLASS_NAME + " ProfileActivityError", "On Pause Called", true);
        }
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = R.menu.profile_menu;
        // findFragmentById returns the fragment most recently added to default_frame. While
        // ViewPhotosFragment is stacked over BusinessFragment, the photo menu is inflated instead
        // of the profile menu.
        boolean isPhotos = getSupportFragmentManager().findFragmentById(R.id.default_frame) instanceof ViewPhotosFragment;
        if(isPhotos) {
            menuRes = R.menu.business_photo_menu;
        }


        getMenuInflater().inflate(menuRes, menu);
        // The favourites title is set only for the profile menu; business_photo_menu is left as
        // inflated.
        if(!isPhotos) {
            BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
            // profile_menu must keep the favourites item at index 0. Its title toggles on the
            // saved state, where SAVED means the business is already a favourite.
            if (ListingsStorage.checkSavedBusiness(getApplicationContext(), business, "favorite") == ListingsStorage.SAVED) {
                Dlog.d("ProfileActivity.onCreateOptionsMenu()", "REMOVE FROM FAVORITES MENU ITEM CREATED", DEBUG_THIS);
                menu.getItem(0).setTitle(R.string.menu_remove_to_favorites);
            } else {
                Dlog.d("ProfileActivity.onCreateOptionsMenu()", "ADD TO FAVORITES MENU ITEM CREATED", DEBUG_THIS);
                menu.getItem(0).setTitle(R.string.menu_add_to_favorites);
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        try {
            savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
            // Stores true under the "frag" key when no fragment was held at save time, and false
            // otherwise.
            savedInstanceState.putBoolean(FRAGMENT, (mFragment == null));

            // super.onSaveInstanceState is inside the try, so an exception from the puts above
            // would also skip the framework's own state saving.
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            Dlog.d("ProfileActivity", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        // The business is read once up front and shared by every case, so all actions act on the
        // store's current listing.
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
        int listingStatus = 0;

        switch (item.getItemId()) {
            // Home is routed through onBackPressed so the up arrow gets the same cleanup and
            // last-listing restore as the back key. It returns true without calling super.
            case android.R.id.home:
                onBackPressed();
                return retVal;
            case R.id.menu_add_to_favorites:

                // The saved state is re-checked at tap time rather than trusting the menu title,
                // so the toggle follows storage even if the title is stale.
                listingStatus = ListingsStorage.checkSavedBusiness(getApplicationContext(), business, "favorite");

                // Only SAVED (so remove) and NOT_SAVED (so save) act. Any
                // other value changes nothing, but the favourite event is still logged to Flurry
                // below.
                switch (listingStatus) {
                    case ListingsStorage.SAVED:
                        //remove
                        int ret = ListingsStorage.removeBusinessListing(getApplicationContext(), business, "favorite");
                        // Removal counts as successful only on REMOVED. Saving counts as
                        // successful on any value other than SAVE_FAILED.
                        if (ret == ListingsStorage.REMOVED) {
                            // Updating the item's title in place keeps the menu in step without
                            // rebuilding it. The next onCreateOptionsMenu derives the same title
                            // from storage.
                            item.setTitle(R.string.menu_add_to_favorites);
                            Toast.makeText(getApplicationContext(), "Removed from Favorites!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "There was a problem removing this listing from your favorites. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case ListingsStorage.NOT_SAVED:
                        //save
                        if (ListingsStorage.saveBusinessListing(getApplicationContext(), business, "favorite") != ListingsStorage.SAVE_FAILED) {
                            Toast.makeText(getApplicationContext(), "Added to Favorites!", Toast.LENGTH_LONG).show();
                            item.setTitle(R.string.menu_remove_to_favorites);
                        } else {
                            Toast.makeText(getApplicationContext(), "There was a problem adding this listing to your favorites. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                        // The add-favourite tracking hit is sent after every save attempt, failed
                        // or not, and never on removal.
                        sendTrackEvent(business.getUrlGroup().getProfileAddFavoriteHit());
                        break;
                }
                //****************************************
                // FLURRY
                //****************************************
                try {
                    FlurryAgent.logEvent("Profile Profile Favorited");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_share_listing:

                ShareHelper helper = new ShareHelper(this, business, null, null, ShareType.BUSINESS);
                helper.share();
                //****************************************
                // FLURRY
                //****************************************
                try {
                    FlurryAgent.logEvent("Profile Shared");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.menu_share_app:

                helper = new ShareHelper(this, business, null, null, ShareType.APP);
                helper.share();
                //****************************************
                // FLURRY
                //****************************************
                try {
                    FlurryAgent.logEvent("Profile App shared");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Search just finishes this screen, returning to whatever activity is below it.
            case R.id.menu_search:
                finish();
                break;
            case R.id.menu_goto_grid:
                // Posts position 0 on the shared event bus and does nothing else itself.
                ViewPhotoPositionEvent event = new ViewPhotoPositionEvent();
                event.setPos(0);
                Directory.getEventBus().post(event);
                break;
            default:
                break;
        }

        // Cases that break fall through to super, and its result becomes the return value; only
        // home returns early with true.
        retVal = super.onOptionsItemSelected(item);
        return retVal;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Dlog.d(CLASS_NAME + ".onBackPressed()", "getBackStackEntryCount: " + String.valueOf(getSupportFragmentManager().getBackStackEntryCount()) + " " + Directory.getStore().getBusinessListing(getApplicationContext()).getId());
        try {
            // Undoes what onPhotosView did: posts the event that re-enables scrolling, makes the
            // header photo tappable again and resets the open flag. The menu is then invalidated
            // so it is rebuilt for whatever fragment remains on top.
            Directory.getEventBus().post(new ScrollViewEnableEvent());
            if (BusinessFragment.ivBusinessPhoto != null) {
                BusinessFragment.ivBusinessPhoto.setClickable(true);
            }

            if (BusinessFragment.currentlyOpen) {
                BusinessFragment.currentlyOpen = false;
            }
            supportInvalidateOptionsMenu();

            //**********
            // Show last viewed business listing on back.
            //**********
            BusinessListing lastBusiness = Directory.getStore().getLastBusinessListing(getApplicationContext(), Directory.getStore().getBusinessListing(getApplicationContext()).getId());
            // The previous listing is restored only when this profile was opened from another
            // ProfileActivity. Because every handler reads the store's current listing, the
            // profile below then acts on its own business again. LISTING_ID follows it.
            if (lastBusiness != null && "ProfileActivity".equals(parentActivity)) {
                LISTING_ID = lastBusiness.getId();
                Directory.getStore().saveBusinessListing(this, lastBusiness);
            } else {
                Dlog.d(CLASS_NAME + ".onBackPressed()", "lastBusiness null:");
            }
            // super.onBackPressed pops ViewPhotosFragment if it is on the back stack; otherwise it
            // finishes the activity.
            super.onBackPressed();
        }catch (Exception ex){ex.printStackTrace();}
    }

    //Track Profile Event
    private void sendTrackEvent(final String eventURL) {
        // A null or empty URL sends nothing. Any exception from the tracker is swallowed, so
        // tracking never interrupts the user action that triggered it.
        try {
            if (!TextUtils.isEmpty(eventURL)) {
                mTrackerManager.initTrackEvent(eventURL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCallClicked(View view) {
        try {
            BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
            // With no usable dialer, the formatted number is shown in a dialog instead and a
            // phone-reveal hit is tracked. The early return means the Flurry call event is logged
            // only on the dial path.
            if (!isIntentAvailable(getApplicationContext(), Intent.ACTION_DIAL)) {
                // No dialer available, show the number instead
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(business.getDetails().getBusinessName())
                        .setMessage(business.getDetails().getPrettyPhone())
                        .setPositiveButton("Dismiss", null)
                        .show();
                sendTrackEvent(business.getUrlGroup().getProfilePhoneRevealHit());
                return;
            } else {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call. The raw phone value is used here, while the dialog shows the
                // pretty form.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + business.getDetails().getPhone()));
                sendTrackEvent(business.getUrlGroup().getProfilePhoneCallHit());
                startActivity(callIntent);
            }
        } catch (Exception ex) {
            // Any failure returns before the Flurry event, so a failed call attempt is not logged
            // as a call.
            ex.printStackTrace();
            return;
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Call Made");
        } catch (Exception ex) {
        }
    }

    public void onAddContactClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());

        try {
            // The add-contact hit is tracked only if saveContact returns without throwing. The
            // Flurry event below is logged either way.
            mContactAccessor.saveContact(getApplicationContext(), business);
            sendTrackEvent(business.getUrlGroup().getProfileAddContactHit());
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Could not add contact. Please try again.", Toast.LENGTH_SHORT).show();
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Added To Contacts");
        } catch (Exception e) {
        }
    }

    public void onDirectionsClicked(View view) {
        try {
            BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
            Placemark businessPlacemark = business.getPlacemark();
            UserLocation ul = UserLocation.getCurrentLocation(getApplicationContext());
            // The directions URL is built from the user's current location and a UserLocation made
            // from the business placemark.
            Uri uri = Uri.parse(UserLocationTools.getDirectionsUrl(ul, new UserLocation(businessPlacemark)));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            sendTrackEvent(business.getUrlGroup().getProfileDirectionsHit());
            // Wrapping the view intent in a chooser lets the user pick a maps or browser app each
            // time.
            startActivity(Intent.createChooser(intent, "Directions:"));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, getResources().getString(R.string.no_direction), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Map Clicked");
        } catch (Exception e) {
        }
    }

    public void onWebsiteClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
        try {
            Intent webViewIntent = new Intent(ProfileActivity.this, WebActivity.class);
            // Use the tracked website URL from the listing
            final String url = business.getUrlGroup().getProfileWebsiteHit();
            // The URL is opened inside WebActivity as the intent data, not handed to an external
            // browser.
            webViewIntent.setData(Uri.parse(url));
            startActivity(webViewIntent);
        } catch (Exception ex) {
            // On failure the method returns after the toast, so the Flurry website event is logged
            // only when WebActivity was started.
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not load the website. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Website Clicked");
        } catch (Exception e) {
        }
    }

    public void onMenuClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
        // With more than one menu, a dialog lists their titles. With exactly one, it opens
        // directly. For example, three menus show three rows, and tapping the second gives which =
        // 1, opening getMenu().get(1).
        if (business.getAdditionalInfo().getMenu().size() > 1) {
            AlertDialog.Builder mb = new AlertDialog.Builder(this);
            mb.setTitle("Menus");
            List<String> titles = new ArrayList<String>();
            for (AdditionalInfo ai : business.getAdditionalInfo().getMenu()) {
                titles.add(ai.getTitle());
            }
            BlandListAdapter adapter = new BlandListAdapter(getApplicationContext(), R.layout.list_bland_item, titles);
            mb.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes the same list the titles were built from, in the same order,
                    // so row and entry always match.
                    AdditionalInfo ai = business.getAdditionalInfo().getMenu().get(which);
                    Intent i = new Intent(ProfileActivity.this, WebActivity.class);
                    i.setData(Uri.parse(ai.getUrl()));
                    startActivity(i);
                }
            });
            mb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mb.show();
        } else {
            // This branch also runs for an empty list, where get(0) throws
            // IndexOutOfBoundsException; nothing in this method catches it.
            AdditionalInfo ai = business.getAdditionalInfo().getMenu().get(0);
            Intent i = new Intent(this, WebActivity.class);
            i.setData(Uri.parse(ai.getUrl()));
            startActivity(i);
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Menu Clicked");
        } catch (Exception e) {
        }

    }

    public void onReserveATableClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());

        // Use the tracked reservation URL from the listing
        String url = business.getUrlGroup().getProfileReservationHit();
        Intent i = new Intent(this, WebActivity.class);
        i.setData(Uri.parse(url));
        startActivity(i);

        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Reserve Clicked");
        } catch (Exception e) {
        }
    }

    public void onEventsClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
        // The builder is created before the size check, so it is also built on the single-event
        // path, where it is never shown.
        AlertDialog.Builder mb = new AlertDialog.Builder(this);
        // Same pattern as onMenuClicked over the events list: more than one entry shows a title
        // picker, otherwise the first entry opens directly.
        if (business.getAdditionalInfo().getEvents().size() > 1) {
            mb.setTitle("Events");
            List<String> titles = new ArrayList<String>();
            for (AdditionalInfo ai : business.getAdditionalInfo().getEvents()) {
                titles.add(ai.getTitle());
            }
            BlandListAdapter adapter = new BlandListAdapter(getApplicationContext(), R.layout.list_bland_item, titles);
            mb.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdditionalInfo ai = business.getAdditionalInfo().getEvents().get(which);
                    Intent i = new Intent(ProfileActivity.this, WebActivity.class);
                    i.setData(Uri.parse(ai.getUrl()));
                    startActivity(i);
                }
            });
            mb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mb.show();
        } else {
            AdditionalInfo ai = business.getAdditionalInfo().getEvents().get(0);
            Intent i = new Intent(this, WebActivity.class);
            i.setData(Uri.parse(ai.getUrl()));
            startActivity(i);
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Events Clicked");
        } catch (Exception e) {
        }
    }

    /**
     * Receives FourOFourUrlEvent while registered and takes no action on it.
     */
    @Subscribe
    public void on404found(FourOFourUrlEvent event) {
    }

    public void onCatalogClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
        // Same picker-or-direct pattern over the products list. An empty list reaches get(0) in
        // the else branch.
        if (business.getAdditionalInfo().getProducts().size() > 1) {
            AlertDialog.Builder mb = new AlertDialog.Builder(this);
            mb.setTitle("Products");
            List<String> titles = new ArrayList<String>();
            for (AdditionalInfo ai : business.getAdditionalInfo().getProducts()) {
                titles.add(ai.getTitle());
            }
            BlandListAdapter adapter = new BlandListAdapter(getApplicationContext(), R.layout.list_bland_item, titles);
            mb.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdditionalInfo ai = business.getAdditionalInfo().getProducts().get(which);
                    Intent i = new Intent(ProfileActivity.this, WebActivity.class);
                    i.setData(Uri.parse(ai.getUrl()));
                    startActivity(i);
                }
            });
            mb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mb.show();
        } else {
            AdditionalInfo ai = business.getAdditionalInfo().getProducts().get(0);
            Intent i = new Intent(this, WebActivity.class);
            i.setData(Uri.parse(ai.getUrl()));
            startActivity(i);
        }

        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Catalog Clicked");
        } catch (Exception e) {
        }
    }

    public void onBiosClicked(View view) {
        BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
        // Same picker-or-direct pattern over the bios list.
        if (business.getAdditionalInfo().getBios().size() > 1) {
            AlertDialog.Builder mb = new AlertDialog.Builder(this);
            mb.setTitle("Bios");
            List<String> titles = new ArrayList<String>();
            for (AdditionalInfo ai : business.getAdditionalInfo().getBios()) {
                titles.add(ai.getTitle());
            }
            BlandListAdapter adapter = new BlandListAdapter(getApplicationContext(), R.layout.list_bland_item, titles);
            mb.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdditionalInfo ai = business.getAdditionalInfo().getBios().get(which);
                    Intent i = new Intent(ProfileActivity.this, WebActivity.class);
                    i.setData(Uri.parse(ai.getUrl()));
                    startActivity(i);
                }
            });
            mb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mb.show();
        } else {
            AdditionalInfo ai = business.getAdditionalInfo().getBios().get(0);
            Intent i = new Intent(this, WebActivity.class);
            i.setData(Uri.parse(ai.getUrl()));
            startActivity(i);
        }
        //****************************************
        // FLURRY
        //****************************************
        try {
            FlurryAgent.logEvent("Profile Biography Clicked");
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onPhotosView(final ViewBusinessPhotosEvent event) {

        // The photos fragment is added, not swapped in, on top of BusinessFragment in the same
        // container and put on the back stack. Back then pops only the photos and leaves the
        // profile underneath intact.
        ViewPhotosFragment frag = new ViewPhotosFragment();
        //this pair of lines disables the "Tap to open photo viewer" to the user
        //when the viewphotos fragment is on screen
        if (BusinessFragment.ivBusinessPhoto != null) {
            BusinessFragment.ivBusinessPhoto.setClickable(false);
        }
        // The raw ArrayList cast succeeds only if the event actually holds an ArrayList; any other
        // List type throws ClassCastException here.
        frag.setImages((ArrayList) event.getImages());

        // commit is asynchronous, so the fragment is not yet in default_frame when this method
        // returns.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.default_frame, frag, "Photos")
                .addToBackStack("Photos")
                .commit();


        // Rebuilding the menu 500 ms later gives the commit time to run, so onCreateOptionsMenu
        // finds ViewPhotosFragment on top and inflates business_photo_menu. new Handler() binds to
        // the calling thread's Looper, so this subscriber must run on a thread that has one.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        }, 500);
    }

    @Subscribe
    public void onPhotoVotingReceived(BusinessImageVotingResult event) {
        if (event.isSuccess()) {

            Toast.makeText(getApplicationContext(), "Vote counted", Toast.LENGTH_SHORT).show();
            BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
            // Every image whose id equals the voted image id gets the returned score. A null image
            // id in the query matches none, so nothing changes but the listing is still saved.
            for (BusinessImage image : business.getImages()) {
                if (event.getQuery().getImageId() != null && image.getId().equals(event.getQuery().getImageId())) {
                    image.setUserScore(event.getScore());
                }
            }
            // Saving the changed listing back to the store lets later reads of the current
            // business see the new user score.
            Directory.getStore().saveBusinessListing(getApplicationContext(), business);

        } else {

            Toast.makeText(getApplicationContext(), "Voting failed. Please try again later.", Toast.LENGTH_SHORT).show();

        }
    }

    @Subscribe
    public void onPhotoFlaggedReceived(BusinessPhotoFlaggedEvent event) {
        String message = "Photo has been flagged.";

        if (!event.isFlagged()) {
            message = "Photo failed to flagged, please try again later.";
        }
        // The message is copied into a final local so the Runnable can capture it.
        final String finalMessage = message;
        // The toast is posted through runOnUiThread, so it is shown on the UI thread whichever
        // thread delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), finalMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns true when at least one activity answers the action with MATCH_DEFAULT_ONLY. Only the
     * first match is inspected: if its class name contains "EmptyDialActivity" the whole list is
     * cleared, so a lone match of that kind gives false, while two matches where that class is
     * second still give true.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() != 0 && list.get(0).activityInfo.name.contains("EmptyDialActivity")) {
            list.clear();
        }
        return list.size() > 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a Flurry session keyed by the application type. The logEvent calls in this class
        // fall inside the session this opens and onStop closes.
        FlurryAgent.onStartSession(this, Directory.APPLICATION_TYPE.getFlurryKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ending the session in onStop pairs each onStartSession with exactly one end as the
        // activity leaves and returns to view.
        FlurryAgent.onEndSession(this);
    }
}
