/*
 * Checks each ad network adapter against LocalAdServers, with the test acting as both the ad core
 * and the page renderer. A test registers an ad under a key on the local servers and builds the
 * adapter with a Ration, as the core would. It then calls AdsMogoCore.handle, waits for the
 * adapter's bannerView and fakes the page load, after which the core must hold that view and the
 * ration's type. A click on the banner must open AdsMogoWebView with the link, and a key the
 * servers don't know must leave the core failed with adType -1.
 */
package com.adsmogo.adapters;

import static com.adsmogo.AdTestSupport.await;
import static com.adsmogo.AdTestSupport.lastRequest;
import static com.adsmogo.AdTestSupport.layout;
import static com.adsmogo.AdTestSupport.ration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import adservers.LocalAdServers;

import com.adsmogo.AdTestSupport;
import com.adsmogo.adapters.api.AdfonicAdapter;
import com.adsmogo.adapters.api.AdwoApiAdapter;
import com.adsmogo.adapters.api.LmMobAPIAdapter;
import com.adsmogo.adapters.api.SmaatoAdapter;
import com.adsmogo.adapters.api.SuizongAPIAdapter;
import com.adsmogo.adapters.sdk.MobWINAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.model.obj.Ration;
import com.tencent.exmobwin.banner.TAdView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    static final String CONFIG = "{\"extra\":{\"bgRed\":255,\"bgGreen\":255,\"bgBlue\":255},\"rations\":[]}";

    @Before
    public void setUp() throws Exception {
        AdTestSupport.servers();
    }

    /**
     * Set by handled, so the other helpers always read the core of the adapter built most
     * recently.
     */
    private AdsMogoCore core;

    /** Plays the core: a layout with a config, an adapter made as the core makes it, then handle(). */
    private AdsMogoAdapter handled(Class<? extends AdsMogoAdapter> type, Ration ration) throws Exception {
        AdsMogoLayout layout = layout("adapters", false, CONFIG);
        // Adapters are built by reflection through a constructor taking (AdsMogoLayout, Ration); a
        // class without one fails here with NoSuchMethodException.
        AdsMogoAdapter adapter = type.getConstructor(AdsMogoLayout.class, Ration.class).newInstance(layout, ration);
        core = new AdsMogoCore(layout);
        core.handle(adapter);
        return adapter;
    }

    private void refused(Class<? extends AdsMogoAdapter> type, Ration ration) throws Exception {
        handled(type, ration);
        // A refused ad must leave the core failed with adType still -1, meaning no ad was
        // recorded.
        await(() -> core.failed);
        assertEquals(-1, core.adType);
    }

    private static WebView banner(AdsMogoAdapter adapter) throws Exception {
        // getDeclaredField looks only at the concrete class, so bannerView must be declared on
        // that adapter itself and not inherited.
        Field field = adapter.getClass().getDeclaredField("bannerView");
        field.setAccessible(true);
        return (WebView) field.get(adapter);
    }

    /** Plays the renderer: once the adapter has made its banner, the page loads. */
    private WebView shown(AdsMogoAdapter adapter, int type) throws Exception {
        // Stops waiting on either a banner or a failure, so a refused ad ends the wait at once and
        // is reported by assertNotNull rather than after ten seconds.
        await(() -> banner(adapter) != null || core.failed);
        WebView view = banner(adapter);
        assertNotNull("no banner", view);
        // Robolectric's WebView renders nothing, so the adapter's own client is told by hand that
        // the page finished.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        assertSame(view, core.adView);
        assertEquals(type, core.adType);
        return view;
    }

    private static Intent started(WebView view) {
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    /** A click on the banner's link, opened in AdsMogoWebView. */
    private static String clicked(WebView view, String url) {
        // Passes the URL to the adapter's client as a tapped link would, then expects
        // AdsMogoWebView to start with the URL in the extra "link".
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        Intent intent = started(view);
        assertEquals(AdsMogoWebView.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("link");
    }

    @Test
    public void adfonicShowsItsAdAndOpensClicks() throws Exception {
        LocalAdServers.ads.put("adf", "http://adfonic.net/click/adf");
        WebView view = shown(handled(AdfonicAdapter.class, ration(70, "adf")), 70);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<a href=\"http://adfonic.net/click/adf\">"));
        assertEquals("http://adfonic.net/click/adf", clicked(view, "http://adfonic.net/click/adf"));
        // The same adapter with a key the servers have no ad for.
        refused(AdfonicAdapter.class, ration(70, "stranger"));
    }

    private static long beacons(String event) {
        // Counts the /beacon requests whose event query value matches.
        return LocalAdServers.requests.stream().filter(r -> r.path.equals("/beacon") && event.equals(r.query.get("event"))).count();
    }

    @Test
    public void adwoShowsItsAdAndRunsItsClickActionTypes() throws Exception {
        LocalAdServers.ads.put("web", "http://a-ad.adwo.com:18080/offer");
        LocalAdServers.ads.put("tel", "10086");
        WebView web = shown(handled(AdwoApiAdapter.class, ration(33, "web")), 33);
        assertEquals("http://a-ad.adwo.com:18080/ad/web.html", shadowOf(web).getLastLoadedUrl());
        // For this adapter a touch-down is the click: the web ad opens AdsMogoWebView and sends
        // one charge beacon and one click beacon.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent open = started(web);
        assertEquals(AdsMogoWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("http://a-ad.adwo.com:18080/offer", open.getStringExtra("link"));
        // The beacons are awaited because they may reach the servers after the touch returns.
        await(() -> beacons("charge") == 1 && beacons("click") == 1);

        LocalAdServers.adwoBeacons = false;
        WebView tel = shown(handled(AdwoApiAdapter.class, ration(33, "tel")), 33);
        // The /adserver request for the second ad carries ads=adwo-web|1|1, naming the web ad
        // shown before it.
        assertEquals("adwo-web|1|1", lastRequest("/adserver").query.get("ads"));
        tel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent dial = started(tel);
        // When the ad's action is a number, a touch starts a dial intent with a tel: URI instead
        // of the web view.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        refused(AdwoApiAdapter.class, ration(33, "stranger"));
    }

    @Test
    public void lmmobShowsItsTextAdAndOpensClicks() throws Exception {
        LocalAdServers.ads.put("lm", "http://adserving.immob.cn/click/lm");
        WebView view = shown(handled(LmMobAPIAdapter.class, ration(46, "lm")), 46);
        // LmMob's ad is loaded as HTML text containing "ad lm".
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(">ad lm</p>"));
        assertEquals("http://adserving.immob.cn/click/lm", clicked(view, "http://adserving.immob.cn/click/lm"));
        refused(LmMobAPIAdapter.class, ration(46, "stranger"));
    }

    @Test
    public void smaatoShowsItsAdWidenedAndOpensClicks() throws Exception {
        LocalAdServers.ads.put("space", "http://soma.smaato.net/click/space");
        // Smaato's ration key is JSON holding AdSpaceId and PublisherId. The publisher id goes out
        // as the "pub" query value, and the markup is loaded with width="320".
        WebView view = shown(handled(SmaatoAdapter.class, ration(35, "{\"AdSpaceId\":\"space\",\"PublisherId\":\"pub\"}")), 35);
        assertEquals("pub", lastRequest("/oapi/reqAd.jsp").query.get("pub"));
        assertTrue(shadowOf(view).getLastLoadData().data.contains("width=\"320\""));
        assertEquals("http://soma.smaato.net/click/space", clicked(view, "http://soma.smaato.net/click/space"));
        refused(SmaatoAdapter.class, ration(35, "{\"AdSpaceId\":\"stranger\",\"PublisherId\":\"pub\"}"));
    }

    @Test
    public void suizongSignsItsRequestsLoadsTheBodyAndCountsClicks() throws Exception {
        LocalAdServers.ads.put("sz", "http://api.suizong.com/land/sz");
        // The servers also hold a serial for each key; this one matches the adapter's, so the ad
        // is served.
        LocalAdServers.serials.put("sz", "YOUR_SERIAL_KEY");
        WebView view = shown(handled(SuizongAPIAdapter.class, ration(51, "sz")), 51);
        assertEquals("<a href=\"http://api.suizong.com/land/sz\">ad sz</a>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertEquals("http://api.suizong.com/land/sz", clicked(view, "http://api.suizong.com/land/sz"));
        await(() -> lastRequest("/click.ashx") != null && lastRequest("/mobile/ADServerClickAPI") != null);
        // The click is reported both to /click.ashx, with nw set to the ration type 51, and to
        // Suizong's own click API.
        assertEquals("51", lastRequest("/click.ashx").query.get("nw"));

        LocalAdServers.ads.put("resold", "http://api.suizong.com/land/resold");
        LocalAdServers.serials.put("resold", "ANOTHER_SERIAL");
        // This ad exists on the servers, but its serial differs from the one "sz" was served with,
        // so the adapter is refused.
        refused(SuizongAPIAdapter.class, ration(51, "resold"));
    }

    @Test
    public void mobwinReportsItsListenerCallsAndItsTimeout() throws Exception {
        MobWINAdapter served = (MobWINAdapter) handled(MobWINAdapter.class, ration(53, "mw"));
        // The SDK adapter adds a TAdView as the layout's first child, and the test calls its
        // listener methods directly.
        TAdView view = (TAdView) served.adMogoLayoutReference.get().getChildAt(0);
        served.onReceiveAd();
        assertSame(view, core.adView);
        assertEquals(53, core.adType);

        ((MobWINAdapter) handled(MobWINAdapter.class, ration(53, "mw"))).onReceiveFailed(13);
        assertTrue(core.failed);

        handled(MobWINAdapter.class, ration(53, "mw"));
        // No callback has arrived yet, so the core is not failed yet.
        assertEquals(false, core.failed);
        // Advancing the looper clock by TIMEOUT_MILLIS fires the adapter's timeout without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.TIMEOUT_MILLIS));
        assertTrue(core.failed);
    }
}
