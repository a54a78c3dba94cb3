/*
 * A WebView with only the two-argument constructor, the one layout inflation calls, so it can be
 * declared by class name in a layout but not created from code without an attribute set.
 */
package com.valvatec.learnenglish.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that plays a lesson page, as activity_web_view_player holds it.
 */
public class PlayerWebView extends WebView {

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
