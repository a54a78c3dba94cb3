/*
 * Builds the teacher list screen from three parallel string-array resources: each name, the
 * description at the same index and the channel id at the same index become one Channel, with an
 * avatar picked by name. The list goes to a ChannelAdapter, and this fragment handles taps itself.
 * A tap looks up the Channel at the tapped position in the same teachers list the adapter was
 * given, then passes its channel id to the hosting MainActivity's showUploads. The list order and
 * the adapter order must therefore stay identical.
 */
package com.valvatec.learnenglish.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.activities.MainActivity;
import com.valvatec.learnenglish.adapters.ChannelAdapter;
import com.valvatec.learnenglish.models.Channel;

import java.util.ArrayList;

public class TeachersFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView teachersList;
    private ProgressBar progressBar;
    /**
     * Kept as a field so onItemClick can map a row position back to the Channel built for it;
     * filled in onCreateView.
     */
    private ArrayList<Channel> teachers;

    public TeachersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);

        progressBar = view.findViewById(R.id.progressIndicator);
        teachersList = view.findViewById(R.id.teachersList);

        //this is how to read values from String Array
        String[] teachersName = getActivity().getResources().getStringArray(R.array.teachers_name);
        // descriptions and channelIds are read by the same index as teachersName, so each array
        // needs at least as many entries as there are names, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] descriptions = getActivity().getResources().getStringArray(R.array.teachers_description);
        String[] channelIds = getActivity().getResources().getStringArray(R.array.teachers_channel_videos_ids);

        teachers = new ArrayList<>();
        Drawable avatar = null;
        int index = 0;
        for (String name : teachersName) {

            // Unknown teachers get the default avatar
            switch (name.toLowerCase()) {
                // Because default shares this branch, "ronnie" and any name not listed below, such
                // as "Sam", both get avatar_ronnie; the match is on the lowercased name, so
                // "Rebecca" picks avatar_rebecca.
                case "ronnie":
                default:
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_ronnie);
                    break;
                case "rebecca":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_rebecca);
                    break;
                case "adam":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_adam);
                    break;
                case "jade":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_jade);
                    break;
                case "alex":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_alex);
                    break;
                case "james":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_james);
                    break;
                case "emma":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_emma);
                    break;
                case "gill":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_gill);
                    break;
                case "benjamin":
                    avatar = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_benjamin);
                    break;
            }

            Channel channel = new Channel(name, descriptions[index], avatar, channelIds[index]);
            teachers.add(channel);
            index++;
        }

        ChannelAdapter channelAdapter = new ChannelAdapter(teachers, getActivity());
        teachersList.setAdapter(channelAdapter);
        teachersList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel channel = teachers.get(position);
        String channelId = channel.getChannelId();
        // The cast assumes the fragment is hosted by MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showUploads(channelId);
    }
}
