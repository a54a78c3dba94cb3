// Stand-in for the YouTube Android Player API's player, which no registry here serves: the calls
// the app makes on a player it holds.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void release();

    boolean isPlaying();

    void pause();
}
