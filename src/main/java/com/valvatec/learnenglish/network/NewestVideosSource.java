/*
 * Supplies the fixed request URL for the newest videos, capped at 100 results.
 */
package com.valvatec.learnenglish.network;

public class NewestVideosSource implements  UrlSource{
    @Override
    public String getUrl() {
        return "http://videos.example/includes/display_from_db_json.php?query=Newest&limit=100";
    }
}
