/*
 * Downloads and parses one video list off the main thread. The first execute argument must be a
 * UrlSource, whose URL stream is parsed by VideoParser. The listener is told before the load
 * starts and again after it ends.
 */
package com.valvatec.learnenglish.network;

import android.os.AsyncTask;

import com.valvatec.learnenglish.models.Video;
import com.valvatec.learnenglish.parsers.VideoParser;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class VideoFetchTask extends AsyncTask <Object,Void, Void> {

    private VideoListener listener;
    private List<Video> videos = null;

    public VideoFetchTask(VideoListener listener){
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Object... objects) {

        UrlSource source = (UrlSource) objects[0];

        VideoParser parser = new VideoParser();
        try {
            // On an IOException videos stays null, so onVideosLoaded receives null rather than an
            // empty list.
            videos = parser.parse( (new URL (source.getUrl())).openStream() );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
       listener.onVideosLoaded(videos);
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dropping the listener releases it; AsyncTask does not call onPostExecute for a cancelled
        // task.
        listener = null;
    }

    @Override
    protected void onPreExecute() {
         super.onPreExecute();
         listener.onLoadStarted();
    }
}
