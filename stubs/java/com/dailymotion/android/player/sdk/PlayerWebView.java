/*
 * Stand-in for the Dailymotion player view, which no registry here serves: a WebView that shows the
 * video it is given and keeps them, so a run can show what it was handed.
 */
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

public class PlayerWebView extends WebView {

    public Map<String, String> params;
    public boolean paused;

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a plain page naming the video, where Dailymotion's SDK loads its web player.
     */
    public void load(Map<String, String> queryParams) {
        params = queryParams;
        paused = false;
        loadData("<html><body>video " + TextUtils.htmlEncode(String.valueOf(queryParams.get("video")))
                + "</body></html>", "text/html", "utf-8");
    }

    public void pause() {
        paused = true;
        onPause();
    }
}
