/*
 * Serves a banner from the LmMob ad API. handle() works out the banner pixel size and reads the
 * config, then schedules RequestLmMobRunnable on the layout's scheduler. That runnable builds the
 * query URL, fetches JSON over HTTP and parses it through analysisJson into the lmMob field, then
 * wraps the ad in a 320x50 HTML snippet and posts DisplayLmMobRunnable to the layout's handler,
 * where displayLmMobAD loads it into a new WebView. Success is reported only when that WebView
 * finishes loading; every earlier failure goes straight to sendResult(false), and clicks are
 * routed by the inner WebViewClient to an in-app or system browser.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.LmMob;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LmMobAPIAdapter extends AdsMogoAdapter {
	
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
	 * Filled by String.format in this order: ration key, user ID, encoded user agent, device IP;
	 * the user agent is inserted verbatim, so it must already be URL-encoded.
	 */
	private static String APIURL = "http://adserving.imMob.cn/queryad?adu=%s&uid=%s&at=1&ua=%s&sh=48&sw=320&ip=%s&mod=3&rf=2&pv=2.1&gmo=+8";
	/**
	 * 视图层
	 */
	AdsMogoLayout adMogoLayout;
	/**
	 * LmMob广告json解析对象
	 */
	LmMob lmMob;
	/**
	 * 设置超时时间
	 */
	private static final int TIMEOUT_TIME = 30000;

	public static final int versionCode = 100;

	// -----------静态加载区------------
	static {
		L.v("LmMob API Loaded", "Version:" + versionCode);
		// Marks key 10046 as loaded in the factory's shared map as soon as the class is
		// initialized.
		AdsMogoAdapterFactory.getLoadedMap().put(10046, true);
	}

	public LmMobAPIAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}
	
	/**
	 * Installed on the banner WebView; it both routes clicks and triggers the success callback.
	 */
	private class webViewClient extends WebViewClient{
		
    	@Override  
    	public boolean shouldOverrideUrlLoading(WebView view, String url){
    		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
    		if (adMogoLayout == null){
    			L.d("AdsMOGO SDK", "LmMob click error adMogoLayout is null");
    		}else{
    			Context context = adMogoLayout.activityReference.get();      
    			try {
    				// Opens the link in AdsMogoWebView through the "link" extra; if starting it
    				// throws, the catch falls back to an ACTION_VIEW intent for the same URL.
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
    		// Returning true keeps the banner WebView from navigating itself, so the ad stays in
    		// place while the link opens elsewhere.
    		return true;
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		 // Success is reported here, after the page renders, with the WebView itself as the ad
    		 // view; sendResult drops it if the activity is finishing or finish() already cleared
    		 // the listener.
    		 sendResult(true,view);
    	}
	}
	
	@Override
	public void handle() {
		// Also stored in the field; the request and display steps re-read the weak reference
		// themselves.
		adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			density = AdsMogoScreenCalc.getDensity(activity);
			px50 = AdsMogoScreenCalc.convertToScreenPixels(50, density);
			px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);
			/*
    		 * 获得广告主配置的平台ID等信息
    		 */
    		extra = adMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
			// A zero delay still moves the network work onto the scheduler's thread rather than
			// the caller's.
			adMogoLayout.scheduler.schedule(new RequestLmMobRunnable(this,
					getRation()), 0, TimeUnit.SECONDS);
		}
	}
	/**
	 * 请求LmMob广告并构造需要显示的HTML
	 */
	class RequestLmMobRunnable implements Runnable {
	
	LmMobAPIAdapter lmMobAPIAdapter;
	Ration ration;
	
	public RequestLmMobRunnable(LmMobAPIAdapter lmMobAPIAdapter, Ration ration) {
	this.lmMobAPIAdapter = lmMobAPIAdapter;
	this.ration = ration;
	}
	
	public void run() {
	/*
	 * 获取AdsMogoLayout的引用
	 */
	AdsMogoLayout adMogoLayout = lmMobAPIAdapter.adMogoLayoutReference.get();
	if (adMogoLayout == null) {
		L.e("AdsMOGO SDK", "Request LmMob adMogoLayout=null");
		return;
	}
	/*
	 * 获取Activity的引用
	 */
	Activity activity = adMogoLayout.activityReference.get();
	if (activity == null) {
	   L.e("AdsMOGO SDK", "Request LmMob activity=null");
		return;
	}
	/*
	 * 构造请求URL
	 */
	
	String reqUrl = null;
	// If building the URL throws, failure is reported and reqUrl stays null, so the isEmpty check
	// below skips the request.
	try {
		String devip = GetUserInfo.getIpAddress();
		String ua = getUA();
		String uID = GetUserInfo.getLmMobUID(activity);
		reqUrl = String.format(APIURL, ration.key, uID,ua,devip);
	} catch (Exception e) {
		L.e("AdsMOGO SDK", "LmMob parse JSON or Stringformat err :" + e);
		sendResult(false, null);
	}
	/*
	*请求LmMob服务器获取广告json
	*/
	try {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
		// 网络请求
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		if (!TextUtils.isEmpty(reqUrl)) {
		    // 需要设置的http请求实例
			HttpGet httpGet = new HttpGet(reqUrl);
  			// 取得http相应
		    HttpResponse httpResponse = httpClient.execute(httpGet);
		    // Any status other than 200 counts as failure; exceptions from execute or from reading
		    // the body are caught below and also reported as failure.
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		        // 若状态码为200，表示成功，获得返回的字符串
				String json = EntityUtils.toString(httpResponse.getEntity());
				// 解析json
				 analysisJson(json);

 				 // 网页大小固定为320x50
 				 if(lmMob != null){
	 				 String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
	 				 // Type "1" renders the text centred in a 320x50 link box, type "3" a 320x50
	 				 // image link; htmlEncode keeps quotes in the URL or text from breaking out of
	 				 // the attributes.
	 				 if(lmMob.getType().equals("1")){//文字类型
	 					html +=  String.format("<a href='%s'><div style='width:320px;height:50px;'><p style='line-height:50px;text-align:center'>%s</p></div></a>", TextUtils.htmlEncode(lmMob.getClickUrl()),TextUtils.htmlEncode(lmMob.getShowText()));
	 				 }else if(lmMob.getType().equals("3")){//图片类型
	 					 html += String.format("<a href='%s'><img width='320' height='50' src='%s'></img></a>", TextUtils.htmlEncode(lmMob.getClickUrl()), TextUtils.htmlEncode(lmMob.getShowImg()));
	 				 }
	 				 if (adMogoLayout != null) {
	 					 // Handing the HTML to the layout's handler means the WebView is created
	 					 // and loaded on that handler's thread, not on this network thread.
	 					 adMogoLayout.handler.post(new DisplayLmMobRunnable(html));
	 				 }
 				}
 				
			}else{
				L.e("AdsMOGO SDK", "LmMob request StatusCode:" + httpResponse.getStatusLine().getStatusCode());
				sendResult(false, null);
			}
			httpClient.getConnectionManager().shutdown();
		}
	} catch (Exception e) {
		sendResult(false, null);
		L.e("AdsMOGO SDK", "LmMob request err:" + e);
	}
}
	}
	/**
	 * 展示获得加载的HTML
	 */
   class DisplayLmMobRunnable implements Runnable {
     private String html;
        
     public DisplayLmMobRunnable(String html) {
          this.html = html;            
    }
         
    public void run() {
         displayLmMobAD(html);
    }
   }
	/**
	 * 解析LmMob返回的json
	 */
	private void analysisJson(String json){	

		// An empty body is reported as failure without attempting to parse it.
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
			sendResult(false, null);
		}else{
			try {
				
				JSONObject jsonObject = new JSONObject(json);
				lmMob = new LmMob();			
				// getString throws for a missing key, so type, the matching content field and
				// clickUrl are all required; e.g. {"type":"3","showImg":"…","clickUrl":"…"}
				// passes, while type "2" is rejected by the explicit throw below.
				lmMob.setType(jsonObject.getString("type"));	 				
 				if(lmMob.getType().equals("1")){
 					lmMob.setShowText(jsonObject.getString("showText"));
 				}else if(lmMob.getType().equals("3")){
 					lmMob.setShowImg(jsonObject.getString("showImg"));
 				}else{
 					throw new JSONException("LmMob type not shown:" + lmMob.getType());
 				}
 				lmMob.setClickUrl(jsonObject.getString("clickUrl"));
			} catch (JSONException e) {
				// Clearing lmMob is what stops the request runnable from building HTML after this
				// failure.
				lmMob = null;
				L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
				sendResult(false, null);
			}
		}
	}
	/**
	 * 加载LmMob广告到activity中
	 * @param html
	 */
	private void displayLmMobAD(String html) {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null) {	

				L.d("AdsMOGO SDK", "Serving LmMob type: banner");
				// A new WebView for each ad; the reference is kept so clearCache can release it.
				bannerView = new WebView(activity);
				bannerView.getSettings().setJavaScriptEnabled(true);
				bannerView.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
				bannerView.setHorizontalScrollBarEnabled(false);// 水平不显示
				bannerView.setVerticalScrollBarEnabled(false); // 垂直不显示
		
				// The meta tag in the snippet already declares UTF-8, so no base URL or history
				// URL is needed.
				bannerView.loadDataWithBaseURL(null, html,"text/html", "UTF-8",null);
				//webView取消右侧的白色滚动条
				bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				// This client's onPageFinished is what reports success for the loaded banner.
				bannerView.setWebViewClient(new webViewClient());
			}
		}
	}

	/*
	 * 在请求结束ADSMOGO之前，用户点击了LmMob
	 */
	public Ration click() {
		return getRation();
	}
	/*
	 * 删除当前的广告
	 */
	public void finish() {
		L.d("AdsMOGO SDK", "LmMob Finished");
		// With the listener cleared, any later sendResult call does nothing, so results arriving
		// after finish are dropped.
		adsMogoCoreListener = null;
	}
	// 清除Banner广告缓存
	public void clearCache() {
		if (bannerView != null) {
			bannerView.clearView();
			bannerView=null;
		}
	}
	/**
	 *  获取Useragent
	 *  
	 */
 	   private static String getUA() {
		// Joins manufacturer, model, the word android and the OS release with slashes, e.g.
		// Maker/Model/android/4.0, which encodeInfo turns into Maker%2FModel%2Fandroid%2F4.0 for
		// the ua query parameter.
		StringBuffer sb = new StringBuffer();
		sb.append(Build.MANUFACTURER + "/");
		sb.append(Build.MODEL + "/");
		sb.append("android" + "/");
		sb.append(Build.VERSION.RELEASE);
		return encodeInfo(sb.toString());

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
		// set; otherwise they are silently dropped.
		if (activity != null && !activity.isFinishing()
				&& adsMogoCoreListener != null) {
			if (isSucceed) {
				// The success callback carries the banner view, the fixed value 46 and the pixel
				// size from handle(), truncated to int.
				adsMogoCoreListener.requestAdSuccess(adView,
						46, (int) px320, (int) px50);
			} else {
				adsMogoCoreListener.requestAdFail(adView);
			}
		}

	}
}
