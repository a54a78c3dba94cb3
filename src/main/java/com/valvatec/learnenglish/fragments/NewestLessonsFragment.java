/*
 * Loads the newest lesson videos through the shared VideoFetcher and lists them, with a search
 * filter and a tap that opens the player. The load callback toggles the progress bar, stores the
 * videos and builds an adapter on the application context. Only then does it register this
 * fragment as the click listener, so taps cannot arrive before lessons is set. filterLessons swaps
 * the adapter between the full list and the matches and sets isFiltering, which onItemClick reads
 * to turn a row position into a video.
 */
package com.valvatec.learnenglish.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvatec.learnenglish.network.NewestVideosSource;
import com.valvatec.learnenglish.network.VideoFetcher;
import com.valvatec.learnenglish.network.VideoListener;

import java.util.ArrayList;
import java.util.List;

public class NewestLessonsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lessonsList;
    private List<Video> lessons;
    private List<Video> filteredLessons;
    private VideoAdapter adapter;
    private ProgressBar progressBar;
    /**
     * True while filteredLessons is on screen; an empty query clears it again.
     */
    private boolean isFiltering;

    public NewestLessonsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_newest, container, false);
        progressBar = root.findViewById(R.id.newestLessonsProgressBar);
        lessonsList = root.findViewById(R.id.newestVideosList);
        isFiltering = false;

        VideoFetcher.getInstance().fetch(new NewestVideosSource(), new VideoListener() {
            @Override
            public void onVideosLoaded(List<Video> videos) {
                progressBar.setVisibility(View.INVISIBLE);
                // Nothing is stored when the load gives null or the fragment has no activity, so
                // the list stays empty.
                if (videos != null && getActivity() != null) {
                    lessons = videos;
                    adapter = new VideoAdapter(getActivity().getApplicationContext(), lessons);
                    lessonsList.setAdapter(adapter);
                    lessonsList.setOnItemClickListener(NewestLessonsFragment.this);
                }
            }

            @Override
            public void onLoadStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Open the video player
        Video video = isFiltering ? filteredLessons.get(position) : lessons.get(position);
        // Passes each field of the chosen video as an extra under its own key.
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

    /**
     * No-op until a non-empty list and an adapter exist. Title and categories are lower-cased and
     * searched for the lower-cased query; e.g. "Phrasal" matches categories "grammar, phrasal
     * verbs". The match list is reused: it is cleared, refilled in order, then handed to the
     * adapter.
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

                // Taps now index filteredLessons, matching what the adapter shows.
                isFiltering = true;
                this.adapter.setVideos(filteredLessons);
                this.adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null before the first load; otherwise the rows are redrawn from the current list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
