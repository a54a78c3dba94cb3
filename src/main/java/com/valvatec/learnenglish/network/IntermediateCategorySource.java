/*
 * Supplies the fixed video-list request URL for the Intermediate category, capped at 100 results.
 */
package com.valvatec.learnenglish.network;

public class IntermediateCategorySource implements UrlSource{

    @Override
    public String getUrl() {
        return "http://videos.example/includes/display_category_from_db_json.php?category=Intermediate&limit=100";
    }
}
