/*
 * Opens a document URL from the intent in a WebView with JavaScript, pinch zoom and wide-viewport
 * fitting turned on. A WebViewClient hides the spinner when the page finishes and swaps in a
 * message on an error. A DownloadListener sends anything the WebView would download to
 * openElsewhere, which tries an app for the MIME type and then a plain ACTION_VIEW, closing the
 * screen when one starts. showMessage is the single switch from web content to text. Back walks
 * the WebView's history first, and the WebView's state is saved and restored across recreation.
 */
package com.e2g2.E2G2.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.e2g2.E2G2.R;

/**
 * Shows a document (a deal's, event's or news article's PDF) by loading its URL in a WebView.
 * The title bar shows the document's name. Without a URL it shows a message.
 * <p>
 * When the WebView can't display the file itself and offers it as a download (as it does for a
 * PDF), the file is handed to an app that can open it and this screen closes.
 * <p>
 * Extras: "title" (String), "extras_pdf_url" (String).
 */
public class PDFViewerActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PDF_URL = "extras_pdf_url";

    private WebView webView;
    private View progress;
    private TextView message;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // A missing or empty title falls back to a fixed string resource.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (TextUtils.isEmpty(title)) {
                actionBar.setTitle(R.string.act_pdf_title);
            } else {
                actionBar.setTitle(title);
            }
        }

        webView = (WebView) findViewById(R.id.wv_act_pdf);
        progress = findViewById(R.id.pb_act_pdf);
        message = (TextView) findViewById(R.id.tv_act_pdf_message);

        String url = getIntent().getStringExtra(EXTRA_PDF_URL);
        // Trimmed, so a URL of only spaces counts as missing.
        url = url == null ? null : url.trim();
        if (TextUtils.isEmpty(url)) {
            // Returns before the WebView is set up or loaded; onDestroy still destroys it.
            showMessage(R.string.act_pdf_missing);
            return;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // Together with the wide viewport, this fits a wide page to the screen width on first
        // load.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }

            // The deprecated signature is used because WebView still calls it for errors loading
            // the main page.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showMessage(R.string.act_pdf_missing);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                openElsewhere(url, mimetype);
            }
        });

        // restoreState returns null when the bundle holds no WebView state. In that case the URL
        // is loaded fresh; otherwise the restored page and history are kept.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hands the document to another app (a PDF viewer or the browser); closes this screen if one
     * took it, otherwise says that nothing can open it.
     */
    private void openElsewhere(String url, String mimetype) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType is needed here because setData on its own would clear any type, and the
        // type lets a PDF viewer be matched.
        if (!TextUtils.isEmpty(mimetype)) {
            intent.setDataAndType(uri, mimetype);
        } else {
            intent.setData(uri);
        }
        try {
            startActivity(intent);
            // finish() runs only after startActivity returns, so a failure leaves this screen up.
            finish();
        } catch (ActivityNotFoundException e) {
            try {
                // No app for this type: let the browser have the link.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                finish();
            } catch (ActivityNotFoundException e2) {
                showMessage(R.string.act_pdf_open_failed);
            }
        }
    }

    private void showMessage(int resId) {
        webView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        message.setText(resId);
        message.setVisibility(View.VISIBLE);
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
    public void onBackPressed() {
        // Back navigates inside the WebView only while it is showing; after showMessage, back
        // closes the screen.
        if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves the back/forward history for restoreState in onCreate.
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached from its parent before destroy(), so the view tree no longer holds it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Nulled so that onBackPressed and onSaveInstanceState, which check for null, skip it
            // from here on.
            webView = null;
        }
        super.onDestroy();
    }
}
