/*
 * Holds one teacher channel's fixed data for a list row. The constructor sets every field and the
 * getters read them back, except image, which is public and can be replaced from outside.
 */
package com.valvatec.learnenglish.models;

import android.graphics.drawable.Drawable;

/**
 * A teacher's channel: its name, description, avatar and the id its uploads are listed by.
 */
public class Channel {

    private String title;
    private String description;
    /**
     * Public and not final, unlike the other fields, so callers read or swap the avatar directly.
     */
    public Drawable image;
    private String channelId;

    public Channel(String title, String description, Drawable image, String channelId) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelId() {
        return channelId;
    }
}
