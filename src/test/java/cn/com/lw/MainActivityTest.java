/*
 * Runs MainActivity and the scene screens under Robolectric to check the main list of five scenes,
 * the calls logged under the MobclickAgent and UMFeedbackService tags at startup, and the trial
 * stamp kept in shared preferences under "probation". The first test launches from the manifest's
 * launcher intent. The second test reads the stamp through the activity's helper, then opens other
 * screens and moves the stamp back to see it replaced by 1.
 */
package cn.com.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.com.lw.B_spoof.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a phone would, from the manifest's launcher intent, and prints the main screen. */
    @Test
    public void launcherOpensMainScreenWithFiveScenes() {
        // The intent is the one the package manager gives for the package's launcher entry, the
        // same one a home screen would fire.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.com.lw.B_spoof");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ListView list = activity.findViewById(R.id.listView);
        // Robolectric runs no layout pass, so the ListView makes no row views until populateItems
        // builds them from the adapter; without it getChildCount would be 0.
        shadowOf(list).populateItems();
        assertEquals(5, list.getChildCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.ItemText)).getText().toString());
            ImageView icon = list.getChildAt(i).findViewById(R.id.ItemImage);
            // The icons must be consecutive drawable ids from blue_00, e.g. row 2 shows resource
            // blue_00 + 2, while every row shares the same right arrow.
            assertEquals(R.drawable.blue_00 + i, shadowOf(icon.getDrawable()).getCreatedFromResId());
            ImageView arrow = list.getChildAt(i).findViewById(R.id.ItemImageRight);
            assertEquals(R.drawable.right, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
        System.out.println("Main screen: " + names);
        assertEquals(List.of("恶搞短信", "搞笑短信", "经典语录", "爱情短信", "道歉短信"), names);

        List<String> umeng = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // Keeps only the first word of each log line, so the order of calls is checked without
            // their arguments.
            umeng.add(item.msg.split(" ")[0]);
        }
        assertEquals(List.of("update", "setUpdateOnlyWifi", "onError", "onResume"), umeng);
        assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg.endsWith("NotificationBar"));
    }

    @Test
    public void trialCheckStoresTheFirstStampThenEndsAfterTwoMinutes() {
        // The stamp packs a time to the minute into a long by reading the yyMMddHHmm digits, so
        // later minutes give larger numbers; readings taken before and after setup bracket the
        // stored stamp.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.SIMPLIFIED_CHINESE);
        long before = Long.parseLong(format.format(new Date()));
        SharedPreferences prefs = Robolectric.buildActivity(MainActivity.class).setup().get().helper.prefs;
        long stamp = prefs.getLong("probation", 0);
        assertTrue(stamp >= before && stamp <= Long.parseLong(format.format(new Date())));

        // Opening another screen must leave an existing stamp as it is.
        Robolectric.buildActivity(FirstSceneActivity.class).setup();
        assertEquals(stamp, prefs.getLong("probation", 0));

        // The three minutes are taken off the Date before formatting, so the hour and day roll
        // over correctly: 10:01 becomes 09:58, giving digits ending 0958 rather than 0998.
        long threeMinutesAgo = Long.parseLong(format.format(new Date(System.currentTimeMillis() - 3 * 60 * 1000)));
        prefs.edit().putLong("probation", threeMinutesAgo).commit();
        Robolectric.buildActivity(SecondSceneActivity.class).setup();
        // Both a scene screen and MainActivity find the old stamp and store 1, and a later check
        // keeps the 1.
        assertEquals(1, prefs.getLong("probation", 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, prefs.getLong("probation", 0));
    }
}
