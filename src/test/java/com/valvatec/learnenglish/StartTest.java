/*
 * Checks the first screen: MainActivity opens on the teacher list with nine channels in a fixed
 * order. Each row has an avatar and a stripe colour that cycles by position, the toolbar is titled
 * Teachers, search is hidden and an ad view is present. It then prints the title and each
 * channel's name and description to standard output.
 */
package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.valvatec.learnenglish.activities.MainActivity;

import org.junit.Test;

import java.util.Arrays;

/** The app's start; the README's start command runs this and prints the screen it opens on. */
public class StartTest extends AppTest {

    @Test
    public void opensOnTheTeachersList() {
        MainActivity activity = startApp();
        ListView teachers = shownList(activity);
        assertEquals(Arrays.asList("Ronnie", "Rebecca", "Adam", "Jade", "Alex", "James", "Emma", "Gill", "Benjamin"),
                column(teachers, R.id.channelTitle));
        for (int i = 0; i < teachers.getCount(); i++) {
            // Rows are built through the adapter, so every position is checked, not only the
            // visible ones.
            View row = teachers.getAdapter().getView(i, null, teachers);
            assertNotNull(((ImageView) row.findViewById(R.id.channelImage)).getDrawable());
            // Compares resolved colours, because the strip's background is a ColorDrawable holding
            // the stripe colour for that position.
            assertEquals(ContextCompat.getColor(activity, Utils.getStripeColor(i)),
                    ((ColorDrawable) row.findViewById(R.id.leftColorStrip).getBackground()).getColor());
        }
        assertEquals("Teachers", shownText(activity, R.id.toolbar_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_view_widget).getVisibility());
        assertNotNull(activity.<AdView>findViewById(R.id.adView));

        System.out.println(shownText(activity, R.id.toolbar_title) + ":");
        for (int i = 0; i < teachers.getCount(); i++) {
            // One indented line per channel follows the title line, giving its name and
            // description.
            System.out.println("  " + column(teachers, R.id.channelTitle).get(i) + " - "
                    + column(teachers, R.id.channelDescription).get(i));
        }
    }

    private static String shownText(MainActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
