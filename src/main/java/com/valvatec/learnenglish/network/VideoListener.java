/*
 * Callbacks delivered on the main thread: onLoadStarted before a fetch, then onVideosLoaded with
 * the result, which may be null.
 */
package com.valvatec.learnenglish.network;

import com.valvatec.learnenglish.models.Video;

import java.util.List;

public interface VideoListener {
    public void onVideosLoaded (List<Video> videoList);
    public void onLoadStarted();
}
