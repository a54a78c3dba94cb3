/*
 * Swaps a page's full-screen video in and out of the activity's layout for a WebView.
 * onShowCustomView hides the page and fills videoLayout with the view the WebView hands over.
 * onHideCustomView reverses that and tells the WebView through the saved callback.
 * getVideoLoadingProgressView supplies loadingView while the video buffers. videoView and
 * videoViewCallback are the state the show and hide calls share.
 */
package com.valvatec.learnenglish.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's full-screen video in place of the page: the video's view goes into videoLayout
 * while the page's layout is hidden, loadingView stands in while the video loads, and the page
 * comes back when the video ends.
 */
public class PlayerWebChromeClient extends WebChromeClient {

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;

    public PlayerWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout space, so the page comes back at the
        // same size.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        // Guards against a hide with no matching show, which would otherwise remove nothing and
        // call a null callback.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Cleared before notifying the WebView, so a repeated hide stops at the guard above.
        videoView = null;
        videoViewCallback.onCustomViewHidden();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
