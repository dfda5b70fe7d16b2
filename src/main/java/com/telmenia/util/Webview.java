/*
 * Keeps at most one WebView over the game activity's content. displayWebView creates it on the
 * first call and later only moves it. updateURL reloads it, and removeWebView detaches and
 * destroys it. All view work is posted to the UI thread and runs there in call order. The shown
 * flag changes at once on the calling thread, so displayWebview answers before the posted work has
 * run.
 */
package com.telmenia.util;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One WebView over the game, placed by fractions of the screen. The calls may come from the GL
 * thread, so all view work is posted to the UI thread; shown is kept at once for the caller.
 */
public class Webview
{
	private final Cocos2dxActivity activity;
	/**
	 * Read and written only inside the posted runnables, so only the UI thread touches it.
	 */
	private WebView webView;
	private volatile boolean shown = false;

	public Webview(Cocos2dxActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Shows the web view at (x, y) with size (width, height), each a fraction of the screen
	 * (0, 0, 1, 1 is full screen), and loads url. A shown one is moved and loads url.
	 */
	public void displayWebView(final String url, final float x, final float y, final float width, final float height)
	{
		shown = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				// Each fraction is multiplied by the screen's pixels and truncated. On a 1080x1920
				// screen, width 0.5 and height 0.25 give 540x480, and x 0.1, y 0.2 give margins of
				// 108 and 384.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						(int) (width * dm.widthPixels), (int) (height * dm.heightPixels), Gravity.TOP | Gravity.LEFT);
				params.leftMargin = (int) (x * dm.widthPixels);
				params.topMargin = (int) (y * dm.heightPixels);
				// The first call adds the view. Later calls only swap its layout, so there is
				// never more than one web view.
				if (webView == null) {
					webView = new WebView(activity);
					// Links open in the web view, not in a browser.
					webView.setWebViewClient(new WebViewClient());
					activity.addContentView(webView, params);
				} else {
					webView.setLayoutParams(params);
				}
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Whether a web view is shown.
	 */
	public boolean displayWebview()
	{
		return shown;
	}

	public void updateURL(final String url)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If display has not yet run, or the view was removed, the url is dropped.
				if (webView != null) webView.loadUrl(url);
			}
		});
	}

	public void removeWebView()
	{
		shown = false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					((ViewGroup) webView.getParent()).removeView(webView);
					webView.destroy();
					// Clearing the field lets the next display call build and add a fresh view.
					webView = null;
				}
			}
		});
	}
}
