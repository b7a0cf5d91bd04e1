/*
 * Traces where an ad layout's config comes from. AdsMogoConfigSource.refreshConfig answers from
 * the in-memory cache, then from the copy stored on the device, then from the /GetConfig service,
 * and finally from the bundled offline file. It sets readyLoadAd once a config is loaded. The
 * tests tell which source answered by counting requests on LocalAdServers, and they clear
 * AdsMogoLayout's shared state before each test so that one test's cache cannot answer for
 * another.
 */
package com.adsmogo.controller;

import static com.adsmogo.AdTestSupport.await;
import static com.adsmogo.AdTestSupport.lastRequest;
import static com.adsmogo.AdTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import adservers.LocalAdServers;

import com.adsmogo.AdTestSupport;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCallService;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSourceOfflineFile;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.FileReadWrite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {
    /**
     * Two rations, type 70 with priority 1 and type 35 with priority 2, so a correctly loaded list
     * reads [70, 35].
     */
    static final String CONFIG = "{\"extra\":{\"adFirst\":-1},\"rations\":[{\"type\":70,\"key\":\"a\",\"weight\":60,\"priority\":1},"
            + "{\"type\":35,\"key\":\"b\",\"weight\":40,\"priority\":2}]}";

    @Before
    public void setUp() throws Exception {
        AdTestSupport.servers();
        AdsMogoLayout.clear();
    }

    private static List<Integer> types(AdsMogoConfigData data) {
        List<Integer> types = new ArrayList<>();
        for (Ration ration : data.getRationList()) {
            types.add(ration.type);
        }
        return types;
    }

    /**
     * The layout starts with no config, so the refresh has to find one itself; the wait ends when
     * readyLoadAd is set.
     */
    private static AdsMogoLayout refreshed(String appid, boolean express) {
        AdsMogoLayout layout = layout(appid, express, null);
        new AdsMogoConfigSource(layout).refreshConfig();
        await(() -> layout.readyLoadAd);
        return layout;
    }

    @Test
    public void refreshWalksRamRomServiceAndOfflineFileThenLoadsAndChecksForUpdates() {
        LocalAdServers.configs.put("walk", CONFIG);
        AdsMogoLayout fromService = refreshed("walk", false);
        assertEquals(1, fromService.configCenter.adsMogoConfigDataList.size());
        assertEquals(List.of(70, 35), types(fromService.configCenter.adsMogoConfigDataList.getCurConfigData()));
        // After loading, an update check logs "udtateing.." under the SDK tag.
        await(() -> ShadowLog.getLogsForTag("AdsMOGO SDK").stream().anyMatch(log -> log.msg.equals("udtateing..")));

        // An express layout with the same appid gets the same list without a single new request.
        int asked = LocalAdServers.requests.size();
        assertEquals(List.of(70, 35), types(refreshed("walk", true).configCenter.adsMogoConfigDataList.getCurConfigData()));
        assertEquals(asked, LocalAdServers.requests.size());

        AdsMogoLayout.clear();
        LocalAdServers.configs.clear();
        // Even with the layout state and the servers' configs cleared, the list comes back with no
        // request, so it is read from the copy stored on the device.
        assertEquals(List.of(70, 35), types(refreshed("walk", false).configCenter.adsMogoConfigDataList.getCurConfigData()));
        assertEquals(asked, LocalAdServers.requests.size());

        // The servers don't know b_spoof: /GetConfig is asked, and the list then comes from the
        // offline file.
        AdsMogoLayout offline = refreshed("b_spoof", true);
        assertEquals(List.of(70, 35), types(offline.configCenter.adsMogoConfigDataList.getCurConfigData()));
        assertEquals("b_spoof", lastRequest("/GetConfig").query.get("aid"));
    }

    @Test
    public void configServiceFetchesStoresAndParsesAndEmptyGivesNull() {
        LocalAdServers.configs.put("svc", CONFIG);
        AdsMogoLayout layout = layout("svc", false, null);
        // The timestamp is passed through as the query value, and the raw JSON is stored under the
        // appid, "2" and the country code.
        AdsMogoConfigData data = new AdsMogoConfigCallService(layout, "2026-12-15 10:00").getConfigData();
        assertEquals(List.of(70, 35), types(data));
        assertEquals("2026-12-15 10:00", lastRequest("/GetConfig").query.get("timestamp"));
        AdsMogoConfigCenter center = layout.configCenter;
        assertEquals(CONFIG, FileReadWrite.readConfigRomSource(layout.getContext(), "svc", "2", center.getCountryCode()));

        AdsMogoLayout unknown = layout("nobody", false, null);
        // An appid the servers don't know gives null, and nothing is stored for it.
        assertNull(new AdsMogoConfigCallService(unknown, null).getConfigData());
        assertNull(FileReadWrite.readConfigRomSource(unknown.getContext(), "nobody", "2", center.getCountryCode()));
    }

    @Test
    public void offlineFileTakesTheBannerSectionOfTheCountry() {
        AdsMogoLayout cn = layout("b_spoof", false, null);
        cn.configCenter.setCountryCode("cn");
        // The offline file has a section per country: "cn" gives [33, 46, 53] and "us" gives [70,
        // 35].
        new AdsMogoConfigSourceOfflineFile(cn).refreshConfig();
        assertEquals(List.of(33, 46, 53), types(cn.configCenter.adsMogoConfigDataList.getCurConfigData()));

        AdsMogoLayout us = layout("b_spoof", false, null);
        us.configCenter.setCountryCode("us");
        new AdsMogoConfigSourceOfflineFile(us).refreshConfig();
        assertEquals(List.of(70, 35), types(us.configCenter.adsMogoConfigDataList.getCurConfigData()));
        // The parsed result is also cached in ramConfig under appid + "2" + country, e.g.
        // "b_spoof2us".
        assertEquals(List.of(70, 35), types(AdsMogoConfigCenter.ramConfig.get("b_spoof2us")));
    }
}
