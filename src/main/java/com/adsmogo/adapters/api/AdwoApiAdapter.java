/*
 * Fetches one banner ad over HTTP for the mediation layout, shows the returned ad page in a
 * WebView, and reports success or failure to the core listener. handle() captures the layout,
 * screen sizes and user agent, then schedules requestAdwo on the layout's scheduler. requestAdwo
 * posts device parameters, parses the JSON reply into the adwo field through analysisJson and
 * analysisAdsJson, and posts DisplayAdwoRunnable to the layout's handler. The page's first
 * onPageFinished reports success and fires impression beacons. A touch on the banner runs
 * adwoOnClick, which fires charge and click beacons and launches the ad's action, while the static
 * adID, imCount and clickCount fields carry one ad's impression and click state into the next
 * request.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.obj.Adwo;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in a fixed order: handle() sets adsMogoLayout and sizes, the request thread
 * sets adwo, and the display runnable sets bannerView, so later steps rely on earlier ones having
 * run.
 */
public class AdwoApiAdapter extends AdsMogoAdapter {

    private final String apiUrl = "http://a-ad.adwo.com:18080/adserver";
    /**
     * Used in milliseconds as both the connect and the socket timeout for the ad request and for
     * every tracking GET.
     */
    private final int TIMEOUT_TIME = 30000;
    /**
     * URL-encoded default WebView user agent, computed once in handle() and sent as the ua
     * parameter.
     */
    private String ua;
    /**
     * WebView created only to read the user agent; finish() drops the reference.
     */
    private WebView webView;
    private Adwo adwo;
    /**
     * Banner that renders adurl; its webViewClient reports success when the page finishes loading.
     */
    private WebView bannerView;
    public static final int versionCode = 100;
    /**
     * Pixel sizes for 50 and 320 density-independent units, passed as the banner size to
     * requestAdSuccess.
     */
    private int px50;
    private int px320;
    private double density;
    /**
     * Set by handle(); requestAdwo, getHttpParams, DisplayAdwoRunnable and adwoOnClick all read
     * it, so they depend on handle() having run first.
     */
    AdsMogoLayout adsMogoLayout;
    /**
     * Static, so shared across adapter instances: sendResult sets adID and imCount on success,
     * adwoOnClick sets clickCount, and getHttpParams sends all three and then resets them to
     * empty.
     */
    public static String adID = "";
    public static String imCount = "";
    public static String clickCount = "";
    static {
        L.v("Adwo API Loaded", "Version:" + versionCode);
        AdsMogoAdapterFactory.getLoadedMap().put(10033, true);
    }

    public AdwoApiAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
        super(adMogoLayout, ration);
        L.i("AdsMOGO SDK","Create AdwoApiAdapter");
    }

    @Override
    public void handle() {
        // The layout is held weakly; if it, its config center or its activity is gone, nothing is
        // requested and no result is reported.
        adsMogoLayout = adMogoLayoutReference.get();
        if (adsMogoLayout == null) {
            return;
        }
        if (adsMogoLayout.configCenter == null) {
            return;
        }
        Activity activity = adsMogoLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // Computed before scheduling because the request parameters and the success report use ua,
        // px50 and px320.
        density = AdsMogoScreenCalc.getDensity(activity);
        px50 = AdsMogoScreenCalc.convertToScreenPixels(50, density);
        px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);
        ua = getUA(activity);
        // With zero delay the scheduler runs the blocking HTTP request off the calling thread.
        adsMogoLayout.scheduler.schedule( new requestAdwoRunnable(getRation()), 0, TimeUnit.SECONDS);
    }
    
    /**
     * Keeps the ration captured at scheduling time so the request sends its key as the pid
     * parameter.
     */
    private class requestAdwoRunnable implements Runnable {
        Ration ration;
        public requestAdwoRunnable(Ration ration) {
            this.ration = ration;
        }
        public void run(){
            requestAdwo(ration.key);
        }
    }

    /**
     * Requests an ad from the Adwo server and shows it on success.
     * @param appKey
     */
    private void requestAdwo(String appKey) {
        // Each request builds its own client with 30-second connect and socket timeouts and shuts
        // it down at the end.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
        HttpClient client = new DefaultHttpClient(httpParams);
        if (TextUtils.isEmpty(apiUrl)) {
            L.w("AdsMOGO SDK", "adwo request Fail at URl err:http://www.api-host.example/ftad/apiadreq");
            sendResult(false, null);
            return;
        }
        HttpPost request = new HttpPost(apiUrl);
        // getHttpParams reads and resets the static tracking fields, so building the parameters
        // consumes the previous ad's report even if this request then fails.
        ArrayList<NameValuePair> params = getHttpParams(appKey);
        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(request);
            // Only HTTP 200 is parsed; any other status reports failure.
            if (response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(response.getEntity());
                // analysisJson may already have reported failure; the second sendResult below then
                // returns at once because the listener was cleared.
                analysisJson(json);
                // adwo is non-null whenever analysisAdsJson began, even if a field was missing;
                // DisplayAdwoRunnable then rejects the ad if adurl is empty.
                if (adwo != null) {
                    // Display is handed to the layout's handler, where the WebView is created.
                    if (adsMogoLayout != null)
                        adsMogoLayout.handler.post(new DisplayAdwoRunnable());
                } else {
                    L.e("AdsMOGO SDK", "adwo fail at adwo is null");
                    sendResult(false, null);
                }
            } else {
                L.w("AdsMOGO SDK", "adwo request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
                sendResult(false, null);
            }
        } catch (Exception e) {
            // Network, encoding and parsing exceptions all end as a single failure report.
            L.w("AdsMOGO SDK", "adwo request Fail :" + e);
            sendResult(false, null);
        }
        client.getConnectionManager().shutdown();
    }

    /**
     * Builds the banner WebView and loads adurl; success is not reported here but from
     * onPageFinished, which passes this WebView up as the ad view.
     */
    private class DisplayAdwoRunnable implements Runnable {
        public void run() {
            if (adsMogoLayout == null) {
                return;
            }
            Activity activity = adsMogoLayout.activityReference.get();
            if (activity == null) {
                return;
            }
            if (adwo == null) {
                L.e("AdsMOGO SDK", "adwo fail : adwo is null");
                sendResult(false, null);
                return;
            }
            String html = adwo.getAdurl();
            if (TextUtils.isEmpty(html)) {
                L.e("AdsMOGO SDK", "adwo fail : Adurl is null");
                sendResult(false, null);
                return;
            }
            
            bannerView = new WebView(activity);
            bannerView.setWebViewClient(new webViewClient());
            WebSettings webSettings = bannerView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            bannerView.loadUrl(html);
            bannerView.getSettings().setDefaultTextEncodingName("UTF-8");
            bannerView.setHorizontalScrollBarEnabled(false);
            bannerView.setVerticalScrollBarEnabled(false);
            // Returning false lets the WebView still handle the touch itself; every ACTION_DOWN
            // counts as a click, so each tap runs adwoOnClick again.
            bannerView.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        adwoOnClick();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Collects the form fields from device, network and layout state; returns null when the layout
     * or its activity is gone.
     */
    private ArrayList<NameValuePair> getHttpParams(String key) {
        if (adsMogoLayout == null) {
            return null;
        }
        Activity activity = adsMogoLayout.activityReference.get();
        if (activity == null) {
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String muip = GetUserInfo.getIpAddress();
        String muid = GetUserInfo.getImei(activity);
        String aid = GetUserInfo.getAndroidId(activity);
        double s = AdsMogoScreenCalc.getDensity(activity);
       // sd is "1" when GetUserInfo reports the SD card usable, otherwise "0".
       String sd = "0";
       if (GetUserInfo.IsCanUseSdCard()) {
            sd = "1";
        }
       String net = GetUserInfo.getNetworkType(activity);
        // Network type "2" becomes "1"; every other value becomes "0".
        if (net.equals("2")) {
            net = "1";
        } else {
            net = "0";
        }
        
        String osv = android.os.Build.VERSION.RELEASE;
        // Manufacturer, model and OS name are URL-encoded here, and the form entity encodes them
        // again when sent.
        String manu = encodeInfo(android.os.Build.MANUFACTURER) ;
        String bn = encodeInfo(android.os.Build.MODEL) ;
        // MCC first, then MNC, joined by an underscore: values 123 and 45 give "123_45".
        String mcc_mnc = String.valueOf(GetUserInfo.getMccInfo(activity)) + "_" + GetUserInfo.getMncInfo(activity);
        // Report the previous ad's id, impression and click, then reset them
        String ads = adID + "|" + imCount + "|" + clickCount;
        // Example: after ad A was shown and clicked the field is "A|1|1"; shown but not clicked
        // gives "A|1|"; with nothing recorded it is "||".
        adID = "";
        imCount = "";
        clickCount = "";
        String l = GetUserInfo.getLanguageCountry();
        // handle() has already checked that configCenter is non-null.
        String loc = adsMogoLayout.configCenter.getLatitudeAndlongitude();
        String os = encodeInfo("android") ;
        params.add(new BasicNameValuePair("pid", key));
        params.add(new BasicNameValuePair("pit", "6"));//当前只有Banner广告
        params.add(new BasicNameValuePair("muip", muip));
        params.add(new BasicNameValuePair("muid", muid));
        params.add(new BasicNameValuePair("aid", aid));
        params.add(new BasicNameValuePair("s", s + ""));
        params.add(new BasicNameValuePair("ua", ua));
        params.add(new BasicNameValuePair("sd",sd));
        params.add(new BasicNameValuePair("net", net));
        params.add(new BasicNameValuePair("osv", osv));
        params.add(new BasicNameValuePair("manu", manu));
        params.add(new BasicNameValuePair("bn", bn));
        params.add(new BasicNameValuePair("mcc_mnc", mcc_mnc));
        params.add(new BasicNameValuePair("ads", ads));
        params.add(new BasicNameValuePair("l", l));
        params.add(new BasicNameValuePair("loc",loc));
        params.add(new BasicNameValuePair("os", os));
        // Width and height are added only when the calculation returns at least two values.
        int[] widthAndHeight = AdsMogoScreenCalc.getWidthAndHeight(activity);
        if (widthAndHeight.length > 1) {
            String w = widthAndHeight[0] + "";
            String h = widthAndHeight[1] + "";
            params.add(new BasicNameValuePair("w", w));
            params.add(new BasicNameValuePair("h", h));
        }
        return params;
    }

    /**
     * Accepts the reply only when resultcode is "1", then parses its "ad" object; an empty body,
     * another code or malformed JSON reports failure and leaves adwo unset.
     */
    private void analysisJson(String json) {
        if (TextUtils.isEmpty(json)) {
            L.w("AdsMOGO SDK", "adwo request Fail at json is null");
            sendResult(false, null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultcode = jsonObject.getString("resultcode");
            if (resultcode.equals("1")) {
                JSONObject ad = jsonObject.getJSONObject("ad");
                analysisAdsJson(ad);
            } else {
                L.e("AdsMOGO SDK", "adwo fail at:" + resultcode);
                sendResult(false, null);
            }
        } catch (JSONException e) {
            L.w("AdsMOGO SDK", "adwo analysis json Fail :" + e);
            sendResult(false, null);
        }
    }

    /**
     * Runs on every banner touch. It fires the charge URL, marks the click for the next request,
     * and starts the action chosen by actiontype. Last, it fires the click beacons.
     */
    private void adwoOnClick() {
        if (adsMogoLayout == null) {
            L.e("AdsMOGO SDK", "adwo click adsmogolayot is null");
            return;
        }
        Activity activity = adsMogoLayout.activityReference.get();
        if (activity == null) {
            L.e("AdsMOGO SDK", "adwo click activity is null");
            return;
        }
        if (adwo == null) {
            L.e("AdsMOGO SDK", "adwo click adwo is null");
            return;
        }
        // The charge URL is requested on its own thread so the touch handler never waits on the
        // network.
        final String chargeurl = adwo.getChargeurl();
        if (!TextUtils.isEmpty(chargeurl)) {
            new Thread() {
                public void run() {
                    loadUrl(chargeurl);
                }
            }.start();
        }
        final String actiontype = adwo.getActiontype();
        // Without an actiontype the click still fires the charge URL but sets no click count and
        // fires no beacons.
        if (TextUtils.isEmpty(actiontype)) {
            L.e("AdsMOGO SDK", "adwo click actiontype is null");
            return;
        }
        String adclickinfo = adwo.getAdclickinfo();
        // Reported by the next getHttpParams as the third part of the ads field.
        clickCount = "1";
        // An empty adclickinfo skips every action but still fires the beacons below.
        if (!TextUtils.isEmpty(adclickinfo)) {
            if (actiontype.equals("1")) {
                // Opens the link in the in-app AdsMogoWebView activity; if starting it throws,
                // falls back to a generic ACTION_VIEW for the same URI.
                try {
                    Intent it = new Intent(activity, AdsMogoWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", adclickinfo);
                    it.putExtras(bundle);
                    activity.startActivity(it);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adclickinfo);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            } else if (actiontype.equals("3")) {
                // Links ending in .apk, matched case-insensitively, go to UpdateService for
                // download; if that throws, the same two-step fallback as above is tried.
                if (adclickinfo.toLowerCase().endsWith(".apk")) {
                    try {
                        Intent intent = new Intent(activity, UpdateService.class);
                        intent.putExtra("mogo_title", "APK");
                        intent.putExtra("mogo_link", adclickinfo);
                        activity.startService(intent);
                    } catch (Exception e) {
                        try {
                            Intent it = new Intent(activity, AdsMogoWebView.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("link", adclickinfo);
                            it.putExtras(bundle);
                            activity.startActivity(it);
                        } catch (Exception e1) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(adclickinfo);
                            intent.setData(content_url);
                            activity.startActivity(intent);
                        }
                    }
                } else {
                    try {
                        Intent it = new Intent(activity, AdsMogoWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", adclickinfo);
                        it.putExtras(bundle);
                        activity.startActivity(it);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(adclickinfo);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                }
            } else if (actiontype.equals("8")) {
                try {
                    // adclickinfo is the number placed in the dialer.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adclickinfo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't call");
                }
            } else if (actiontype.equals("9")) {
                // Only the first "|" segment is used, split on ";" into the two geo coordinates,
                // so "31.2;121.5|x" opens "geo:31.2,121.5". Returning here when a part is missing
                // also skips the click beacons.
                String[] infos = adclickinfo.split("[|]");
                if (infos == null || infos.length <= 0) {
                    return;
                }
                String[] info = infos[0].split(";");
                if (info == null || info.length < 2) {
                    return;
                }
                try {
                    Uri uri = Uri.parse("geo:" + info[0] + "," + info[1]);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't open map");
                }

            } else if (actiontype.equals("10")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.WEB_SEARCH");
                    // Starts a web search with adclickinfo as the query.
                    intent.putExtra("query", adclickinfo);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't search");
                }

            } else if (actiontype.equals("12")) {
                try {
                    // Format "number|body"; with fewer than two parts nothing is sent and nothing
                    // is logged.
                    String[] sms = adclickinfo.split("[|]");
                    if (sms.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms[0]));
                        intent.putExtra("sms_body", sms[1]);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Cannot send a message");
                }
            } else if (actiontype.equals("13")) {
                // Format "to|subject|text", e.g. "x|Hi|Body" sets recipient, subject and body;
                // fewer than three parts returns before the beacons fire.
                String[] email = adclickinfo.split("[|]");
                if (email.length < 3) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + email[0]));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, email[2]);
                    intent.putExtra(Intent.EXTRA_SUBJECT, email[1]);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "Can't send email");
                }
            } else if (actiontype.equals("14")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adclickinfo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setDataAndType replaces the data set by the constructor and adds the video
                    // MIME type.
                    intent.setDataAndType(Uri.parse(adclickinfo), "video/*");
                    activity.startActivity(intent);

                } catch (Exception e) {
                    L.w("AdsMOGO SDK", "onclick open activity err:" + e);
                }
            } else if (actiontype.equals("15")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adclickinfo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same as the video case, with an audio MIME type.
                    intent.setDataAndType(Uri.parse(adclickinfo), "audio/*");
                    activity.startActivity(intent);

                } catch (Exception e) {
                    L.w("AdsMOGO SDK", "onclick open activity err:" + e);
                }
            }
        }
        // Click beacons run in order on one background thread; empty entries are skipped, and a
        // null array gives zero iterations.
        final String[] beaconurl = adwo.getBeaconurl();
        final int num = beaconurl == null ? 0 : beaconurl.length;
        new Thread() {
            public void run() {
                for (int i = 0; i < num; i++) {
                    if (!TextUtils.isEmpty(beaconurl[i])) {
                        loadUrl(beaconurl[i]);
                    }
                }
            }
        }.start();
    }

    /**
     * Fire-and-forget GET used for charge, click and impression beacons: the response is ignored
     * and any failure is only logged.
     */
    public void loadUrl(String URL) {
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
            HttpClient client = new DefaultHttpClient(httpParams);
            // Escape characters that HttpGet does not accept in a URI
            URL = URL.replace("|", "%7C");
            // Example: "a b|c" is sent as "a+b%7Cc".
            URL = URL.replace(" ", "+");
            HttpGet request = new HttpGet(URL);
            client.execute(request);
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "adwo load URL err:" + e);
        }
    }

    /**
     * adwo is assigned before any field is read, so a missing key stops parsing with the remaining
     * fields left null. Each beacon array entry must be an object with a "url" string.
     */
    private void analysisAdsJson(JSONObject adsJson) {
        try {
            adwo = new Adwo();
            adwo.setActiontype(adsJson.getString("actiontype"));
            adwo.setAdclickinfo(adsJson.getString("adclickinfo"));
            adwo.setAdid(adsJson.getString("adid"));
            adwo.setAdtype(adsJson.getString("adtype"));
            adwo.setAdurl(adsJson.getString("adurl"));
            adwo.setChargeurl(adsJson.getString("chargeurl"));

            JSONArray showbeaconurlJsonArray = adsJson.getJSONArray("showbeaconurl");
            int num = showbeaconurlJsonArray.length();
            String[] showbeaconurl = new String[num];
            for (int i = 0; i < num; i++) {
                JSONObject object = showbeaconurlJsonArray.getJSONObject(i);
                showbeaconurl[i] = object.getString("url");
            }
            adwo.setShowbeaconurl(showbeaconurl);

            JSONArray beaconurlJsonArray = adsJson.getJSONArray("beaconurl");
            num = beaconurlJsonArray.length();
            String[] beaconurl = new String[num];
            for (int i = 0; i < num; i++) {
                JSONObject object = beaconurlJsonArray.getJSONObject(i);
                beaconurl[i] = object.getString("url");
            }
            adwo.setBeaconurl(beaconurl);

        } catch (Exception e) {
            L.e("AdsMOGO SDK", "adwo analysisAdsJson err :" + e);
        }
    }

    /**
     * Reads the default user agent from a throwaway WebView and URL-encodes it; a null context
     * gives an empty string.
     */
    private String getUA(Context context) {
        if (context == null) {
            return "";
        }
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        ua = encodeInfo(ua);
        return ua;
    }
    
    /**
     * Returns the input unchanged if UTF-8 is reported unsupported.
     */
    private static String encodeInfo(String info) {
        String infoBack = info;
        try {
            infoBack = URLEncoder.encode(info, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return infoBack;
    }

    @Override
    public Ration click() {
        return this.getRation();
    }

    @Override
    public void finish() {
        if (webView != null) {
            webView = null;
        }
    }

    /**
     * Clears the banner content and drops the reference, so a repeated call does nothing.
     */
    @Override
    public void clearCache() {
        if (bannerView != null) {
            bannerView.clearView();
            bannerView = null;
        }
    }

    /**
     * Reports once: the listener is nulled after the first call, so later calls, including
     * duplicates from requestAdwo, return immediately. Nothing is reported if the layout is gone
     * or the activity is finishing.
     */
    private void sendResult(boolean isSucceed, ViewGroup layout) {
        AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
        if (adsMogoLayout == null) {
            return;
        }
        Activity activity = adsMogoLayout.activityReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null) {
            return;
        }
        
        if (!isSucceed) {
            adsMogoCoreListener.requestAdFail(layout);
        } else {
            // On success the ad id and an impression count of "1" are stored for the next
            // request's ads field.
            if (adwo != null) {
                adID = adwo.getAdid();
                imCount = "1";
            }
            adsMogoCoreListener.requestAdSuccess(layout, 33, px320, px50);
        }
        adsMogoCoreListener = null;
    }
    
    private class webViewClient extends WebViewClient{
        
        @Override
        public void onPageFinished(WebView webview, String url) {
            // Read before sendResult clears the listener, so impression beacons fire only for the
            // page finish that delivered the success report, not for later loads in the same
            // banner.
            boolean firstFinish = adsMogoCoreListener != null;
            sendResult(true, webview);
            if (adwo != null && firstFinish) {
                new Thread(){
                    public void run() {
                        String[] showbeaconurl = adwo.getShowbeaconurl();
                        if (showbeaconurl != null) {
                            int size = showbeaconurl.length;
                            for (int i = 0; i < size; i++) {
                                loadUrl(showbeaconurl[i]);
                            }
                        }
                    }
                }.start();
            }
            super.onPageFinished(webview,url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
