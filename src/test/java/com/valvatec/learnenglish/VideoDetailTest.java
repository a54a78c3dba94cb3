package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.learnenglish.activities.MainActivity;
import com.valvatec.learnenglish.activities.YoutubePlayerActivity;
import com.valvatec.learnenglish.room.SeenVideoDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class VideoDetailTest extends AppTest {

    @Test
    public void theDetailScreenShowsTheTappedVideo() {
        MainActivity activity = startApp();
        Intent intent = tapVideo(activity, pick(activity, R.id.beginnerRadioButton), "Present Simple &amp; Daily Routines");
        YoutubePlayerActivity detail = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();

        assertEquals("Present Simple & Daily Routines", text(detail, R.id.player_activity_titleText));
        assertEquals("20 May 2019", text(detail, R.id.pubDateText));
        assertEquals("Talk about your day with the present simple.", text(detail, R.id.descriptionTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.takeQuizButton).getVisibility());
    }

    @Test
    public void theShortIntentShowsItsThumbnail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)
                .putExtra("VIDEO_ID_com.example", "cex0003")
                .putExtra("VIDEO_THUMBNAIL_com.example", "http://videos.example/thumbnails/cex0003.png");
        YoutubePlayerActivity detail = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        waitFor(() -> detail.<ImageView>findViewById(R.id.videoThumbnailImageView).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void playOpensTheVideoAndTwentySecondsAwayMarkItSeen() {
        MainActivity activity = startApp();
        ListView list = pick(activity, R.id.advancedRadioButton);
        ActivityController<YoutubePlayerActivity> detail =
                Robolectric.buildActivity(YoutubePlayerActivity.class, tapVideo(activity, list, "Conditionals Explained")).setup();

        detail.get().findViewById(R.id.playVideoImageButton).performClick();
        assertEquals("vnd.youtube:cex0003", shadowOf(detail.get()).getNextStartedActivity().getDataString());
        detail.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        detail.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(SeenVideoDatabase.getInstance(activity).isSeen("cex0003"));

        detail.get().findViewById(R.id.playVideoImageButton).performClick();
        detail.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        detail.destroy();
        assertTrue(SeenVideoDatabase.getInstance(activity).isSeen("cex0003"));

        View row = list.getAdapter().getView(column(list, R.id.videoTitle).indexOf("Conditionals Explained"), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.seenTextView).getVisibility());
        View other = list.getAdapter().getView(column(list, R.id.videoTitle).indexOf("Idioms about Money"), null, list);
        assertEquals(View.INVISIBLE, other.findViewById(R.id.seenTextView).getVisibility());
    }

    private static String text(YoutubePlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
