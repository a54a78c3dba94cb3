/*
 * Runs the main screen: a toolbar with a search field, a slide-out drawer whose radio group
 * chooses which fragment fills content_frame, settings and share buttons, a rating button and a
 * banner ad. A drawer pick checks connectivity, resets radio styling, then swaps the fragment
 * through showFragment, which also shows or hides the search field. Typed search text goes to
 * whichever lesson fragment is current. The teachers fragment is held in a field so that back from
 * an uploads list returns to it. onCreate must assign the views and typefaces before the first
 * radio check at its end, because the listeners read those fields.
 */
package com.valvatec.learnenglish.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvatec.learnenglish.AdLoader;
import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.Utils;
import com.valvatec.learnenglish.fragments.AllLessonsFragment;
import com.valvatec.learnenglish.fragments.NewestLessonsFragment;
import com.valvatec.learnenglish.fragments.TeacherUploadsFragment;
import com.valvatec.learnenglish.fragments.TeachersFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled in onCreate; the selected entry gets boldTypeface and resetRadioButtons returns all
     * of them to regular.
     */
    private RadioButton teachersRadio;
    private RadioButton newestRadio;
    private RadioButton beginnerRadio;
    private RadioButton intermediateRadio;
    private RadioButton advancedRadio;

    private TextView titleView;
    /**
     * Shared instance that onBackPressed returns to from an uploads list; it stays null after
     * recreation until the teachers entry is picked.
     */
    private TeachersFragment teachersFragment;
    /**
     * Assigned before any showFragment call, since showFragment changes its visibility.
     */
    private SearchView searchView;
    /**
     * Both typefaces are loaded from assets in onCreate and read by the listeners and snackbars.
     */
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    /**
     * Kept as a field so onPostCreate and onConfigurationChanged can resync the drawer icon.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Looks the drawer up on each call instead of caching it; it closes the drawer on the start
     * side.
     */
    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Forwards the query only to the three lesson fragment types; any other fragment ignores it,
     * and showFragment hides the search field for the teachers list.
     */
    private void dispatchSearch(String newText) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (currentFragment instanceof NewestLessonsFragment) {
            ((NewestLessonsFragment) currentFragment).filterLessons(newText);
        } else if (currentFragment instanceof AllLessonsFragment) {
            ((AllLessonsFragment) currentFragment).filterLessons(newText);
        } else if (currentFragment instanceof TeacherUploadsFragment) {
            ((TeacherUploadsFragment) currentFragment).filterLessons(newText);
        }
    }
    /**
     * Opens the market: URI for this package; when no installed app handles it, a toast is shown
     * instead of letting the exception propagate.
     */
    private void openStoreRating() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The snackbar stays until dismissed; RETRY runs checkConnection again, which shows a new
     * snackbar if the device is still offline.
     */
    private void showOfflineSnackbar(View view) {
        Snackbar snackbar = Snackbar
                .make(view, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkConnection();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        // snackbar_text is the message view id inside the material Snackbar layout.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * The category string serves as the KEY_CATEGORY argument for AllLessonsFragment, as the
     * toolbar title, and as the key for highlighting the matching radio button. An unknown string
     * still shows the fragment but only logs, leaving no radio highlighted.
     */
    private void showCategory(String category) {
        Bundle args = new Bundle();
        args.putString("KEY_CATEGORY", category);
        AllLessonsFragment fragment = new AllLessonsFragment();
        fragment.setArguments(args);
        showFragment(fragment);
        titleView.setText(category);
        switch (category) {
            case "Advanced":
                advancedRadio.setTypeface(boldTypeface);
                advancedRadio.setChecked(true);
                break;
            case "Intermediate":
                intermediateRadio.setTypeface(boldTypeface);
                intermediateRadio.setChecked(true);
                break;
            case "Beginner":
                beginnerRadio.setTypeface(boldTypeface);
                beginnerRadio.setChecked(true);
                break;
            default:
                Log.w("MainActivity", "No category match found!!!");
        }
    }

    /**
     * A network that is still connecting counts as connected.
     */
    private boolean checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            // The offline snackbar is anchored to the rating button view.
            showOfflineSnackbar(findViewById(R.id.fab));
        } else {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (currentFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Detaching and re-attaching the same fragment destroys and recreates its view, so
                // it builds its content again once the device is online.
                transaction.detach(currentFragment);
                transaction.attach(currentFragment);
                transaction.commit();
            }
        }
        return isConnected;
    }

    /**
     * Replaces whatever is in content_frame; the commit is queued and runs later, not inside this
     * call.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();

        if (!(fragment instanceof TeachersFragment)) {
            // Collapses any open query before a lesson screen shows; INVISIBLE rather than GONE
            // keeps the field's space in the toolbar.
            searchView.setIconified(true);
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shared by the settings and share buttons and dispatched on view id; the drawer closes after
     * either action.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.settingsButton:
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                    break;
                case R.id.shareButton:
                    shareApp();
                    break;
            }
            closeDrawer();
        }
    };

    /**
     * Order matters: connectivity first, then every radio is cleared and unstyled, then only the
     * chosen entry is shown, bolded and checked.
     */
    RadioGroup.OnCheckedChangeListener categoryChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //checking connection
            checkConnection();
            resetRadioButtons();
            switch (checkedId) {
                case R.id.newestRadioButton:
                    showFragment(new NewestLessonsFragment());
                    newestRadio.setTypeface(boldTypeface);
                    newestRadio.setChecked(true);
                    titleView.setText(R.string.menu_item_newest);
                    break;
                case R.id.beginnerRadioButton:
                    showCategory("Beginner");
                    break;
                case R.id.intermediateRadioButton:
                    showCategory("Intermediate");
                    break;
                case R.id.advancedRadioButton:
                    showCategory("Advanced");
                    break;
                // Reuses the teachersFragment created in onCreate rather than making a new
                // instance; after recreation, when onCreate made none, the first pick makes it.
                case R.id.teachersRadioButton:
                    if (teachersFragment == null) teachersFragment = new TeachersFragment();
                    showFragment(teachersFragment);
                    teachersRadio.setTypeface(boldTypeface);
                    teachersRadio.setChecked(true);
                    titleView.setText(R.string.menu_item_teachers);
                    break;
                // Ids not listed, such as -1, which RadioGroup reports when the selection is
                // cleared, change nothing, but the drawer still closes.
                default:
                    break;
            }
            closeDrawer();
        }
    };

    /**
     * Forwards the change to the drawer toggle so its icon matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        // From an uploads list, back returns to the saved teachers instance; when that field is
        // null after recreation, control falls through to the drawer handling.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (currentFragment instanceof TeacherUploadsFragment) {
            if (teachersFragment != null) {
                showFragment(teachersFragment);
                return;
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Otherwise isDrawerOpen decides: when it returns false, openDrawer is called and back is
        // consumed. When it returns true, default back handling runs.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shares a plain-text message with a store link built from this package name through the
     * system chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = "Improve your english with this new awesome app! \n " +
                "Link: https://play.google.com/store/apps/details?id=" + getPackageName();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Learn english with me!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Runs after state restore, so syncState sets the toolbar icon to the drawer's restored open
     * or closed state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Puts every entry into regular type and unchecked, so callers can then mark exactly one as
     * selected.
     */
    private void resetRadioButtons() {
        //set font type
        teachersRadio.setTypeface(regularTypeface);
        newestRadio.setTypeface(regularTypeface);
        beginnerRadio.setTypeface(regularTypeface);
        intermediateRadio.setTypeface(regularTypeface);
        advancedRadio.setTypeface(regularTypeface);
        //uncheck all radio buttons
        teachersRadio.setChecked(false);
        newestRadio.setChecked(false);
        beginnerRadio.setChecked(false);
        intermediateRadio.setChecked(false);
        advancedRadio.setChecked(false);
    }

    /**
     * Builds the toolbar, search, rating button, drawer, ad and, on first launch only, the
     * teachers screen. The radio listener is attached before the radio and typeface fields are
     * assigned; the first programmatic check comes at the end, after all of them are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Cleared because titleView, a separate text view in the toolbar, shows the title.
        toolbar.setTitle("");
        titleView = findViewById(R.id.toolbar_title);

        searchView = findViewById(R.id.search_view_widget);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                // Each keystroke filters the current lesson list.
                dispatchSearch(newText);
                if (TextUtils.isEmpty(newText)) {
                    // Posted so that clearing focus and collapsing run after SearchView finishes
                    // handling the text change that emptied it.
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.clearFocus();
                            searchView.setIconified(true);
                        }
                    });
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView perform its default submit action; filtering
                // already happened on each change.
                return false;
            }
        });
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a long snackbar whose Rate action opens the store page through
                // openStoreRating.
                final Snackbar snackbar = Snackbar
                        .make(view, "Rate \"" + getResources().getString(R.string.app_name)
                                + "\" in Play Store!", Snackbar.LENGTH_LONG)
                        .setAction("Rate", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openStoreRating();
                            }
                        });
                TextView tv = snackbar
                        .getView()
                        .findViewById(R.id.snackbar_text);
                TextView tv2 = snackbar
                        .getView()
                        .findViewById(R.id.snackbar_action);
                // The action text reuses the first stripe colour; the message text and action text
                // get the regular and bold typefaces loaded later in onCreate, which are set by
                // the time a click can happen.
                tv2.setTextColor(getResources().getColor(R.color.list_item_left_vertical_stripe1));
                tv2.setTypeface(boldTypeface);
                tv.setTypeface(regularTypeface);
                snackbar.show();
            }
        });

        //initial painting confs
        final FrameLayout contentFrame = findViewById(R.id.content_frame);
        LinearLayout drawerView = findViewById(R.id.drawerView);
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        TextView drawerTitle = findViewById(R.id.learnEnglishDrawerHeaderTextView);
        RadioGroup menuItemsRadioGroup = findViewById(R.id.itemsRadioGroup);
        menuItemsRadioGroup.setOnCheckedChangeListener(categoryChangeListener);

        teachersRadio = findViewById(R.id.teachersRadioButton);
        newestRadio = findViewById(R.id.newestRadioButton);
        beginnerRadio = findViewById(R.id.beginnerRadioButton);
        intermediateRadio = findViewById(R.id.intermediateRadioButton);
        advancedRadio = findViewById(R.id.advancedRadioButton);
        Button settingsButton = findViewById(R.id.settingsButton);
        Button shareButton = findViewById(R.id.shareButton);

        settingsButton.setOnClickListener(buttonClickListener);
        shareButton.setOnClickListener(buttonClickListener);

        // getDrawable can return null; scaleDrawable then passes the null through unchanged.
        Drawable settingsIconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_icon_settings, null);
        Drawable shareIconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_icon_share, null);

        // Pixel sizes come from dimension resources, so both icons are scaled to the same bounds.
        int width = getResources().getDimensionPixelSize(R.dimen.drawer_options_button_icon_width);
        int height = getResources().getDimensionPixelSize(R.dimen.drawer_options_button_icon_height);
        settingsIconDrawable = Utils.scaleDrawable(getResources(), settingsIconDrawable, width, height);
        shareIconDrawable = Utils.scaleDrawable(getResources(), shareIconDrawable, width, height);

        // Intrinsic bounds here are the scaled bitmap's size, placed on the left of each button.
        settingsButton.setCompoundDrawablesWithIntrinsicBounds(settingsIconDrawable, null, null, null);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(shareIconDrawable, null, null, null);

        boldTypeface = Typeface.createFromAsset(getAssets(), "bariol-bold.otf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "bariol.ttf");

        drawerTitle.setTypeface(boldTypeface);
        titleView.setTypeface(boldTypeface);
        settingsButton.setTypeface(regularTypeface);
        shareButton.setTypeface(regularTypeface);

        // Starts with all entries unchecked and regular before the first screen is chosen.
        resetRadioButtons();

        // A transparent scrim and zero elevation (setElevation exists from API 21) let the shifted
        // content show beside the drawer with no shade or shadow.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawerLayout.setElevation(0);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /**
             * Moves the content and the toolbar along with the sliding drawer.
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                contentFrame.setX(drawerView.getWidth() * slideOffset);
                // Fades the content as the drawer opens: offset 0 gives 1.5, offset 0.5 gives 1.0,
                // fully open gives 0.5. With a 300 px drawer at offset 0.5, content and toolbar
                // move 150 px.
                contentFrame.setAlpha(1.5f - slideOffset);
                toolbar.setX(drawerView.getWidth() * slideOffset);
            }
    };

    // Starts with the drawer open and moves content and toolbar by the drawer's current width, the
    // same offset onDrawerSlide applies at slideOffset 1.
    drawerLayout.openDrawer(drawerView);
    contentFrame.setX(drawerView.getWidth());
    toolbar.setX(drawerView.getWidth());

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the toolbar icon to the drawer's current state after the listener is attached.
        drawerToggle.syncState();

        AdView adView = findViewById(R.id.adView);
        // Loads the banner through AdLoader with its test-device list.
        AdLoader.loadAds(adView);

        // Only on first launch; after recreation the fragment manager restores the content and
        // teachersFragment stays null until the teachers entry is picked.
        if (savedInstanceState == null) {
            // Checking the radio runs categoryChangeListener, which reuses this instance rather
            // than creating another.
            teachersFragment = new TeachersFragment();
            showFragment(teachersFragment);
            teachersRadio.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * The settings menu item opens the same SettingsActivity as the drawer button; other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the id under com.valvatec.UPLOADS_ID. Back from this screen returns to the teachers
     * list.
     */
    public void showUploads(String id) {
        // Each call makes a new fragment; because it is not a TeachersFragment, showFragment shows
        // the search field, and dispatchSearch sends queries to its filterLessons.
        Fragment fragment = new TeacherUploadsFragment();
        Bundle args = new Bundle();
        args.putString("com.valvatec.UPLOADS_ID", id);
        fragment.setArguments(args);
        showFragment(fragment);
    }


}
