/*
 * Loads a configured chat page into an AdvancedWebView and registers the fragment as that view's
 * listener through setListener. A ProgressWebViewClient swaps the loading spinner for the page
 * when loading finishes, and replaces the content with a local error message when loading fails.
 */
package com.fenberen.karaoke.pro;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenberen.karaoke.pro.config.AdvancedWebView;

import unnamed.AppConfig;

/**
 * Shows the page at AppConfig.chatboxUrl in an AdvancedWebView. The listener callbacks below
 * are left empty.
 */
public class FragmentChatRoom extends Fragment implements AdvancedWebView.a {
    private AdvancedWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chatroom, container, false);

        ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar1);

        webView = (AdvancedWebView) root.findViewById(R.id.webview);

        webView.setListener(this, this);

        webView.loadUrl(AppConfig.chatboxUrl);

        webView.setWebViewClient(new ProgressWebViewClient(webView, progressBar));
        // Sets the encoding used for pages that do not declare their own.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        return root;
    }

    /**
     * Holds the web view and spinner that it toggles; both come from this fragment's layout.
     */
    class ProgressWebViewClient extends WebViewClient {
        final WebView webView;
        final ProgressBar progressBar;

        ProgressWebViewClient(WebView webView, ProgressBar progressBar) {
            this.webView = webView;
            this.progressBar = progressBar;
        }

        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Passing true also removes cached disk files, so a finished page leaves no cached
            // copy behind.
            view.clearCache(true);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page is built inline from a string resource and loaded as UTF-8 HTML in
            // place of the failing URL.
            webView.loadData(
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><center>" + getString(R.string.erroopsproblem) + ".</center>",
                    "text/html",
                    "UTF-8");
        }
    }

    @Override
    public void a(String url, Bitmap favicon) {

    }

    @Override
    public void a(String url) {

    }

    @Override
    public void a(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void a(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String extra) {

    }

    @Override
    public void b(String url) {

    }
}
