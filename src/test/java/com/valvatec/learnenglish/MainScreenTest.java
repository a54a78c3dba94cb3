/*
 * Tests the main screen's drawer, menu and snackbar actions. It covers opening settings and having
 * the player honour the full-screen setting, sharing the store link, rating through a store app or
 * a toast, the offline notice with its retry, and how back works with the drawer. Other apps are
 * simulated by registering activities and intent filters with Robolectric's package manager.
 * Started intents are read back with getNextStartedActivity instead of being launched.
 */
package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valvatec.learnenglish.activities.MainActivity;
import com.valvatec.learnenglish.activities.SettingsActivity;
import com.valvatec.learnenglish.activities.YoutubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpenFromTheDrawerAndTheMenuAndWhatIsSwitchedOnThereIsRead() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.settingsButton).performClick();
        // Both the drawer button and the menu item must start SettingsActivity; the first intent
        // is kept to build the settings screen below.
        Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Builds the settings activity from the captured intent, so it is the screen a tap would
        // open.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The fragment sits in android.R.id.content, where SettingsActivity placed it.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Slow speech", fragment.findPreference("tts_speech_rate").getTitle().toString());
        ((CheckBoxPreference) fragment.findPreference("open_in_fullscreen")).setChecked(true);

        // With the YouTube app installed, the player gets the full-screen setting.
        ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Watch");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("vnd.youtube");
        // Registers a component that handles vnd.youtube view intents; without it the player has
        // no app to hand the video to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(youtube);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(youtube, filter);
        // Goes from the advanced list to this title and then to the detail intent, which builds
        // the player screen.
        Intent detail = tapVideo(activity, pick(activity, R.id.advancedRadioButton), "Idioms about Money");
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, detail).setup().get();
        player.findViewById(R.id.playVideoImageButton).performClick();
        Intent play = shadowOf(player).getNextStartedActivity();
        assertEquals("com.google.android.youtube", play.getPackage());
        // The full-screen choice made above arrives as the force_fullscreen extra on the intent
        // aimed at that package.
        assertTrue(play.getBooleanExtra("force_fullscreen", false));
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button wraps the send intent in a chooser, and the actual send intent is the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.valvatec.learnenglish"));
    }

    @Test
    public void rateOpensTheStoreOrToastsWhereThereIsNone() {
        MainActivity activity = startApp();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // a device would, so the app's fallback toast can be reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.fab).performClick();
        // The fab shows a snackbar, and its action is found by the snackbar_action id.
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        assertEquals("Rate", text(activity, R.id.snackbar_action));
        activity.findViewById(R.id.snackbar_action).performClick();
        // With nothing to handle market links, the action ends in this toast; the leading space is
        // part of the expected text.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // Built only to compare its data with the data of the intent the app starts.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valvatec.learnenglish"));
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        // CATEGORY_DEFAULT is required for an implicit startActivity to resolve to this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        // The same snackbar is still showing, so its action is clicked again, now with a store
        // registered.
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void offlineShowsTheNoticeAndRetryOnlineReloadsTheList() {
        MainActivity activity = startApp();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the app treats as offline; the previous value is kept so
        // it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListView newest = pick(activity, R.id.newestRadioButton);
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("No internet connection!", text(activity, R.id.snackbar_text));
        // Upper-cased, so the check does not depend on how the button cases its label.
        assertEquals("RETRY", text(activity, R.id.snackbar_action).toUpperCase());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Retry with the network restored replaces the list with a freshly loaded one holding all
        // eight videos.
        activity.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> shownList(activity) != newest);
        assertEquals(8, shownList(activity).getCount());
    }

    @Test
    public void backOpensTheClosedDrawerAndLeavesWhenItIsOpenAndTheContentSlidesWithIt() {
        MainActivity activity = startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.drawerView);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Back with the drawer closed opens the drawer instead of finishing the activity.
        activity.onBackPressed();
        // Robolectric draws no frames, so the drawer's settling is stepped here as each frame would.
        waitFor(() -> {
            // Each computeScroll call advances the drawer's settling by one step.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());
        assertTrue(drawerView.getWidth() > 0);
        // Fully open, the content and the toolbar are shifted right by the drawer's width, and the
        // content is faded to half alpha.
        assertEquals(drawerView.getWidth(), activity.findViewById(R.id.content_frame).getX(), 0f);
        assertEquals(drawerView.getWidth(), activity.findViewById(R.id.toolbar).getX(), 0f);
        assertEquals(0.5f, activity.findViewById(R.id.content_frame).getAlpha(), 0f);

        // A second back, with the drawer open, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
