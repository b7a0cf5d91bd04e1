/*
 * Serves a Smaato banner by requesting ready-made HTML from the Smaato ad API. handle() captures
 * the WebView user agent and the banner size, then schedules RequestSmaatoRunnable, which reads
 * the ad space and publisher IDs from the ration key, performs the HTTP GET and, on status 200,
 * schedules FetchSmaatoRunnable. That runnable posts DisplaySmaatoRunnable to the layout's
 * handler, where displaySmaatoAD loads the HTML into a new WebView. Success is signalled by the
 * WebView client's onPageFinished and failures by sendResult(false) at each step, while clicks
 * open in an in-app or system browser.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SmaatoAdapter extends AdsMogoAdapter {

	/**
	 * Pixel width and height reported to the listener on success, computed in handle() from the
	 * 320x50 banner and the screen density.
	 */
	private double px320;
	private double px50;
	private double density;
	private WebView bannerView;
	/**
	 * 广告主配置的平台ID
	 */
	Extra extra;
	/**
	 * Filled in this order: AdSpaceId, PublisherId, device IP, URL-encoded user agent, IMEI.
	 */
	private static String APIURL = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&devip=%s&device=%s&dimension=xxlarge&client=somaapi-401&format=img&response=HTML&ownid=%s";
	/**
	 * URL-encoded WebView user agent, set in handle() before the request is scheduled; the request
	 * reads it for the device parameter and, decoded back, for the User-Agent header.
	 */
	String userAgent = "";
	/**
	 * 设置超时时间
	 */
	private static final int TIMEOUT_TIME = 30000;
	/**
	 * Static WebView used only to read the default user agent; getUserAgent must assign it before
	 * getUA runs, and finish() releases it.
	 */
	private static WebView webView;
	public static final int versionCode = 100;

	// -----------静态加载区------------
	static {
		L.v("Smaato API Loaded", "Version:" + versionCode);
		// Marks key 10035 as loaded in the factory's shared map when the class is initialized.
		AdsMogoAdapterFactory.getLoadedMap().put(10035, true);
	}

	public SmaatoAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}
	
	private class webViewClient extends WebViewClient{
		
    	@Override  
    	public boolean shouldOverrideUrlLoading(WebView view, String url){
    		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
    		if (adMogoLayout == null){
    			L.d("AdsMOGO SDK", "Smaato click error adMogoLayout is null");
    		}else{
    			Context context = adMogoLayout.activityReference.get();      
    			try {
    				// Opens the link in AdsMogoWebView through the "link" extra, falling back to
    				// an ACTION_VIEW intent if that throws.
    				Intent intent = new Intent(context, AdsMogoWebView.class);
    				Bundle bundle = new Bundle();
    				bundle.putString("link", url);
    				intent.putExtras(bundle);
    				context.startActivity(intent);
    			} catch (Exception e) {
    				// 内置浏览器无法打开时交由系统浏览器处理
    				Intent intent = new Intent();
    				intent.setAction("android.intent.action.VIEW");
    				Uri content_url = Uri.parse(url);
    				intent.setData(content_url);
    				context.startActivity(intent);
    			}
    			
    		}
    		// Returning true keeps the banner WebView from navigating away from the ad.
    		return true;
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);  
    		 // Success is reported only once the page has rendered, with this WebView as the ad
    		 // view.
    		 sendResult(true,view);

    	}
	}
	
	@Override
	public void handle() {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null) {
				// Must run before the request is scheduled, because it fills userAgent, which the
				// request runnable reads on the scheduler thread.
				getUserAgent(activity);
				density = AdsMogoScreenCalc.getDensity(activity);
				px50 = AdsMogoScreenCalc.convertToScreenPixels(50, density);
				px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);
				
				/*
	    		 * 获得广告主配置的平台ID等信息
	    		 */
	    		extra = adMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
	    		
				adMogoLayout.scheduler.schedule(new RequestSmaatoRunnable(this,
						getRation()), 0, TimeUnit.SECONDS);
			}
		}
	}
	 //获取UserAgent方法
    public void getUserAgent(Context context){
    	    // Created first because getUA reads its settings to obtain the user agent.
    	    webView = new WebView(context);
			this.userAgent= getUA(context);
	
    }

	private class RequestSmaatoRunnable implements Runnable {

		private SmaatoAdapter smaatoAdapter;
		private Ration ration;

		public RequestSmaatoRunnable(SmaatoAdapter smaatoAdapter,
				Ration ration) {
			this.smaatoAdapter = smaatoAdapter;
			this.ration = ration;
		}

		public void run() {
			/*
			 * 获取AdsMogoLayout的引用
			 */
			AdsMogoLayout adMogoLayout = smaatoAdapter.adMogoLayoutReference
					.get();
			if (adMogoLayout == null) {
				L.e("AdsMOGO SDK", "Request Smaato adMogoLayout=null");
				return;
			}
			/*
			 * 获取Activity的引用
			 */
			Activity context = adMogoLayout.activityReference.get();
			if (context == null) {
				return;
			}
			/*
			 * 解析json配置信息
			 */

			String reqUrl = null;
			try {
				// ration.key is itself a JSON object such as {"AdSpaceId":"a","PublisherId":"p"};
				// a missing key throws, failure is reported and reqUrl stays null, so the request
				// below is skipped.
				JSONObject jsonObject = new JSONObject(ration.key);
				String AdSpaceId = jsonObject.getString("AdSpaceId");
				String PublisherId = jsonObject.getString("PublisherId");
				String devip = GetUserInfo.getIpAddress();
				String device = userAgent;
				String ownid = GetUserInfo.getImei(context);
				reqUrl = String.format(APIURL, AdSpaceId, PublisherId, devip,
						device, ownid);
			} catch (Exception e) {
				sendResult(false, null);
				L.e("AdsMOGO SDK", "Smaato parse JSON or Stringformat err :"
						+ e);
			}

				/*
				 * 请求Smaato服务器获取HTML信息
				 */
				try {
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							TIMEOUT_TIME);
					HttpConnectionParams
							.setSoTimeout(httpParameters, TIMEOUT_TIME);
					// 获取连接实例
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					if (!TextUtils.isEmpty(reqUrl)) {
					 		// 需要设置的http请求实例
							HttpGet httpGet = new HttpGet(reqUrl);
							// 请求http的header
							httpGet.addHeader(HTTP.USER_AGENT, URLDecoder.decode(userAgent, "utf-8"));
							// 取得http相应
							HttpResponse httpResponse = httpClient
									.execute(httpGet);
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								// 若状态码为200，表示成功，获得返回的字符串
								String html = EntityUtils.toString(httpResponse
										.getEntity());
								// 交由FetchSmaatoRunnable展示
								 adMogoLayout.scheduler.schedule(new FetchSmaatoRunnable(
										smaatoAdapter,html), 0, TimeUnit.SECONDS);
							} else {
								// Any status other than 200 is reported as failure; exceptions
								// from the request are reported in the catch below.
								sendResult(false, null);
							}
							httpClient.getConnectionManager().shutdown();
						} 
				} catch (Exception e) {
					sendResult(false, null);
					L.e("AdsMOGO SDK",
							"Smaato request err:" + e);
				}
			}
		}
	
	/**
	 * 将获得的HTML投递到UI线程展示
	 */
	private class FetchSmaatoRunnable implements Runnable {

		private SmaatoAdapter smaatoAdapter;
		private String html;

		public FetchSmaatoRunnable(SmaatoAdapter smaatoAdapter, String html) {
			this.smaatoAdapter = smaatoAdapter;
			this.html = html;
		}

		public void run() {

			AdsMogoLayout adMogoLayout = smaatoAdapter.adMogoLayoutReference
					.get();
			if (adMogoLayout != null) {
				// Posting to the layout's handler is what moves creation of the WebView onto the
				// handler's thread.
				adMogoLayout.handler
						.post(new DisplaySmaatoRunnable(smaatoAdapter, html));
			}
		}

	}

	/**
	 * 展示获得加载的HTML
	 */
	private class DisplaySmaatoRunnable implements Runnable {

		private SmaatoAdapter smaatoAdapter;
		private String html; // 传递一个主要的参数

		public DisplaySmaatoRunnable(SmaatoAdapter smaatoAdapter, String html) {
			this.smaatoAdapter = smaatoAdapter;
			this.html = html;
		}

		public void run() {
			smaatoAdapter.displaySmaatoAD(html);
		}
	}


	/**
	 * 加载Smaato广告到activity中
	 * 
	 * @param html
	 */
	public void displaySmaatoAD(String html) {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null) {

				L.d("AdsMOGO SDK", "Serving Smaato type: banner");
				bannerView = new WebView(activity);
				bannerView.getSettings().setJavaScriptEnabled(true);
				bannerView.getSettings()
						.setJavaScriptCanOpenWindowsAutomatically(true);
				bannerView.setHorizontalScrollBarEnabled(false);// 水平不显示
				bannerView.setVerticalScrollBarEnabled(false); // 垂直不显示
			
				// Widens a 300-pixel creative to the 320-pixel banner, e.g. width="300" becomes
				// width="320"; other widths are left unchanged.
				String html2 = html.replace("width=\"300\"","width=\"320\"");
				// The prepended style resets margins and padding so the creative sits flush in the
				// banner.
				bannerView.loadData("<style> *{margin: 0px; padding: 0px;}</style>"
						+ html2, "text/html", "UTF-8");
				// webView取消右侧的白色滚动条
				bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				// This client's onPageFinished reports success once the HTML has loaded.
				bannerView.setWebViewClient(new webViewClient());
			}
		}
	}

	/*
	 * 在请求结束ADSMOGO之前，用户点击了Smaato
	 */
	public Ration click() {
		return getRation();
	}

	/*
	 * 删除当前的广告
	 */
	public void finish() {
		L.d("AdsMOGO SDK", "Smaato Finished");
		if(webView != null){
			// Releases the static user-agent WebView; clearing the listener makes any later
			// sendResult call do nothing.
			webView = null;
		}
		adsMogoCoreListener = null;
	}

	// 清除Banner广告缓存
	public void clearCache() {
		if (bannerView != null) {
			// Clears the banner's cache, including files on disk, before dropping the reference.
			bannerView.clearCache(true);
			bannerView = null;
		}
	}

	/**
	 * 获取Useragent
	 * 
	 */

	private static String getUA(Context context) {
		// With no context the user agent is empty, so the device parameter and the User-Agent
		// header are blank.
		if (context == null) {
			return "";
		}
		// Depends on the static webView that getUserAgent created just before this call.
		WebSettings ws = webView.getSettings();
		String tmpUA = ws.getUserAgentString();
		return encodeInfo(tmpUA);
	}

	private static String encodeInfo(String info) {
		try {
			// If UTF-8 were reported as unsupported, the exception is swallowed and the text is
			// returned unencoded.
			info = URLEncoder.encode(info, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return info;

	}

	/**
	 * 发送广告回调结果
	 * 
	 * @param isSucceed
	 */
	private void sendResult(boolean isSucceed,ViewGroup adView) {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		// Results are delivered only while the activity exists, is not finishing and a listener is
		// set; otherwise they are dropped.
		if (activity != null && !activity.isFinishing()
				&& adsMogoCoreListener != null) {
			if (isSucceed) {
				// The success callback carries the banner view, the fixed value 35 and the pixel
				// size from handle(), truncated to int.
				adsMogoCoreListener.requestAdSuccess(adView,
						35, (int) px320, (int) px50);
			} else {
				adsMogoCoreListener.requestAdFail(adView);
			}
		}

	}
}
