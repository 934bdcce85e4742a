/*
 * Shows an embedded YouTube player for the code passed in the intent, or a message when that code
 * is missing or blank. onCreate sets up the WebView and loads the embed URL unless saved state
 * restores the page. The chrome client routes the player's fullscreen requests into a separate
 * container and hides the toolbar, and Back leaves fullscreen before it closes the screen.
 * customView and customViewCallback are shared by showFullscreen, hideFullscreen and
 * onBackPressed; customView is non-null exactly while fullscreen is shown. The lifecycle methods
 * pause, resume, save and finally destroy the WebView.
 */
package com.e2g2.E2G2.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;

/**
 * Plays a YouTube video: loads https://www.youtube.com/embed/&lt;youtube_code&gt; in a WebView with
 * JavaScript on. Without a code it shows a message and no player.
 * <p>
 * Extra: "youtube_code" (String).
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_YOUTUBE_CODE = "youtube_code";
    static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView webView;
    private View progress;
    private Toolbar toolbar;
    private FrameLayout fullscreenContainer;
    /**
     * The view the page asked to show fullscreen, or null when not in fullscreen; its callback is
     * kept so the WebView can be told when that view goes away.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.act_video_title);
        }

        webView = (WebView) findViewById(R.id.wv_act_video);
        progress = findViewById(R.id.pb_act_video);
        fullscreenContainer = (FrameLayout) findViewById(R.id.fl_act_video_fullscreen);
        TextView message = (TextView) findViewById(R.id.tv_act_video_message);

        String code = getIntent().getStringExtra(EXTRA_YOUTUBE_CODE);
        // A code of only spaces trims to empty, so "   " shows the message, while " abc " becomes
        // "abc".
        code = code == null ? null : code.trim();
        if (TextUtils.isEmpty(code)) {
            webView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            // The WebView is left unconfigured and unloaded, but the field is still assigned, so
            // onDestroy tears it down too.
            return;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the embedded player start media without a tap; the call exists only from API
            // 17, hence the version check.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideFullscreen();
            }
        });

        // restoreState returns null when the bundle holds no usable WebView state, so the URL is
        // loaded on a fresh start or when restoring fails. Uri.encode percent-escapes the code,
        // e.g. "a b" gives embed/a%20b.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(EMBED_URL + Uri.encode(code));
        }
    }

    private void showFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one fullscreen view is allowed at a time: a second request is declined at once
        // through its own callback, so the WebView does not wait on it.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
    }

    private void hideFullscreen() {
        if (customView == null) {
            return;
        }
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        customView = null;
        // The WebView is told the view was hidden so it can go back to its inline player; the
        // callback is cleared so it fires only once.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen; only a second Back closes the screen.
        if (customView != null) {
            hideFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its layout before destroy(), and the field is nulled so
            // the null checks in the other lifecycle methods skip it afterwards.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
