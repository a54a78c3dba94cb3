package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valvatec.learnenglish.activities.WebViewPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPlayerTest extends AppTest {

    @Test
    public void aFullScreenVideoTakesThePagesPlaceAndHidingItBringsThePageBack() {
        WebViewPlayerActivity activity = Robolectric.buildActivity(WebViewPlayerActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        View page = activity.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = activity.findViewById(R.id.videoLayout);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        chromeClient.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(video, videoLayout.getChildAt(0));
        assertTrue(chromeClient.getVideoLoadingProgressView() != null);

        chromeClient.onHideCustomView();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.INVISIBLE, videoLayout.getVisibility());
        assertEquals(0, videoLayout.getChildCount());
        assertTrue(hidden[0]);
    }
}
