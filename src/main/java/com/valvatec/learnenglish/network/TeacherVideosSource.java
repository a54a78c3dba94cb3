/*
 * Builds one teacher's video request URL by appending the constructor's channel id to a fixed
 * query capped at 100 results.
 */
package com.valvatec.learnenglish.network;

public class TeacherVideosSource implements UrlSource {

    private String channelId;

    public  TeacherVideosSource (String channelId){
        this.channelId = channelId;
    }


    @Override
    public String getUrl() {
        return "http://videos.example/includes/display_from_db_json.php?query=Teachers&limit=100&channelid=" + channelId;
    }
}
