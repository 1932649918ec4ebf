/*
 * Shows AppConfig.policyUrl in a WebView. HelpWebViewClient reveals the page once loading ends, or
 * swaps in a local error message when loading fails.
 */
package com.fenberen.karaoke.pro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import unnamed.AppConfig;

/**
 * Shows the page at AppConfig.policyUrl, keeping the WebView invisible behind a progress bar
 * until loading ends.
 */
public class FragmentHelp extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle b) {
        View v = inf.inflate(R.layout.fragment_helps, grp, false);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        WebView webView = (WebView) v.findViewById(R.id.webViewHelps);
        // This client is replaced below, before the page's callbacks arrive, since loading runs
        // asynchronously.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);

        webView.loadUrl(AppConfig.policyUrl);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new HelpWebViewClient(webView, progressBar));
        return v;
    }

    /**
     * Holds the two views so that callbacks can toggle them.
     */
    class HelpWebViewClient extends WebViewClient {
        final WebView webView;
        final ProgressBar progressBar;

        HelpWebViewClient(WebView webView, ProgressBar progressBar) {
            this.webView = webView;
            this.progressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // The cache is cleared, disk files included, so the next visit fetches the page again.
            view.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading this message fires onPageFinished in turn, which then reveals the WebView
            // and hides the progress bar.
            webView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><center>" + FragmentHelp.this.getString(R.string.erroopsproblem) + ".</center>", "text/html", "UTF-8");
        }
    }
}
