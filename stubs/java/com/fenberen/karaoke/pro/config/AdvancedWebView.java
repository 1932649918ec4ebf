package com.fenberen.karaoke.pro.config;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Small working replacement for the bundled Android-AdvancedWebView library (delight-im), under
 * the obfuscated names the app uses. A WebView with JavaScript and DOM storage on that reports
 * page started / finished / error, download requests and links to other hosts to its listener
 * {@link a}; a WebViewClient set by the app still receives every callback.
 */
public class AdvancedWebView extends WebView {

	/** Listener: a(url, favicon) page started; a(url) page finished; a(code, desc, url) page
	 * error; a(url, userAgent, contentDisposition, length, mime, suggestedName) download
	 * requested; b(url) a link to another host was followed. */
	public interface a {
		void a(String url, Bitmap favicon);

		void a(String url);

		void a(int errorCode, String description, String failingUrl);

		void a(String url, String userAgent, String contentDisposition, long contentLength,
				String mimetype, String suggestedFilename);

		void b(String url);
	}

	private a listener;
	private WebViewClient customClient;

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setListener(Fragment fragment, a listener) {
		this.listener = listener;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		customClient = client;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		super.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (listener != null)
					listener.a(url, favicon);
				if (customClient != null)
					customClient.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (listener != null)
					listener.a(url);
				if (customClient != null)
					customClient.onPageFinished(view, url);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				if (listener != null)
					listener.a(errorCode, description, failingUrl);
				if (customClient != null)
					customClient.onReceivedError(view, errorCode, description, failingUrl);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				String current = getUrl() == null ? null : Uri.parse(getUrl()).getHost();
				if (host != null && current != null && !host.equalsIgnoreCase(current)
						&& listener != null) {
					listener.b(url);
				}
				if (customClient != null)
					return customClient.shouldOverrideUrlLoading(view, url);
				return false;
			}
		});
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				if (listener != null) {
					String name = Uri.parse(url).getLastPathSegment();
					listener.a(url, userAgent, contentDisposition, contentLength, mimetype, name);
				}
			}
		});
	}
}
