/*
 * Requests one banner ad from a remote HTTP API, shows it in a WebView and reports success or
 * failure once to the core listener. handle() reads the layout and activity, computes pixel sizes
 * and schedules FetchSuizongADRunnable, which runs requestSuizongAD on the layout's scheduler: a
 * "request" call fills the shared suizongAD from response headers, a "getbody" call appends the
 * HTML to suizongAD.data, and an impression call goes out on its own thread. On status "1" the
 * display step is posted to the layout's handler, and the WebView's page-finished callback reports
 * success. A 40-second timer reports failure unless sendResult cancels it first. The static url
 * must be set right before each httpRequest, because createConnection reads it.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.encryption.MD5;
import com.adsmogo.encryption.SHA1;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.model.obj.SuizongAD;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SuizongAPIAdapter extends AdsMogoAdapter {

    /**
     * Used only in the load log of the static block.
     */
    public static final int              versionCode       = 100;
    /**
     * One-shot timeout timer, scheduled in the constructor and cancelled by sendResult or by the
     * early returns in handle; a cancelled java.util.Timer cannot be scheduled again.
     */
    private final Timer                  timer             = new Timer();
    private TimerTask                    task;

    /**
     * Set in handle; px48 and px320 are the banner height and width in screen pixels, cast to int
     * for requestAdSuccess.
     */
    private double                       density;
    private double                       px48;
    private double                       px320;

    private AdsMogoLayout                adMogoLayout;
    /**
     * Written by the fetch thread in httpRequest and read on the handler thread by
     * displaySuizongAD, so it carries the whole result of one fetch between threads.
     */
    private SuizongAD                    suizongAD;
    /**
     * Appended to each pcheck before MD5 hashing to form the icheck header.
     */
    private String                       serial_key        = "YOUR_SERIAL_KEY";
    private SuizongScreenManager         suizongScreenManager;

    static final String                  API               = "http://api.suizong.com/mobile/";
    /**
     * Shared by every instance and read by the static createConnection; each caller assigns it
     * just before sending.
     */
    private static String                url               = "";

    public static final int              CONTENT_BUF_SIZE  = 4096;
    /**
     * Filled once per process by requestSuizongAD when empty; putInfoToRequestCount does a fresh
     * lookup instead of reading it.
     */
    public static String                 ip;

    /**
     * Built in displaySuizongAD and handed to the listener through onPageFinished; clearCache
     * drops it.
     */
    WebView                              bannerView;

    Activity                             activity;

    static {
        L.v("SuiZong API Loaded", "Version:" + versionCode);

        // Marks key 10051 as loaded in the factory map as soon as the class is initialized.
        AdsMogoAdapterFactory.getLoadedMap().put(10051, true);
    }

    public SuizongAPIAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
        super(adMogoLayout, ration);
        L.i("AdsMOGO SDK", "Create SuizongAPIAdapter");
        // The task runs on the Timer thread, so it only posts a message; the handler field is
        // already set because instance initializers run before this constructor body, and
        // handleMessage turns any message into a timeout failure.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // 40 * 1000 = 40000 ms, fired at most once.
        timer.schedule(task, 40 * 1000);
    }

    @Override
    public void handle() {
        L.i("AdsMOGO SDK", "Suizong handle");
        // The early returns cancel the timer, so no result at all is reported when the layout or
        // activity is gone.
        adMogoLayout = adMogoLayoutReference.get();
        if (adMogoLayout == null) {
            L.e("AdsMOGO SDK", "handle  adMogoLayout is null");
            if (null != timer) {
                timer.cancel();
            }
            return;
        }
        activity = adMogoLayout.activityReference.get();
        if (activity == null) {
            L.e("AdsMOGO SDK", "handle  activity is null");
            if (null != timer) {
                timer.cancel();
            }
            return;
        }
        // A fresh SuizongAD per call, so fields and appended body data from an earlier fetch do
        // not carry over.
        suizongAD = new SuizongAD();
        density = AdsMogoScreenCalc.getDensity(activity);
        px48 = AdsMogoScreenCalc.convertToScreenPixels(48, density);
        px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);
        // A delay of 0 runs the blocking network calls right away on the scheduler instead of the
        // calling thread.
        adMogoLayout.scheduler.schedule(new FetchSuizongADRunnable(this, getRation()), 0, TimeUnit.SECONDS);
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "SuizongAD Finished");
        // Once the listener is null, sendResult returns without reporting, so late page loads or
        // timeouts are ignored.
        adsMogoCoreListener = null;
    }

    @Override
    public void clearCache() {
        if (bannerView != null) {
            bannerView.clearCache(true);
            bannerView.clearView();
            bannerView = null;
        }

    }

    @Override
    public Ration click() {
        // Clicks are counted in sendCountClick from the WebView client, not through this method.
        return null;
    }

    /**
     * Runs on the layout's scheduler thread; it reads suizongAD from the enclosing instance, not
     * from suizongADAdapter.
     */
    private class FetchSuizongADRunnable implements Runnable {
        private SuizongAPIAdapter suizongADAdapter;
        private Ration            ration;

        public FetchSuizongADRunnable(SuizongAPIAdapter suizongADAdapter, Ration ration) {
            this.suizongADAdapter = suizongADAdapter;
            this.ration = ration;
        }

        @Override
        public void run() {
            AdsMogoLayout adMogoLayout = suizongADAdapter.adMogoLayoutReference.get();
            if (adMogoLayout != null) {
                requestSuizongAD(adMogoLayout, ration.key);
                // Status is "1" only if the request call succeeded and getbody did not fail,
                // because a getbody failure sets it to "2"; in that case nothing is displayed here
                // and no failure is sent, so the 40-second timer reports it.
                if (suizongAD.status.equals("1")) {
                    adMogoLayout.handler.post(new DisplaySuizongADRunnable(suizongADAdapter));
                }
            }
        }
    }

    /**
     * Posted to the layout's handler so the WebView is created on that handler's thread rather
     * than on the network thread.
     */
    private class DisplaySuizongADRunnable implements Runnable {
        private SuizongAPIAdapter suizongADAdapter;

        public DisplaySuizongADRunnable(SuizongAPIAdapter suizongADAdapter) {
            this.suizongADAdapter = suizongADAdapter;
        }

        @Override
        public void run() {
            suizongADAdapter.displaySuizongAD();
        }
    }

    public void displaySuizongAD() {
        if (adMogoLayout == null || activity == null)
            return;

        L.d("AdsMOGO SDK", "Serving SuizongAD type: banner");

        // The view is not added to any parent here; sendResult passes it to the listener once the
        // page finishes.
        bannerView = new WebView(activity);
        bannerView.getSettings().setJavaScriptEnabled(true);
        // The body from getbody is loaded as HTML with the API as base URL, so relative links in
        // the ad resolve against it.
        bannerView.loadDataWithBaseURL("http://api.suizong.com/mobile", suizongAD.data, "text/html", "UTF-8", null);
        bannerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Loading is asynchronous and this runs on the handler thread, so the client is in place
        // before onPageFinished can fire.
        bannerView.setWebViewClient(new webViewClient());
    }

    /**
     * Counts the click locally through the core, then reports it to the server from a new thread;
     * url is set before the thread starts.
     */
    public void sendCountClick() {
        AdsMogoCore adsMogoCore = adsMogoCoreReference.get();
        if (adsMogoCore != null) {
            adsMogoCore.countClick(getRation());
        }
        url = API + "ADServerClickAPI";
        new Thread() {
            public void run() {
                HashMap<String, String> requestMap = putInfoToRequestCount();
                httpRequest(requestMap, "click");
            }
        }.start();
    }

    /**
     * Every navigation from the banner counts as a click; returning true stops the WebView from
     * loading the target itself.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (adMogoLayout == null) {
                L.d("AdsMOGO SDK", "Suizong click error adMogoLayout is null");
                return true;
            }
            Context context = adMogoLayout.activityReference.get();
            // Links ending in ".apk" (case ignored) go to UpdateService for download; all others
            // open AdsMogoWebView, and if starting it throws, an ACTION_VIEW intent hands the link
            // to the system.
            if (url.toLowerCase().endsWith(".apk")) {
                Intent intent = new Intent(context, UpdateService.class);
                intent.putExtra("mogo_title", "APK");
                intent.putExtra("mogo_link", url);

                context.startService(intent);
                sendCountClick();
            } else {
                sendCountClick();

                try {
                    Intent it = new Intent(context, AdsMogoWebView.class);
                    Bundle b = new Bundle();
                    b.putString("link", url);
                    it.putExtras(b);
                    context.startActivity(it);
                } catch (Exception e) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    i.setData(content_url);
                    context.startActivity(i);

                }
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reports success with the WebView as the ad view; later page finishes do nothing
            // because sendResult clears the listener on the first call.
            sendResult(true, view);
        }
    }

    /**
     * 获取IP
     */
    private String getLocalIPAddress() {
        // Returns the first non-loopback address in interface enumeration order, IPv4 or IPv6, or
        // "" when none is found or a SocketException is thrown.
        try {
            for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration
                    .hasMoreElements();) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            L.e("Error", ex.toString());
        }
        return "";
    }

    /**
     * 获取请求的广告信息
     * 
     * @param adMogoLayout
     * @param appKey
     */
    private void requestSuizongAD(AdsMogoLayout adMogoLayout, String appKey) {
        // Runs the request, getbody and impression calls in order on the fetch thread; any
        // exception is swallowed, leaving status as httpRequest last set it.
        if (adMogoLayout == null || activity == null)
            return;

        try {
            if (TextUtils.isEmpty(ip)) {
                ip = getLocalIPAddress();
            }
            // The width is fixed at 320, so the screen manager always yields aw "320" and ah "48"
            // here.
            int deviceWidth = 320;
            suizongScreenManager = new SuizongScreenManager(deviceWidth);

            // 非消息体数据
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("appkey", appKey);
            requestMap.put("uuid", GetUserInfo.getDeviceID(activity));
            requestMap.put("client", "2");
            requestMap.put("ip", ip);
            requestMap.put("density", "" + density);
            // "1" when GetUserInfo reports network type "2", otherwise "0".
            requestMap.put("net", GetUserInfo.getNetworkType(activity).equals("2") ? "1" : "0");

            // pw and ph are the device width and height; both are empty when fewer than two values
            // come back.
            int[] result = AdsMogoScreenCalc.getWidthAndHeight(activity);
            if (result.length >= 2) {
                requestMap.put("pw", "" + result[0]);
                requestMap.put("ph", "" + result[1]);
            } else {
                requestMap.put("pw", "");
                requestMap.put("ph", "");
            }

            requestMap.put("aw", suizongScreenManager.getAw());
            requestMap.put("ah", suizongScreenManager.getAh());

            // check
            String pcheck = makePcheck(requestMap);
            requestMap.put("pcheck", pcheck);
            String icheck = MD5.MD5Encode(pcheck + serial_key);
            requestMap.put("icheck", icheck);
            url = API + "ADServerGetAPI";
            // Blocks until the response arrives; a missing status header makes the equals call in
            // httpRequest throw, which is caught there and sets status "2".
            httpRequest(requestMap, "request");

            L.d("AdsMOGO SDK", "suizong reauest status is " + this.suizongAD.status);
            // 1表示succ
            if (!this.suizongAD.status.equals("1")) {
                L.d("AdsMOGO SDK", "Suizong Fail : request status not is 1");
                sendResult(false, null);
                return;
            }

            // 得到广告消息
            HashMap<String, String> requestMap4GetBody = new HashMap<String, String>();
            // The body is fetched by the adid and updatetime the request call returned.
            requestMap4GetBody.put("adid", this.suizongAD.adid);
            requestMap4GetBody.put("updatetime", this.suizongAD.updateTime);
            pcheck = makePcheck4GetBody(requestMap4GetBody);
            requestMap4GetBody.put("pcheck", pcheck);
            icheck = MD5.MD5Encode(pcheck + serial_key);
            requestMap4GetBody.put("icheck", icheck);
            url = API + "ADServerGetBodyAPI";
            httpRequest(requestMap4GetBody, "getbody");

            // 服务器显示接口
            url = API + "ADServerShowAPI";
            new Thread() {
                public void run() {
                    HashMap<String, String> requestMap = putInfoToRequestCount();
                    httpRequest(requestMap, "imps");
                }
            }.start();

        } catch (Exception e) {
        }
    }

    /**
     * Builds the header map shared by impression and click reports, or returns null when the
     * layout or activity is gone; createConnection then sends no headers.
     */
    private HashMap<String, String> putInfoToRequestCount() {
        if (null == adMogoLayout) {
            L.e("AdsMOGO SDK", "suizong putInfoToRequestClick adMogoLayout is null");
            return null;
        }
        Context ctx = adMogoLayout.activityReference.get();
        if (null == ctx) {
            L.e("AdsMOGO SDK", "suizong putInfoToRequestClick context is null");
            return null;
        }

        // 非消息体数据
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("appkey", getRation().key);
        requestMap.put("uuid", GetUserInfo.getDeviceID(ctx));
        requestMap.put("adid", suizongAD.adid);
        requestMap.put("updatetime", suizongAD.updateTime);
        requestMap.put("client", "2");
        // A fresh lookup here, unlike the cached static ip used for the ad request.
        requestMap.put("ip", getLocalIPAddress());

        int[] result = AdsMogoScreenCalc.getWidthAndHeight(ctx);
        if (result.length >= 2) {
            requestMap.put("pw", result[0] + "");
            requestMap.put("ph", result[1] + "");
        } else {
            requestMap.put("pw", "");
            requestMap.put("ph", "");
        }

        // check
        String pcheck = makePcheck4Show(requestMap);
        requestMap.put("pcheck", pcheck);
        String icheck = MD5.MD5Encode(pcheck + serial_key);
        requestMap.put("icheck", icheck);
        return requestMap;
    }

    /**
     * @param requestMap
     *            作为请求头发送的参数
     * @param flag
     *            "request"、"getbody"、"imps" 或 "click"
     */
    private void httpRequest(HashMap<String, String> requestMap, String flag) {
        // Sends a POST whose headers are requestMap and whose body is the flag string, then
        // handles the response according to flag.
        HttpURLConnection conn = null;
        BufferedWriter bw = null;
        BufferedReader br = null;
        InputStream is = null;
        try {
            conn = createConnection(requestMap, flag, "POST", true, true, false, false, 30000, 30000);
            int code = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                // For "request", all ad fields come from response headers, and the message header
                // is read only when status is not "1".
                if (flag.equals("request")) {
                    // 获取请求到的广告“”头 “”内容 消息体
                    suizongAD.status = conn.getHeaderField("status");
                    if (suizongAD.status.equals("1")) {
                        suizongAD.adid = conn.getHeaderField("adid");
                        suizongAD.updateTime = conn.getHeaderField("updatetime");
                        suizongAD.awidth = conn.getHeaderField("width");
                        suizongAD.aheight = conn.getHeaderField("height");
                        suizongAD.refreshTime = conn.getHeaderField("refresh");
                        suizongAD.impURL = conn.getHeaderField("imps_url");
                        suizongAD.clickURL = conn.getHeaderField("click_url");
                        suizongAD.priceType = conn.getHeaderField("price_type");
                        suizongAD.price = conn.getHeaderField("price");
                    } else {
                        suizongAD.msg = conn.getHeaderField("msg");
                        L.w("AdsMOGO SDK", "suizong status != 1 msg->" + suizongAD.msg);
                    }
                } else if (flag.equals("getbody")) {
                    is = conn.getInputStream();
                    // readLine drops line breaks, so the body lines are joined without them, and
                    // each "%20" becomes a space.
                    br = new BufferedReader(new InputStreamReader(is), CONTENT_BUF_SIZE);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        suizongAD.data += line.replace("%20", " ");
                    }
                } else if (flag.equals("imps")) {
                    String result = conn.getHeaderField("result");
                    if (result != null) {
                        result.equals("1");
                    }
                } else if (flag.equals("click")) {
                    String result = conn.getHeaderField("result");
                    if (result != null) {
                        result.equals("1");
                    }
                }
            } else if (!flag.equals("imps")) {
                // A non-200 response marks the fetch failed for request, getbody and click;
                // impressions are excluded so a late impression failure cannot overwrite the
                // status.
                suizongAD.status = "2";
            }
        } catch (Exception e) {
            if (!flag.equals("imps")) {
                suizongAD.status = "2";
            }
            L.e("httpRequest", "httpRequest", e);
        } finally {
            // Each close gets its own try so one failing close does not skip the others or the
            // disconnect.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bw != null) {
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Opens a connection to the static url, sends every map entry as a request header and writes
     * flag as the body; the caller must disconnect the returned connection.
     */
    public static HttpURLConnection createConnection(HashMap<String, String> map, String flag, String method,
            boolean doInput, boolean dooutput, boolean usecaches, boolean followRedirects, int connectTimeout,
            int readTimeout) throws Exception {
        HttpURLConnection conn = null;
        OutputStream os = null;
        URL myurl = new URL(url);
        conn = (HttpURLConnection) myurl.openConnection();
        /*
         * Get 请求不需要Output POST 请求需要
         */
        conn.setDoInput(doInput);
        conn.setDoOutput(dooutput);

        conn.setRequestMethod(method);
        conn.setUseCaches(usecaches);
        conn.setInstanceFollowRedirects(followRedirects);

        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        if (null != map && !map.isEmpty()) {
            Iterator<String> it_key = map.keySet().iterator();
            while (it_key.hasNext()) {
                String key = it_key.next();
                String value = map.get(key);
                conn.addRequestProperty(key, value);
            }
        }
        try {
            // On an IOException from connect or the write, the connection is closed before the
            // exception is rethrown, so callers never get a half-open connection.
            conn.connect();

            os = conn.getOutputStream();
            os.write(flag.getBytes());
            os.flush();
            os.close();
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }

        return conn;
    }

    /**
     * Missing adid or updatetime counts as "", and the hash is SHA-1 of the two joined; for adid
     * "7" and updatetime "9" the input is "79". Returns null if hashing throws.
     */
    private String makePcheck4GetBody(HashMap<String, String> requestMap) {
        String adid = requestMap.get("adid");
        if (adid == null) {
            adid = "";
        } else {
            adid = requestMap.get("adid");
        }

        String updatetime = requestMap.get("updatetime");
        if (updatetime == null) {
            updatetime = "";
        } else {
            updatetime = requestMap.get("updatetime");
        }

        String pcheck = null;
        try {
            StringBuffer pcheckSb = new StringBuffer();
            pcheckSb.append(adid);
            pcheckSb.append(updatetime);
            pcheck = SHA1.SHA(pcheckSb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pcheck;
    }

    private String makePcheck4Show(HashMap<String, String> requestMap) {
        String appkey = requestMap.get("appkey");
        String uuid = requestMap.get("uuid");
        String adid = requestMap.get("adid");
        String updatetime = requestMap.get("updatetime");
        String client = requestMap.get("client");
        String ip = requestMap.get("ip");
        String pw = requestMap.get("pw");
        String ph = requestMap.get("ph");
        String pcheck = null;
        try {
            // StringBuffer.append turns a null value into the text "null", so a missing field
            // still changes the hash rather than throwing.
            StringBuffer pcheckSb = new StringBuffer();
            pcheckSb.append(appkey);
            pcheckSb.append(uuid);
            pcheckSb.append(client);
            pcheckSb.append(ip);
            pcheckSb.append(adid);
            pcheckSb.append(updatetime);
            pcheckSb.append(pw);
            pcheckSb.append(ph);
            pcheck = SHA1.SHA(pcheckSb.toString());
        } catch (Exception e) {
        }

        return pcheck;
    }

    /**
     * Hashes appkey, uuid, client, ip, density, aw, ah, pw and ph joined in that order; a density
     * of 1.5 contributes "1.5". Any exception leaves pcheck null, and the caller then hashes
     * "null" plus serial_key.
     */
    private String makePcheck(HashMap<String, String> requestMap) {
        String appkey = requestMap.get("appkey");
        String uuid = requestMap.get("uuid");
        String client = requestMap.get("client");
        String ip = requestMap.get("ip");
        String density = requestMap.get("density");
        String aw = requestMap.get("aw");
        String ah = requestMap.get("ah");
        String pw = requestMap.get("pw");
        String ph = requestMap.get("ph");

        String pcheck = null;
        try {
            StringBuffer pcheckSb = new StringBuffer();
            pcheckSb.append(appkey);
            pcheckSb.append(uuid);
            pcheckSb.append(client);
            pcheckSb.append(ip);
            pcheckSb.append(density);
            pcheckSb.append(aw);
            pcheckSb.append(ah);
            pcheckSb.append(pw);
            pcheckSb.append(ph);
            pcheck = SHA1.SHA(pcheckSb.toString());
        } catch (Exception e) {
        }
        return pcheck;
    }

    /**
     * Picks a standard banner size from a width: below 468 gives 320x48, 468 to 727 gives 468x60,
     * and 728 or more gives 728x90; a width of 600 gives 468x60.
     */
    class SuizongScreenManager {
        private String aw          = "320";
        private String ah          = "48";
        private int    screenWidth = -1;

        public SuizongScreenManager(int width) {
            screenWidth = width;
            calc();
        }

        public String getAw() {
            return aw;
        }

        public void setAw(String aw) {
            this.aw = aw;
        }

        public String getAh() {
            return ah;
        }

        public void setAh(String ah) {
            this.ah = ah;
        }

        private void calc() {
            if (screenWidth < 468) {
                aw = "320";
                ah = "48";
            } else if (screenWidth < 728) {
                aw = "468";
                ah = "60";
            } else if (screenWidth >= 728) {
                aw = "728";
                ah = "90";
            }
        }
    }

    /**
     * Cancels the timer first so the timeout can no longer fire; reports nothing if the layout is
     * gone, the activity is null or finishing, or the listener is already cleared, and otherwise
     * reports once and clears the listener so only the first outcome reaches it.
     */
    private void sendResult(boolean succeed, ViewGroup adView) {
        if (null != timer) {
            timer.cancel();
        }

        AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
        if (adMogoLayout == null || activity == null || activity.isFinishing()) {
            return;
        } else {
            if (adsMogoCoreListener == null) {
                return;
            }
            if (!succeed) {
                adsMogoCoreListener.requestAdFail(adView);
            } else {
                adsMogoCoreListener.requestAdSuccess(adView, 51, (int) px320, (int) px48);
            }
            adsMogoCoreListener = null;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that built the adapter, so the
     * timeout runs on that thread; message contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            L.e("AdsMOGO SDK", "suizong Time out.");
            sendResult(false, null);
        };
    };
}
