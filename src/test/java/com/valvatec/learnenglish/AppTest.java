/*
 * Base class for the Robolectric tests. startServer launches a LessonServer once per JVM on a free
 * port and routes plain HTTP to it through the http.proxyHost and http.proxyPort system
 * properties, so the app's requests reach local data without any change to its URLs. Each test
 * registers Picasso's provider, calls startApp, then drives the screen with pick and tapVideo.
 * waitFor is what lets background fetches finish, and shownList, column and findList read the
 * resulting ListView back as text.
 */
package com.valvatec.learnenglish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.valvatec.learnenglish.activities.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lessonserver.LessonServer;

/**
 * Starts the lesson server stand-in once, points the app's HTTP at it through the JVM's proxy
 * settings, and launches the app as it starts: MainActivity under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so the server and the proxy settings last across test classes in the same JVM;
     * startServer checks it rather than starting a second server.
     */
    private static LessonServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the server take any free port, which is then read back with getPort for
            // the proxy setting.
            server = new LessonServer(0, Paths.get("stubs/server/data")).start();
            // These properties steer only http URLs, not https, through the JVM's default proxy
            // handling.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    /** Installs Picasso's provider as Android does from the manifest, which Robolectric leaves out. */
    @Before
    public void installProviders() {
        // The authority must match the one the manifest would give: the application id followed by
        // the provider's package name.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valvatec.learnenglish.com.squareup.picasso");
    }

    protected static MainActivity startApp() {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // fully shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; background fetches post their results there. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second cap measured in wall time, because the fetches run on real threads outside
        // the paused looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass advances the paused main looper by 20 ms so that posted results and
            // delayed tasks run before the check. The sleep below gives the background threads
            // real time as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once ten seconds have passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list shown in content_frame, once it has rows. */
    protected static ListView shownList(MainActivity activity) {
        // Waits for rows as well as for the list, because a list can be attached before its
        // adapter has data.
        waitFor(() -> findList(activity.findViewById(R.id.content_frame)) != null
                && findList(activity.findViewById(R.id.content_frame)).getCount() > 0);
        return findList(activity.findViewById(R.id.content_frame));
    }

    /** The text of one view in each row of the list. */
    protected static List<String> column(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row fresh through the adapter instead of reading the list's child views,
            // so rows that were never laid out are included.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Picks a drawer entry and returns the list it shows. */
    protected static ListView pick(MainActivity activity, int radioButtonId) {
        // Remembers the current list so that the wait below holds until the switch has put a
        // different ListView in place; otherwise the old list's rows would be returned.
        ListView before = findList(activity.findViewById(R.id.content_frame));
        activity.<RadioButton>findViewById(radioButtonId).performClick();
        waitFor(() -> findList(activity.findViewById(R.id.content_frame)) != before);
        return shownList(activity);
    }

    /** Taps the row with this title and returns the intent that opens the detail screen. */
    protected static Intent tapVideo(MainActivity activity, ListView list, String title) {
        // The position is the title's index in the same row order the adapter reports, so the
        // title must be present in the list.
        list.performItemClick(null, column(list, R.id.videoTitle).indexOf(title), 0);
        // Returns the next intent Robolectric recorded, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
