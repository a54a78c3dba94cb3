/*
 * Shows the lesson videos for one level, picked by the "KEY_CATEGORY" argument, and opens a tapped
 * video in the player. onCreateView maps the category to a source and asks the shared VideoFetcher
 * to load it. The listener toggles the progress bar and, once videos arrive, stores them and
 * builds the list adapter. filterLessons narrows that list by a search query and sets isFiltering,
 * which the click listener reads to pick the list whose positions match the rows on screen.
 */
package com.valvatec.learnenglish.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.activities.YoutubePlayerActivity;
import com.valvatec.learnenglish.models.Video;
import com.valvatec.learnenglish.adapters.VideoAdapter;
import com.valvatec.learnenglish.network.AdvancedCategorySource;
import com.valvatec.learnenglish.network.BeginnerCategorySource;
import com.valvatec.learnenglish.network.IntermediateCategorySource;
import com.valvatec.learnenglish.network.UrlSource;
import com.valvatec.learnenglish.network.VideoFetcher;
import com.valvatec.learnenglish.network.VideoListener;

import java.util.ArrayList;
import java.util.List;

public class AllLessonsFragment extends Fragment {

    /**
     * Full list from the last load; null until onVideosLoaded has run.
     */
    private List<Video> lessons;
    /**
     * Matches of the latest non-empty query; created on first use, then cleared and refilled on
     * each later query, so the adapter keeps receiving the same list instance.
     */
    private List<Video> filteredLessons;
    private ListView lessonsList;
    private VideoAdapter adapter;
    private ProgressBar progressBar;
    /**
     * True while the adapter shows filteredLessons; decides which list a click position indexes.
     */
    private boolean isFiltering;

    public AllLessonsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_lessons, container, false);
        lessonsList = root.findViewById(R.id.allLessonsListView);
        // itemClickListener is a field initializer, so it already exists when this runs, before
        // any adapter is set.
        lessonsList.setOnItemClickListener(itemClickListener);
        progressBar = root.findViewById(R.id.progressIndicator);
        progressBar.setVisibility(View.VISIBLE);
        isFiltering = false;
        // Get the category from the bundle
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when the category is missing or is not one of the three names; the fetch
            // below is still made with it.
            UrlSource source = null;
            String category = args.getString("KEY_CATEGORY");
            if (category != null) {
                switch (category) {
                    case "Beginner":
                        source = new BeginnerCategorySource();
                        break;

                    case "Intermediate":
                        source = new IntermediateCategorySource();
                        break;

                    case "Advanced":
                        source = new AdvancedCategorySource();
                        break;

                    default:
                        // The switch matches exactly, so a case variant such as "beginner" also
                        // lands here.
                        Log.w("CategoryLessonsFragment", "Category key not found!!!");
                        break;
                }
            }

            VideoFetcher.getInstance().fetch(source, new VideoListener() {
                @Override
                public void onVideosLoaded(List<Video> videos) {
                    progressBar.setVisibility(View.INVISIBLE);
                    lessons = videos;
                    // Builds the adapter only when videos arrived and the fragment still has its
                    // list view and an activity.
                    if (lessons != null && lessonsList != null && getActivity() != null) {
                        adapter = new VideoAdapter(getActivity(), lessons);
                        lessonsList.setAdapter(adapter);
                    }
                }

                @Override
                public void onLoadStarted() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        return root;
    }

    /**
     * The row position counts into whichever list the adapter currently shows, so isFiltering has
     * to agree with that list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Open the video player
            Video video = isFiltering ? filteredLessons.get(position) : lessons.get(position);
            // Each field of the chosen video goes in as an extra under its own key.
            Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);

            intent.putExtra("VIDEO_TITLE_AS_URL_com.example", video.titleAsUrl);
            intent.putExtra("VIDEO_TITLE_READABLE_com.example", video.title);
            intent.putExtra("VIDEO_CATEGORIES_com.example", video.categories);
            intent.putExtra("VIDEO_CHANNEL_ID_com.example", video.channelId);
            intent.putExtra("VIDEO_YT_VIDEO_ID_com.example", video.videoId);
            intent.putExtra("VIDEO_PUB_DATE_com.example", video.pubDate);
            intent.putExtra("VIDEO_THUMBNAILS_URLS_com.example", video.thumbnailUrls);
            intent.putExtra("VIDEO_DESCRIPTION_com.example", video.description);

            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first load finishes; otherwise the rows are redrawn from the
        // adapter's current list when the fragment returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before a non-empty list and an adapter exist. Matches the query
     * case-insensitively as a substring of each title or categories string, in list order; e.g.
     * "verb" keeps a lesson titled "Irregular Verbs". An empty or null query restores the full
     * list.
     */
    public void filterLessons(String query) {
        if (lessons != null && lessons.size() != 0 && this.adapter != null) {
            if (TextUtils.isEmpty(query)) {
                this.adapter.setVideos(lessons);
                this.adapter.notifyDataSetChanged();
                isFiltering = false;
            } else {
                if (filteredLessons == null) {
                    filteredLessons = new ArrayList<>();
                }
                filteredLessons.clear();

                progressBar.setVisibility(View.VISIBLE);

                for (Video v : lessons) {

                    if (v.title.toLowerCase().contains(query.toLowerCase()) ||
                            v.categories.toLowerCase().contains(query.toLowerCase())) {
                        filteredLessons.add(v);
                    }
                }

                // From here on, taps index filteredLessons until an empty query clears the flag.
                isFiltering = true;
                this.adapter.setVideos(filteredLessons);
                this.adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.INVISIBLE);
            }

        }
    }
}
