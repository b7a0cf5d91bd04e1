/*
 * Tests of the order in which RationManager.getNextRation hands out networks from a parsed config.
 * The settings checked are adFirst, weight, priority and improveClick. Each test builds a manager
 * over a fresh config centre, then calls getNextRation(true) for the success path its name
 * describes and getNextRation(false) for the failure path, checking the type of each ration
 * returned. A null return means no network is left to try.
 */
package com.adsmogo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoAnalysisJson;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RationManagerTest {

    /**
     * Puts extra into the extra object as it is given. An empty string yields "extra":{}, so the
     * parser defaults apply, such as adFirst -1. For example, "\"adFirst\":46" with two rations
     * gives {"extra":{"adFirst":46},"rations":[...]}. As the first config posted to the list, it
     * becomes the current one.
     */
    private static RationManager manager(String extra, String... rations) {
        AdsMogoConfigCenter center = new AdsMogoConfigCenter("rations", 2, "cn", false);
        String json = "{\"extra\":{" + extra + "},\"rations\":[" + String.join(",", rations) + "]}";
        center.adsMogoConfigDataList.postConfigData(AdsMogoAnalysisJson.parseConfigurationString(json, "cn"));
        return new RationManager(center);
    }

    /**
     * For example, ration(33, 100, 1) gives {"type":33,"weight":100,"priority":1}.
     */
    private static String ration(int type, int weight, int priority) {
        return "{\"type\":" + type + ",\"weight\":" + weight + ",\"priority\":" + priority + "}";
    }

    @Test
    public void adFirstNetworkLeadsAndWeightFollowsItsFailure() {
        RationManager manager = manager("\"adFirst\":46", ration(33, 100, 1), ration(46, 0, 2));
        // The adFirst network 46 comes first even though its weight is 0. After it fails, the
        // weight 100 network 33 is chosen.
        assertEquals(46, manager.getNextRation(true).type);
        assertEquals(33, manager.getNextRation(false).type);
    }

    @Test
    public void weightPicksOnSuccessThenPriorityAfterFailuresSkippingTheFailedOne() {
        RationManager manager = manager("", ration(33, 0, 1), ration(46, 100, 2), ration(53, 0, 3));
        // On success, weight picks 46, the only network with weight above 0. After failures the
        // rest follow in priority order (33 at priority 1, then 53 at 3), never 46 again. Once all
        // three are used, the result is null.
        assertEquals(46, manager.getNextRation(true).type);
        assertEquals(33, manager.getNextRation(false).type);
        assertEquals(53, manager.getNextRation(false).type);
        assertNull(manager.getNextRation(false));
    }

    @Test
    public void clickOptimisationMovesTheLastShownNetworkToTheEnd() {
        RationManager manager = manager("\"improveClick\":1", ration(33, 100, 1), ration(46, 0, 2));
        // With improveClick 1, a second success gives 46 rather than repeating 33, which was just
        // shown. A failure then gives 33.
        assertEquals(33, manager.getNextRation(true).type);
        assertEquals(46, manager.getNextRation(true).type);
        assertEquals(33, manager.getNextRation(false).type);
    }

    @Test
    public void failureBeforeAnyRationAndConfigWithoutExtraKeepTheRotationGoing() {
        RationManager manager = manager("\"adFirst\":46", ration(33, 100, 1), ration(46, 0, 2));
        // A failure before any ration has been handed out skips the adFirst network 46 and falls
        // back to weight, giving 33.
        assertEquals(33, manager.getNextRation(false).type);

        // Same rations with a null extra, posted after the first config. The list keeps the first
        // one as current unless getFreshConfigData(true) takes this one. Either way, the next
        // success call must still yield 46.
        AdsMogoConfigData withoutExtra = new AdsMogoConfigData(manager.configData.getRationList(), null, "cn");
        manager.configCenter.adsMogoConfigDataList.postConfigData(withoutExtra);
        assertEquals(46, manager.getNextRation(true).type);
    }
}
