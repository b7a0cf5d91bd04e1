/*
 * Helpers shared by the ad tests. They provide a bare Robolectric activity to host ad layouts,
 * layouts preloaded with a parsed config, rations built from a type and key, a polling wait that
 * pumps the main looper, and lookups in the LocalAdServers request log.
 */
package com.adsmogo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adservers.LocalAdServers;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoAnalysisJson;
import com.adsmogo.model.obj.Ration;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Plays the AdsMogo core's part for the tests: an ad layout on a Robolectric activity. */
public class AdTestSupport {
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A layout whose config centre holds the config given, or none for null. */
    public static AdsMogoLayout layout(String appid, boolean express, String config) {
        AdsMogoLayout layout = new AdsMogoLayout(activity(), appid, express);
        if (config != null) {
            // The config is parsed with the layout's own country code and posted straight into its
            // config list, so nothing has to be fetched.
            layout.configCenter.adsMogoConfigDataList.postConfigData(
                    AdsMogoAnalysisJson.parseConfigurationString(config, layout.configCenter.getCountryCode()));
        }
        return layout;
    }

    public static Ration ration(int type, String key) {
        Ration ration = new Ration();
        ration.type = type;
        // The nid is built from the type, e.g. type 33 gives "nid-33".
        ration.nid = "nid-" + type;
        ration.key = key;
        return ration;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Callable<Boolean> condition) {
        // Checks every 20 ms and idles the main looper between checks so posted callbacks can run.
        // fail throws an AssertionError, which is not an Exception, so it escapes the catch
        // unwrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The local ad servers, with no accounts and no requests yet. */
    public static void servers() throws Exception {
        LocalAdServers.start();
        // The reset follows start so that accounts and requests left by an earlier test don't
        // carry over.
        LocalAdServers.reset();
    }

    /**
     * Scans the whole log and keeps overwriting the match, so it returns the latest request whose
     * path starts with pathStart, or null if there is none.
     */
    public static LocalAdServers.Request lastRequest(String pathStart) {
        LocalAdServers.Request last = null;
        for (LocalAdServers.Request r : LocalAdServers.requests) {
            if (r.path.startsWith(pathStart)) {
                last = r;
            }
        }
        return last;
    }
}
