/*
 * Fetches uploads through the shared VideoFetcher only when the id is present and non-empty;
 * otherwise nothing loads and the list stays empty. The load callback checks that the progress
 * bar, activity and list view still exist. When they do not, it logs a warning instead of touching
 * views; otherwise it stores the videos and wires the adapter and click handling. filterLessons
 * and onItemClick share the lessons, filteredLessons and isFiltering state, and the flag says
 * which list a tapped row position indexes.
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
import com.valvatec.learnenglish.network.TeacherVideosSource;
import com.valvatec.learnenglish.network.VideoFetcher;
import com.valvatec.learnenglish.network.VideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the uploads named by the "com.valvatec.UPLOADS_ID" argument, with the same search filter
 * and player launch as the other lesson lists.
 */
public class TeacherUploadsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Log tag is the fully qualified class name.
     */
    private static final String TAG = TeacherUploadsFragment.class.getName();
    /**
     * Read from the arguments; null when there are none or the key is absent.
     */
    private String uploadsId;
    private ListView lessonsList;
    private List<Video> lessons;
    private List<Video> filteredLessons;
    private VideoAdapter adapter;
    private ProgressBar progressBar;
    private boolean isFiltering;

    public TeacherUploadsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_teacher_uploads, container, false);
        progressBar = root.findViewById(R.id.teacherLessonsProgressBar);
        lessonsList = root.findViewById(R.id.teacherVideosList);
        isFiltering = false;

        if (getArguments() != null) {
            uploadsId = getArguments().getString("com.valvatec.UPLOADS_ID");
        }

        // An empty id is treated like a missing one, and no source is built.
        if (uploadsId != null && !uploadsId.isEmpty()) {
            TeacherVideosSource source = new TeacherVideosSource(uploadsId);
            VideoFetcher.getInstance().fetch(source, new VideoListener() {
                @Override
                public void onVideosLoaded(List<Video> videos) {
                    if (progressBar != null && getActivity() != null && lessonsList != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (videos != null && getActivity() != null) {
                            lessons = videos;
                            adapter = new VideoAdapter(getActivity().getApplicationContext(), lessons);
                            lessonsList.setAdapter(adapter);
                            // Registered only after lessons is set, so a tap always has a list to
                            // index.
                            lessonsList.setOnItemClickListener(TeacherUploadsFragment.this);
                        }
                    } else {
                        Log.w(TAG, "Fragment is no longer in use!");
                    }
                }

                @Override
                public void onLoadStarted() {
                    // progressBar is set in onCreateView before the fetch starts.
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isFiltering picks the list the adapter shows, and the row position indexes it directly.
        Video video = isFiltering ? filteredLessons.get(position) : lessons.get(position);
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

    @Override
    public void onResume() {
        super.onResume();
        // Null until a load has succeeded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lower-cases the query and each video's title and categories, keeping videos where either one
     * contains the query; e.g. "Idioms" keeps categories "idioms, speaking". Does nothing before a
     * non-empty list and an adapter exist.
     */
    public void filterLessons(String query) {
        if (lessons != null && lessons.size() != 0 && adapter != null) {
            if (TextUtils.isEmpty(query)) {
                adapter.setVideos(lessons);
                adapter.notifyDataSetChanged();
                isFiltering = false;
            } else {
                if (filteredLessons == null) {
                    filteredLessons = new ArrayList<>();
                }
                // The reused list is emptied so that matches from an earlier query do not carry
                // over.
                filteredLessons.clear();

                progressBar.setVisibility(View.VISIBLE);

                for (Video v : lessons) {

                    if (v.title.toLowerCase().contains(query.toLowerCase()) ||
                            v.categories.toLowerCase().contains(query.toLowerCase())) {
                        filteredLessons.add(v);
                    }
                }

                // Taps index filteredLessons until an empty query resets the flag.
                isFiltering = true;
                adapter.setVideos(filteredLessons);
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.INVISIBLE);
            }

        }
    }
}
