/*
 * Fetches an HTML banner ad over HTTP and reports it to the layout's listener as either a loaded
 * view or a failure. handle() resolves the layout, reads the screen density and the device's
 * default browser user agent, then schedules a request task. That task builds the query, downloads
 * the page and posts it to the layout's handler, where DisplayAdView wraps it in a WebView whose
 * client reports success once loading finishes. Every failure path reports failure instead, and
 * the listener is cleared after the first report.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AdfonicAdapter extends AdsMogoAdapter {

	public static final int versionCode = 100;
	/**
	 * Used for both the connect and socket read timeouts, in milliseconds: 30 * 1000 = 30000.
	 */
	private static final int TIMEOUT_TIME = 30 * 1000;
	private double density;
	private WebView bannerView;
	private WebView webView;
	/**
	 * Placeholders are filled in order: ration key, device ID, IP address, encoded user agent, and
	 * the test flag "1" or "0".
	 */
	private final String Url = "http://adfonic.net/ad/%s?r.id=%s&r.ip=%s&h.user-agent=%s&s.test=%s&t.format=html";
	private String userAgent = "";

	/**
	 * Set in handle() and read later by the request task, the WebView client and DisplayAdView,
	 * each of which returns early while it is null.
	 */
	AdsMogoLayout adsMogoLayout;

	static {
		// Runs once when the class is loaded, marking id 10070 as present in the factory's loaded
		// map.
		L.v("Adfonic API Loaded", "Version:" + versionCode);
		AdsMogoAdapterFactory.getLoadedMap().put(10070, true);
	}

	/**
	 * Banner size in screen pixels, computed in handle() and passed along with a success report.
	 */
	private int px50, px320;

	public AdfonicAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}

	@Override
	public void handle() {
		adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null || adsMogoLayout.configCenter == null)
			return;
		// With no activity, density keeps its previous value (0 on first use) and the user agent
		// stays empty, yet the request is still scheduled.
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity != null) {
			density = AdsMogoScreenCalc.getDensity(activity);
			getUserAgent(activity);
		}
		px50 = AdsMogoScreenCalc.convertToScreenPixels(50, density);
		px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);

		// A delay of 0 runs the request at once on the layout's scheduler rather than on the
		// caller's thread.
		adsMogoLayout.scheduler.schedule(new requestAdfonicADRunnable(), 0,
				TimeUnit.SECONDS);
	}
	
	public void DisplayAdView(String html) {
		if (TextUtils.isEmpty(html))
			return;
		if (adsMogoLayout == null)
			return;
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null)
			return;
		// The prefix declares UTF-8 and zeroes all padding and margins so the ad content sits
		// flush in the banner.
		String padding = "<meta http-equiv='Content-Type' "
				+ "content='text/html; charset=UTF-8' />"
				+ "<style type='text/css'>*{padding:0px;margin:0px;}</style>";
		html = padding + html;
		bannerView = new WebView(activity);
		// Color.alpha(0) evaluates to 0, giving a fully transparent background.
		bannerView.setBackgroundColor(Color.alpha(0));
		// This client's onPageFinished is what turns a loaded page into a success report.
		bannerView.setWebViewClient(new webViewClient());
		bannerView.getSettings().setJavaScriptEnabled(true);
		bannerView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		WebSettings ws = bannerView.getSettings();
		ws.setDefaultTextEncodingName("UTF-8");
		bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	public void getUserAgent(Context context) {
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		String userAgent = settings.getUserAgentString();
		// Encoded because the value is inserted into the query string of the request URL.
		this.userAgent = encodeInfo(userAgent);
	}

	// Falls back to the unencoded value if URL encoding fails.
	private static String encodeInfo(String field) {
		try {
			field = URLEncoder.encode(field, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return field;
	}

	@Override
	public void finish() {

	}

	/**
	 * Returns without reporting if the layout or activity is gone, the activity is finishing, or a
	 * report was already sent; success passes 70 plus the 320x50 size in pixels.
	 */
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null)
			return;
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null || activity.isFinishing())
			return;
		if (adsMogoCoreListener == null)
			return;
		if (!isSucceed) {
			adsMogoCoreListener.requestAdFail(adView);
		} else {
			adsMogoCoreListener.requestAdSuccess(adView, 70, px320,
					px50);
		}
		// Clearing the listener makes later calls no-ops, so a second onPageFinished cannot report
		// twice.
		adsMogoCoreListener = null;
	}
	
	private class webViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			sendResult(true, view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every branch returns true, so the banner WebView never navigates itself on a click.
			if (adsMogoLayout == null) {
				L.d("AdsMOGO SDK",
						"adfonic click error adMogoLayout is null");
				return true;
			}
			Activity context = adsMogoLayout.activityReference.get();
			if (context == null) {
				L.d("AdsMOGO SDK",
						"adfonic click error context is null");
				return true;
			}

			// Prefers the in-app browser activity with the URL under "link"; if starting it
			// throws, a generic VIEW intent is used instead.
			try {
				Intent webIntent = new Intent(context, AdsMogoWebView.class);
				Bundle webExtras = new Bundle();
				webExtras.putString("link", url);
				webIntent.putExtras(webExtras);
				context.startActivity(webIntent);
			} catch (Exception ex) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
			}

			return true;
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}

	/**
	 * Carries the downloaded HTML onto the layout's handler, where the WebView is created.
	 */
	private class DisplayADRunnable implements Runnable {
		String html;

		public DisplayADRunnable(String html) {
			this.html = html;
		}

		@Override
		public void run() {
			DisplayAdView(this.html);
		}
	}

	private class requestAdfonicADRunnable implements Runnable {
		@Override
		public void run() {
			if (adsMogoLayout == null)
				return;
			Context context = adsMogoLayout.activityReference.get();
			if (context == null)
				return;
			// If building the URL throws, failure is reported and siteUrl stays null, so the
			// isEmpty check below returns without sending a request.
			String siteUrl = null;
			try {
				String macId = GetUserInfo.getDeviceID(context);
				String ipAddress = GetUserInfo.getIpAddress();
				String modelnumber = getRation().testmodel ? "1" : "0";
				siteUrl = String.format(Url, getRation().key, macId,
						ipAddress, userAgent, modelnumber);
			} catch (final Exception e) {
				L.e("AdsMOGO SDK", "adfonic err" + e);
				sendResult(false, null);
			}
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						TIMEOUT_TIME);
				HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
				HttpClient client = new DefaultHttpClient(httpParameters);
				if (TextUtils.isEmpty(siteUrl))
					return;
				HttpGet get = new HttpGet(siteUrl);

				HttpResponse response = client.execute(get);
				// Any status other than 200 counts as failure, and the connection manager is shut
				// down on this path too.
				if (response.getStatusLine().getStatusCode() != 200) {
					L.e("AdsMOGO SDK", "adfonic StatusCode is"
							+ response.getStatusLine().getStatusCode());
					sendResult(false, null);
					client.getConnectionManager().shutdown();
					return;
				}
				HttpEntity entity = response.getEntity();
				String html = EntityUtils.toString(entity);
				client.getConnectionManager().shutdown();
				// Removes HTML comments non-greedily, e.g. "<!--a-->ad<!--b-->" becomes "ad"; a
				// body made only of comments becomes empty and is reported as a failure.
				html = html.replaceAll("<!--.*?-->", "");
				if (TextUtils.isEmpty(html)) {
					L.e("AdsMOGO SDK", "adfonic return is null");
					sendResult(false, null);
				} else {
					adsMogoLayout.handler.post(new DisplayADRunnable(html));
				}
			} catch (Exception e) {
				sendResult(false, null);
				L.e("AdsMOGO SDK", "Adfonic request err:" + e);
			}

		}
	}

}
