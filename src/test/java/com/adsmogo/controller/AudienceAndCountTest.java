/*
 * Checks the audience report and the ad counts against LocalAdServers. AdsMogoAudiance reads the
 * last known GPS location and has it reverse-geocoded into a country code and city, which it
 * stores in the layout's config centre and sends with device details to /Audiance.ashx.
 * AdsCountService sends request, impression, click and backfill counts signed with a 32-hex-digit
 * header. When the servers refuse an app id, the counts are written to the DataBackup database
 * instead, and backedUp reads them back.
 */
package com.adsmogo.controller;

import static com.adsmogo.AdTestSupport.lastRequest;
import static com.adsmogo.AdTestSupport.layout;
import static com.adsmogo.AdTestSupport.ration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import adservers.LocalAdServers;

import com.adsmogo.AdTestSupport;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.audiance.AdsMogoAudiance;
import com.adsmogo.controller.count.AdsCount;
import com.adsmogo.controller.count.AdsCountService;
import com.adsmogo.controller.count.DataBackup;
import com.adsmogo.util.GetUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudienceAndCountTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.servers();
    }

    @Test
    public void audienceWithLocationOnGeocodesTheLastKnownPlace() {
        // The fine-location grant and the config's locationOn flag are both set, and the GPS
        // provider gets a last known place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AdsMogoLayout layout = layout("aud", false, "{\"extra\":{\"locationOn\":1},\"rations\":[]}");
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.91);
        beijing.setLongitude(116.39);
        LocationManager locations = (LocationManager) layout.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);

        new AdsMogoAudiance(layout).sendAudiance();

        // The geocode query is the location written as "lat,lng".
        assertEquals("39.91,116.39", lastRequest("/maps/api/geocode").query.get("latlng"));
        assertEquals("cn", layout.configCenter.getCountryCode());
        assertEquals("北京市,北京市", layout.configCenter.getCityName());
        LocalAdServers.Request sent = lastRequest("/Audiance.ashx");
        assertEquals("aud", sent.query.get("aid"));
        assertEquals("cn", sent.query.get("cn"));
        assertEquals("北京市,北京市", sent.query.get("lc"));
        assertEquals("39.91,116.39", sent.query.get("ll"));
        // The device fields are compared with GetUserInfo's own results because they depend on the
        // runtime.
        assertEquals(GetUserInfo.getScreenSize(layout.getContext()), sent.query.get("si"));
        assertEquals(GetUserInfo.GetCPUInfo(), sent.query.get("ra"));
        assertEquals(GetUserInfo.getMemoryInfo(layout.getContext()), sent.query.get("me"));
    }

    private static int[] backedUp(Context context, String aid) {
        // Opens the backup database read-only and totals one app id's rows in counts. The array
        // holds the row count, then the sums of request, impression, click and backfill. With no
        // rows, SQL sum gives NULL and getInt reads it as 0.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DataBackup.DATABASE).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT count(*), sum(request), sum(impression), sum(click), sum(backfill) FROM counts WHERE aid = ?",
                new String[] { aid });
        c.moveToFirst();
        int[] sums = { c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4) };
        c.close();
        db.close();
        return sums;
    }

    @Test
    public void countsAreSignedAndBackedUpWhenTheServerRefuses() {
        // Only "known" has a config on the servers; the "stranger" counts below end up in the
        // backup instead.
        LocalAdServers.configs.put("known", "{\"rations\":[]}");
        Activity activity = AdTestSupport.activity();
        AdsCount count = new AdsCount();
        count.aid = "known";
        count.cn = "cn";
        count.uuid = "device";
        count.adtype = 1;
        count.dev = "phone";
        count.uv = "1.0";
        count.v = 297;
        count.vr = "1.2.4";
        count.nidAndType.put("n1", "n1|33");
        count.nidAndType.put("n2", "n2|46");
        AdsCountService service = new AdsCountService();
        service.countRIB(count, activity);
        LocalAdServers.Request rib = lastRequest("/count.ashx");
        // The signature header must be 32 lowercase hex digits.
        assertTrue(rib.headers.get("mogostat").matches("[0-9a-f]{32}"));
        // nidAndType has no fixed order, so both orders of the joined values are accepted.
        assertTrue(rib.query.get("nw").matches("n1\\|33,n2\\|46|n2\\|46,n1\\|33"));

        count.aid = "stranger";
        service.countRIB(count, activity);
        // The refused call leaves two rows, holding two requests and one impression between them.
        int[] rows = backedUp(activity, "stranger");
        assertEquals(2, rows[0]);
        assertEquals(2, rows[1]);
        assertEquals(1, rows[2]);
        // With bk set to 1, the next refused call adds a backfill.
        count.bk = 1;
        service.countRIB(count, activity);
        assertEquals(1, backedUp(activity, "stranger")[4]);

        AdsMogoLayout layout = layout("stranger", false, "{\"rations\":[]}");
        // A click is signed in header "c", and for the refused app id it is backed up too.
        service.countClick(layout, ration(33, "k"));
        assertTrue(lastRequest("/click.ashx").headers.get("c").matches("[0-9a-f]{32}"));
        assertEquals(1, backedUp(activity, "stranger")[3]);
        // Counts the servers accepted never reach the backup.
        assertEquals(0, backedUp(activity, "known")[0]);
    }
}
