/*
 * Plain data holder for one lesson as fetched from the lesson server. Every field is public,
 * mutable and a string, so whoever reads the dates or the thumbnail list has to parse them.
 */
package com.valvatec.learnenglish.models;

/**
 * One lesson video as the lesson server lists it.
 */
public class Video {

    public String titleAsUrl;     // video_title: the lesson's address, which also names its quiz
    public String title;          // readable title, shown and searched
    public String channelId;
    /**
     * Level label such as "Beginner"; the search tested in ListsTest matches against it as well as
     * against the title.
     */
    public String categories;
    public String videoId;        // embedded player URL; its last path segment is the YouTube id
    /**
     * Timestamp text such as "2019-03-07T14:05:00", which Utils.formatDate shows as "07 Mar 2019".
     */
    public String pubDate;
    public String thumbnailUrls;  // comma-separated, the last one is shown
    public String description;

    public Video(String titleAsUrl, String title, String channelId, String categories, String videoId,
                 String pubDate, String thumbnailUrls, String description) {
        this.titleAsUrl = titleAsUrl;
        this.title = title;
        this.channelId = channelId;
        this.categories = categories;
        this.videoId = videoId;
        this.pubDate = pubDate;
        this.thumbnailUrls = thumbnailUrls;
        this.description = description;
    }
}
