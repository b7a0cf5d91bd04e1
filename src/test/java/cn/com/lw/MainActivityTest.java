package cn.com.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.com.lw.B_spoof.R$drawable;
import cn.com.lw.B_spoof.R$id;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a phone would, from the manifest's launcher intent, and prints the main screen. */
    @Test
    public void launcherOpensMainScreenWithFiveScenes() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.com.lw.B_spoof");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ListView list = activity.findViewById(R$id.listView);
        shadowOf(list).populateItems();
        assertEquals(5, list.getChildCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R$id.ItemText)).getText().toString());
            ImageView icon = list.getChildAt(i).findViewById(R$id.ItemImage);
            assertEquals(R$drawable.blue_00 + i, shadowOf(icon.getDrawable()).getCreatedFromResId());
            ImageView arrow = list.getChildAt(i).findViewById(R$id.ItemImageRight);
            assertEquals(R$drawable.right, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
        System.out.println("Main screen: " + names);
        assertEquals(List.of("恶搞短信", "搞笑短信", "经典语录", "爱情短信", "道歉短信"), names);

        List<String> umeng = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            umeng.add(item.msg.split(" ")[0]);
        }
        assertEquals(List.of("update", "setUpdateOnlyWifi", "onError", "onResume"), umeng);
        assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg.endsWith("NotificationBar"));
    }
}
