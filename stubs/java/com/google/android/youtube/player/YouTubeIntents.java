// Stand-in for the YouTube Android Player API's intent helpers, which no registry here serves: they
// build the play intents for the YouTube app and ask the package manager whether one resolves.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeIntents() {
    }

    public static boolean canResolvePlayVideoIntent(Context context) {
        return resolves(context, createPlayVideoIntent(context, ""));
    }

    public static boolean canResolvePlayVideoIntentWithOptions(Context context) {
        return resolves(context, createPlayVideoIntentWithOptions(context, "", false, false));
    }

    public static Intent createPlayVideoIntent(Context context, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)).setPackage(YOUTUBE_PACKAGE);
    }

    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen,
                                                          boolean finishOnEnd) {
        return createPlayVideoIntent(context, videoId)
                .putExtra("force_fullscreen", fullscreen)
                .putExtra("finish_on_ended", finishOnEnd);
    }

    private static boolean resolves(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
