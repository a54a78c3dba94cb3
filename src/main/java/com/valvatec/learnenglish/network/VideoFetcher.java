/*
 * Keeps one shared fetcher that runs at most one VideoFetchTask at a time. A new fetch cancels a
 * running one, and because an AsyncTask can execute only once, a fresh task is built for every
 * request.
 */
package com.valvatec.learnenglish.network;

import android.os.AsyncTask;

public class VideoFetcher {
    private static VideoFetcher instance;
    private VideoFetchTask task;


    public static VideoFetcher getInstance() {
        if (instance == null) {
            instance = new VideoFetcher();
        }
        return instance;
    }

    private VideoFetcher() {
    }

    public void fetch(UrlSource urlSource, VideoListener listener) {

        if (urlSource == null)
            return;

        if (listener == null)
            return;

        // Cancelling here means only the newest request reports its videos back to its listener.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            task = null;
        }

        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new VideoFetchTask(listener);
        }

        if (task != null && task.getStatus() != AsyncTask.Status.RUNNING ) {
            task.execute(urlSource);
        }

    }
}
