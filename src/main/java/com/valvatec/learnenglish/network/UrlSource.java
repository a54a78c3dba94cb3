/*
 * Each video endpoint exposes its request URL through this, so VideoFetchTask can load it.
 */
package com.valvatec.learnenglish.network;

public interface UrlSource {

    String getUrl();
}
