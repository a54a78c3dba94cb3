/*
 * Turns a JSON array of video objects from the server into Video instances. Each object's known
 * keys are read into local strings and passed to the Video constructor in a fixed order. parse
 * closes the reader, and with it the underlying stream, whether or not reading succeeds.
 */
package com.valvatec.learnenglish.parsers;

import android.util.JsonReader;

import com.valvatec.learnenglish.models.Video;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VideoParser {

    private List<Video> readVideos(JsonReader reader) throws IOException {
        List<Video> videos = new ArrayList<>();

        // The top-level value must be an array; an object at the root makes beginArray throw
        // IllegalStateException.
        reader.beginArray();
        while (reader.hasNext()) {
            videos.add(readVideo(reader));
        }
        reader.endArray();
        return videos;
    }


    private Video readVideo(JsonReader reader) throws IOException {

        // Every field starts as an empty string, so a key missing from the object yields "" in the
        // Video rather than null.
        String videoTitle = "";
        String readableVideoTitle = "";
        String videoChannelId = "";
        String videoCategory = "";
        String videoId = "";
        String videoPubDate = "";
        String videoThumbnailsArray = "";
        String videoDescription = "";

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            // nextString also accepts a JSON number and returns its text, but a JSON null value
            // here throws IllegalStateException.
            if (name.equals("video_title")) {
                videoTitle = reader.nextString();
            } else if (name.equals("video_readable_title")) {
                readableVideoTitle = reader.nextString();
            } else if (name.equals("video_channel_id")) {
                videoChannelId = reader.nextString();
            } else if (name.equals("video_categories")) {
                videoCategory = reader.nextString();
            } else if (name.equals("video_id_embedded_url")) {
                videoId = reader.nextString();
            } else if (name.equals("video_pub_date")) {
                videoPubDate = reader.nextString();
            } else if (name.equals("video_thumbnails_string_array")) {
                videoThumbnailsArray = reader.nextString();
            } else if (name.equals("video_description")) {
                videoDescription = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // The argument order must match the Video constructor's parameter order; all eight are
        // strings, so a swap would still compile.
        return new Video(videoTitle, readableVideoTitle, videoChannelId, videoCategory, videoId, videoPubDate, videoThumbnailsArray, videoDescription);
    }

    /**
     * This method parses the InputStream and returns a List of {@link Video} objects
     *
     * @param in - this represents the JSON response given by the web server
     * @return - the list of {@link Video}
     * @throws IOException if the stream cannot be read
     */
    public List<Video> parse(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readVideos(reader);
        } finally {
            reader.close();
        }
    }
}
