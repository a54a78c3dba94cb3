/*
 * Shows one video's details and hands playback to an external YouTube player rather than playing
 * it in this screen. onCreate reads the fullscreen preference, styles the views and sizes the
 * thumbnail. It then fills the views from one of two sets of intent extras. The first set is keyed
 * by a title URL and carries a video URL, a comma-separated thumbnail list and a date. The second
 * carries a plain id, a single thumbnail and a title. The play button starts a player activity and
 * posts a seen mark for 20 seconds later, which onResume and onDestroy cancel. The quiz button
 * opens QuizActivity with a name taken from the title URL's path.
 */
package com.valvatec.learnenglish.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.Utils;
import com.valvatec.learnenglish.room.SeenVideoDatabase;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

public class YoutubePlayerActivity extends YouTubeBaseActivity{

    /**
     * Released and cleared in onStop and onSaveInstanceState, and every call on it is guarded by a
     * null check.
     */
    private YouTubePlayer youTubePlayer;

    private String thumbnailUrl;
    private String videoId;
    private String description;
    /**
     * Holds the quiz source URL in the first set of extras and the title extra in the second; the
     * quiz listener only checks that it is non-empty.
     */
    private String videoTitleAsUrl;
    private String videoTitleReadable;
    private String categories;
    private String pubDate;

    /**
     * Read from the default shared preferences, false when the key is absent, and passed to the
     * options play intent to request fullscreen.
     */
    private boolean openInFullscreen;
    /**
     * Created in onCreate on the main thread, so runnables posted from launchVideo run on the UI
     * thread.
     */
    private Handler handler;
    private Button quizButton;

    private TextView descriptionTextView;
    private TextView pubDateTextView;
    private TextView titleTextView;
    private ImageView thumbnailImage;
    private ImageButton playVideoButton;

    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_youtube_player);

        appContext = getApplicationContext();

        openInFullscreen = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("open_in_fullscreen", false);

        descriptionTextView = findViewById( R.id.descriptionTextView );

        descriptionTextView.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "bariol.ttf"));

        titleTextView = findViewById(R.id.player_activity_titleText);
        titleTextView.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "bariol.ttf"));

        pubDateTextView = findViewById(R.id.pubDateText);
        pubDateTextView.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "bariol.ttf"));

        quizButton = findViewById(R.id.takeQuizButton );
        quizButton.setOnClickListener(quizClickListener);
        quizButton.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "bariol-bold.otf"));

        thumbnailImage = findViewById(R.id.videoThumbnailImageView);

        playVideoButton = findViewById(R.id.playVideoImageButton);
        playVideoButton.setOnClickListener(playClickListener);
        // The big play icon is scaled to the player_play_icon_width_height dimension for both
        // width and height before it is set.
        playVideoButton.setImageDrawable(Utils.scaleDrawable(getResources(), ResourcesCompat.getDrawable(getResources(),
                R.drawable.player_play_icon_big, null),
                getResources().getDimensionPixelSize(R.dimen.player_play_icon_width_height),
                getResources().getDimensionPixelSize(R.dimen.player_play_icon_width_height)));

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
            windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Subtracts the start and end margins. With a 1080px wide display and 16px margins the
        // usable width is 1048px, giving a thumbnail height of 1048 * 0.5625 = 589.5, truncated to
        // 589.
        screenWidth -= getResources().getDimensionPixelSize(R.dimen.player_container_margin_start_end) * 2;
        // 16:9 thumbnail
        thumbnailImage.getLayoutParams().height = (int) (screenWidth * 0.5625);

        Intent intent = getIntent();
        if (intent != null) {
            // The title-URL extra selects the first set of extras; without it, the else branch
            // reads the second set.
            if (intent.hasExtra( "VIDEO_TITLE_AS_URL_com.example" )) {
                if( intent.hasExtra( "VIDEO_YT_VIDEO_ID_com.example" )) {
                    List<String> videoPathSegments = Uri.parse( intent.getStringExtra( "VIDEO_YT_VIDEO_ID_com.example")).getPathSegments();
                    videoId = videoPathSegments.get( videoPathSegments.size() - 1 );
                }

                description = intent.hasExtra( "VIDEO_DESCRIPTION_com.example" ) ? intent.getStringExtra( "VIDEO_DESCRIPTION_com.example" ) : "";
                videoTitleAsUrl = intent.hasExtra( "VIDEO_TITLE_AS_URL_com.example" ) ?
                        intent.getStringExtra( "VIDEO_TITLE_AS_URL_com.example" ) : "";
                videoTitleReadable = intent.hasExtra( "VIDEO_TITLE_READABLE_com.example" ) ?
                        intent.getStringExtra( "VIDEO_TITLE_READABLE_com.example" ) : "";
                categories = intent.hasExtra( "VIDEO_CATEGORIES_com.example" ) ?
                        intent.getStringExtra( "VIDEO_CATEGORIES_com.example" ) : "";
                pubDate = intent.hasExtra( "VIDEO_PUB_DATE_com.example" ) ?
                        intent.getStringExtra( "VIDEO_PUB_DATE_com.example" ) : "";

                thumbnailUrl = intent.hasExtra( "VIDEO_THUMBNAILS_URLS_com.example" ) ?
                        intent.getStringExtra( "VIDEO_THUMBNAILS_URLS_com.example" ) : "";
                // The extra is a comma-separated list and the last entry is used, so
                // "a.jpg,b.jpg,c.jpg" gives c.jpg. An empty extra splits into one empty element,
                // so the size check passes and the isEmpty test below skips loading.
                List<String> thumbnails = Arrays.asList(thumbnailUrl.split( ","));
                thumbnailUrl = thumbnails.size() > 0 ?
                        thumbnails.get( thumbnails.size() - 1) : "";

                if( !thumbnailUrl.isEmpty()){
                    // Shows a transparent placeholder while loading and the app logo if the
                    // download fails.
                    Picasso.get()
                            .load(thumbnailUrl)
                            .placeholder(android.R.color.transparent)
                            .error(R.drawable.logo)
                            .into( thumbnailImage );
                }

                descriptionTextView.setText( description);
                pubDateTextView.setText( Utils.formatDate( pubDate ));
                // fromHtml turns entities such as "&amp;" in the title into plain characters
                // before display.
                titleTextView.setText( Html.fromHtml( videoTitleReadable ).toString() );

                Log.d("YoutubePlayerActivity", "mVideoTitleReadable = " + videoTitleReadable + " mVideoCategories" + categories);

                quizButton.setVisibility( View.VISIBLE );

            } else {
                // The quiz button is shown here too, but this intent has no title-URL extra, so
                // the quiz listener goes to its error toast.
                quizButton.setVisibility( View.VISIBLE );

                if (getIntent().hasExtra("VIDEO_THUMBNAIL_com.example")) {
                    thumbnailUrl = getIntent().getStringExtra("VIDEO_THUMBNAIL_com.example");
                    Picasso.get()
                            .load("".equals(thumbnailUrl) ? null : thumbnailUrl)
                            .placeholder(android.R.color.transparent)
                            .error(R.drawable.logo)
                            .into( thumbnailImage );

                } else {
                    Log.w("YoutubePlayerActivity", "No VIDEO_THUMBNAIL_URL mVideoThumbnailImage!");
                }

                // In this set of extras the id is used as given, without URL parsing, and is null
                // when the extra is absent.
                videoId = getIntent().getStringExtra("VIDEO_ID_com.example");
                description = getIntent().getStringExtra( "VIDEO_DESCRIPTION_com.example" );
                descriptionTextView.setText( description );
                videoTitleAsUrl = getIntent().getStringExtra( "VIDEO_TITLE_com.example" );
            }
        }

        handler = new Handler();
    }

    @Override
    protected void onDestroy(){
        youTubePlayer = null;
        // Drops a pending seen mark so the runnable does not fire after the activity is destroyed.
        if( handler != null && markSeenRunnable != null ) handler.removeCallbacks( markSeenRunnable );
        super.onDestroy();
    }

    @Override
    protected void onStop(){
        // The player is released when the activity leaves the screen and cleared, so onPause and
        // later callbacks skip it.
        if( youTubePlayer != null ) youTubePlayer.release();
        youTubePlayer = null;
        super.onStop();
    }

    @Override
    protected void onPause(){
        if( youTubePlayer != null && youTubePlayer.isPlaying()) youTubePlayer.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        if( youTubePlayer != null ) youTubePlayer.release();
        youTubePlayer = null;
        super.onSaveInstanceState( outState );
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Returning to this screen cancels the seen mark posted by launchVideo, so only a stay
        // away longer than 20 seconds lets it run.
        if( handler != null && markSeenRunnable != null ) handler.removeCallbacks( markSeenRunnable );
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
    }

    /**
     * Reads videoId when it runs, not when it is posted, and records that value in the seen
     * database.
     */
    private Runnable markSeenRunnable = new Runnable(){
      @Override
      public void run(){
            SeenVideoDatabase.getInstance( appContext ).markSeen( videoId );
      }
    };

    private View.OnClickListener quizClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            Intent intent = new Intent( appContext, QuizActivity.class );

            // The quiz URL is used only when the intent has the title-URL extra and
            // videoTitleAsUrl is non-empty. Otherwise it is the empty string, which leads to the
            // toast below.
            String urlToConvert = getIntent() != null && getIntent().hasExtra( "VIDEO_TITLE_AS_URL_com.example" )
                    && videoTitleAsUrl != null && !videoTitleAsUrl.isEmpty() ?
                    getIntent().getStringExtra("VIDEO_TITLE_AS_URL_com.example") : "";

            Log.d("YoutubePlayerActivity", "quizButtonClickListener() - quizUrl = " + urlToConvert );

            // A malformed URL is logged and leaves uri null, which falls through to the error
            // toast.
            URI uri = null;
            try {
                uri = new URI( urlToConvert );
            } catch( URISyntaxException e){
                e.printStackTrace();
            }

            if( uri != null && !urlToConvert.isEmpty()){
                intent.putExtra("question_video_name_key", uri.getPath().replace("/", ""));
                startActivity( intent );

            } else {
                Toast.makeText(
                        appContext, R.string.quiz_error_message, Toast.LENGTH_LONG )
                        .show();
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener(){
        @Override
        public void onClick( View v ) { launchVideo( videoId ); }
    };

    private void launchVideo(String videoId) {
        // Picks the most capable intent the device can resolve. First is the options intent with
        // the fullscreen preference and finishing when the video ends, then the plain play intent,
        // then a vnd.youtube URI as a last resort.
        Intent intent = YouTubeIntents.canResolvePlayVideoIntentWithOptions(this.appContext) ?
                YouTubeIntents.createPlayVideoIntentWithOptions(appContext, videoId, openInFullscreen, true) :
                YouTubeIntents.canResolvePlayVideoIntent(this.appContext) ?
                YouTubeIntents.createPlayVideoIntent(this.appContext, videoId) :
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));

        try {
            // The seen mark is posted only after startActivity returns, so a launch that throws
            // never schedules it.
            this.startActivity( intent );

            // mark the video as seen if the user stays away for 20 seconds
            handler.postDelayed( markSeenRunnable, 20000L );

        } catch( ActivityNotFoundException e){
            Log.w( "YoutubePlayerActivity", "ActivityNotFoundException launching browser !");

            // Falls back to the web watch page. This path posts no seen mark, and a failure to
            // start it is not caught here.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="
                    + videoId));

            this.startActivity( intent );
        }
    }

}
