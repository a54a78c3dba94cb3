/*
 * Shows video in a PlayerWebView with JavaScript on and media playback allowed without a user tap.
 * A PlayerWebChromeClient receives the non-video layout, the video container, an inflated loading
 * view and the web view.
 */
package com.valvatec.learnenglish.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.web.PlayerWebChromeClient;
import com.valvatec.learnenglish.web.PlayerWebView;

public class WebViewPlayerActivity extends AppCompatActivity {

    private PlayerWebView webView;
    private RelativeLayout nonVideoLayout;


    /**
     * Must run after setContentView, because every view here is found by id.
     */
    private void initPlayer() {
        webView = findViewById(R.id.webView);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Looks up the same nonVideoLayout view again and passes it to the client as the player
        // view.
        View player = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);

        View loadingLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_loading_video, null);

        webView.setWebChromeClient(new PlayerWebChromeClient(player, videoLayout, loadingLayout, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_player);


        initPlayer();





    }
}
