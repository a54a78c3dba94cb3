/*
 * Checks what each list entry shows, using the server's data: a teacher's uploads, the newest list
 * in date order, the three levels, search filtering, a row for a video without thumbnails, and the
 * teacher list after the activity is recreated. Each test starts MainActivity and reads its lists
 * back as columns of text through AppTest's helpers.
 */
package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.valvatec.learnenglish.activities.MainActivity;
import com.valvatec.learnenglish.activities.YoutubePlayerActivity;
import com.valvatec.learnenglish.adapters.VideoAdapter;
import com.valvatec.learnenglish.models.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class ListsTest extends AppTest {

    @Test
    public void aTeacherListsOnlyTheUploadsOfItsChannelAndBackReturnsToTheTeachers() {
        MainActivity activity = startApp();
        ListView teachers = shownList(activity);
        // Position 1 is the second teacher row, whose channel has exactly the two uploads asserted
        // below.
        teachers.performItemClick(null, 1, 0); // Rebecca
        // shownList is queried again until a different ListView has replaced the teacher list.
        waitFor(() -> shownList(activity) != teachers);
        assertEquals(Arrays.asList("Business Email Writing", "Phrasal Verbs at Work"),
                column(shownList(activity), R.id.videoTitle));

        // Back from a teacher's uploads returns to the full teacher list, so the wait is for its
        // nine rows.
        activity.onBackPressed();
        waitFor(() -> shownList(activity).getCount() == 9);
        assertEquals("Ronnie", column(shownList(activity), R.id.channelTitle).get(0));
    }

    @Test
    public void afterTheScreenIsRecreatedTheTeachersEntryShowsTheTeachersAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate rebuilds the activity through saved state. The test then switches away and back
        // to check that the teachers entry still loads the teacher list.
        MainActivity activity = controller.recreate().get();
        pick(activity, R.id.newestRadioButton);
        ListView teachers = pick(activity, R.id.teachersRadioButton);
        assertEquals("Ronnie", column(teachers, R.id.channelTitle).get(0));
    }

    @Test
    public void aVideoWithNoThumbnailStillGetsItsRow() {
        MainActivity activity = startApp();
        // The empty thumbnailUrls string is the case under test; the other fields are ordinary
        // values.
        Video video = new Video("http://videos.example/x/", "No Picture", "UU-ronnie-channel", "Beginner",
                "https://www.youtube.com/embed/x", "2019-03-07T14:05:00", "", "None yet.");
        // The adapter is built directly rather than from a fetched list, so only getView's
        // handling of the row is exercised.
        View row = new VideoAdapter(activity, Arrays.asList(video)).getView(0, null, new ListView(activity));
        assertEquals("No Picture", ((TextView) row.findViewById(R.id.videoTitle)).getText().toString());
    }

    @Test
    public void newestListsAllVideosNewestFirst() {
        MainActivity activity = startApp();
        ListView newest = pick(activity, R.id.newestRadioButton);
        // Eight videos across all channels, ordered by pubDate with the newest first.
        assertEquals(Arrays.asList("Idioms about Money", "Greetings and Introductions", "Business Email Writing",
                "Present Simple &amp; Daily Routines", "Phrasal Verbs at Work", "Conditionals Explained",
                "Ordering Food in a Restaurant", "Listening Practice: At the Airport"),
                column(newest, R.id.videoTitle));
        // Row 4 is the fifth video, and its pubDate is shown as day, short month and year.
        assertEquals("07 Mar 2019", column(newest, R.id.pubDateText).get(4));
    }

    @Test
    public void eachLevelListsOnlyItsVideos() {
        MainActivity activity = startApp();
        assertEquals(Arrays.asList("Greetings and Introductions", "Present Simple &amp; Daily Routines",
                "Ordering Food in a Restaurant"), column(pick(activity, R.id.beginnerRadioButton), R.id.videoTitle));
        assertEquals(Arrays.asList("Business Email Writing", "Phrasal Verbs at Work",
                "Listening Practice: At the Airport"), column(pick(activity, R.id.intermediateRadioButton), R.id.videoTitle));
        assertEquals(Arrays.asList("Idioms about Money", "Conditionals Explained"),
                column(pick(activity, R.id.advancedRadioButton), R.id.videoTitle));
    }

    @Test
    public void searchFiltersByTitleOrCategoryInAnyCaseAndAnEmptyQueryRestoresTheList() {
        MainActivity activity = startApp();
        ListView list = pick(activity, R.id.newestRadioButton);
        SearchView search = activity.findViewById(R.id.search_view_widget);

        // setQuery with submit false filters as the text changes; "VERBS" matches a title written
        // in a different case.
        search.setQuery("VERBS", false);
        assertEquals(Arrays.asList("Phrasal Verbs at Work"), column(list, R.id.videoTitle));
        // "grammar" is in none of these titles, so the two matches come from the categories field.
        search.setQuery("grammar", false);
        assertEquals(Arrays.asList("Present Simple &amp; Daily Routines", "Conditionals Explained"),
                column(list, R.id.videoTitle));

        Intent detail = tapVideo(activity, list, "Conditionals Explained");
        assertEquals(YoutubePlayerActivity.class.getName(), detail.getComponent().getClassName());
        // The extra holds the embed URL, whose last segment is the video id, so only its ending is
        // checked.
        assertTrue(detail.getStringExtra("VIDEO_YT_VIDEO_ID_com.example").endsWith("cex0003"));

        // An empty query brings back all eight rows of the newest list.
        search.setQuery("", false);
        assertEquals(8, list.getCount());
    }
}
