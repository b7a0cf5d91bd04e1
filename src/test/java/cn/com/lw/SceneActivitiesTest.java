/*
 * Drives the three message screens under Robolectric. MainActivity lists the scenes,
 * FirstSceneActivity lists one scene's sections, and SecondSceneActivity lists one section's
 * numbered messages. Each screen gets its position from the extras "num" (scene) and "num1"
 * (section), both counted from 0. The up and down buttons switch the list in place and report the
 * change in a toast, stopping at either end. The message screen also has a go-to dialog that
 * selects a row, and tapping a message offers send, copy and share.
 */
package cn.com.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.lw.B_spoof.R;

@RunWith(RobolectricTestRunner.class)
public class SceneActivitiesTest {

    /**
     * Takes the intent the activity started last, checks that it names the expected class, and
     * builds that screen from the same intent so the caller's extras reach it as on a device.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Adapter items are maps from the list's cell keys to values, e.g. "first_itemText" gives a
     * row's title.
     */
    private static Object cell(ListView list, int row, String key) {
        return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key);
    }

    /**
     * Opens the message screen straight at a scene and section, without going through the two
     * lists.
     */
    private static SecondSceneActivity section(int scene, int section) {
        Intent intent = new Intent().putExtra("num", scene).putExtra("num1", section);
        return Robolectric.buildActivity(SecondSceneActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void tappingASceneListsItsSections() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        FirstSceneActivity first = next(main, FirstSceneActivity.class);

        assertEquals(1, first.getIntent().getIntExtra("num", -1));
        ListView list = first.findViewById(R.id.first_list);
        assertEquals(15, list.getAdapter().getCount());
        for (int i = 0; i < 15; i++) {
            assertEquals("搞笑短信-" + (i + 1), cell(list, i, "first_itemText"));
            // The section icons cycle through ten faces: row 12 shows face_00 + 2.
            assertEquals(R.drawable.face_00 + i % 10, cell(list, i, "first_itemImage"));
            assertEquals(R.drawable.right, cell(list, i, "first_imageRight"));
        }
    }

    @Test
    public void upAndDownSwitchScenesInPlace() {
        // With no extras the screen opens on scene 0, so pressing up only shows a toast.
        FirstSceneActivity first = Robolectric.buildActivity(FirstSceneActivity.class).setup().get();
        ListView list = first.findViewById(R.id.first_list);
        click(first, R.id.first_up);
        assertEquals("已经是第一类了！", ShadowToast.getTextOfLatestToast());

        click(first, R.id.first_down);
        assertEquals("当前为《搞笑短信》！", ShadowToast.getTextOfLatestToast());
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("搞笑短信-15", cell(list, 14, "first_itemText"));
        // Three more presses move from scene 1 to scene 4, the last of the five, which has 6
        // sections.
        for (int i = 0; i < 3; i++) {
            click(first, R.id.first_down);
        }
        assertEquals("当前为《道歉短信》！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list.getAdapter().getCount());
        click(first, R.id.first_down);
        assertEquals("已经是最后一类了！", ShadowToast.getTextOfLatestToast());
        click(first, R.id.first_up);
        assertEquals("当前为《爱情短信》！", ShadowToast.getTextOfLatestToast());

        // Back finishes this screen instead of starting another one.
        click(first, R.id.first_back);
        assertTrue(first.isFinishing());
    }

    @Test
    public void tappingASectionListsItsNumberedMessages() {
        Intent intent = new Intent().putExtra("num", 2);
        FirstSceneActivity first = Robolectric.buildActivity(FirstSceneActivity.class, intent).setup().get();
        ((ListView) first.findViewById(R.id.first_list)).performItemClick(null, 3, 3);
        SecondSceneActivity second = next(first, SecondSceneActivity.class);

        assertEquals(2, second.getIntent().getIntExtra("num", -1));
        assertEquals(3, second.getIntent().getIntExtra("num1", -1));
        ListView list = second.findViewById(R.id.second_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1.宝剑锋从磨砺出，梅花香自苦寒来。", cell(list, 0, "second_itemText"));
        assertEquals("3.书山有路勤为径，学海无涯苦作舟。", cell(list, 2, "second_itemText"));
    }

    @Test
    public void upAndDownSwitchSectionsInPlace() {
        // Section 0 of scene 3 is titled "-1", since titles count from 1. One press down shows
        // "-2", and four more reach "-6", the last section.
        SecondSceneActivity second = section(3, 0);
        click(second, R.id.second_up);
        assertEquals("已经是第一节了！", ShadowToast.getTextOfLatestToast());

        click(second, R.id.second_down);
        assertEquals("当前为《爱情短信-2》！", ShadowToast.getTextOfLatestToast());
        assertEquals("1.你是我藏在心里最甜的秘密。", cell(second.listView, 0, "second_itemText"));
        for (int i = 0; i < 4; i++) {
            click(second, R.id.second_down);
        }
        assertEquals("当前为《爱情短信-6》！", ShadowToast.getTextOfLatestToast());
        click(second, R.id.second_down);
        assertEquals("已经是最后一节了！", ShadowToast.getTextOfLatestToast());
        assertEquals("3.晚安，愿你的梦里有我。", cell(second.listView, 2, "second_itemText"));

        click(second, R.id.second_back);
        assertTrue(second.isFinishing());
    }

    @Test
    public void gotoSelectsTheRowEnteredAndClosesOnBadInput() {
        SecondSceneActivity second = section(1, 0);
        click(second, R.id.second_goto);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's field is reached through the activity's jumpInput; entering 2 selects index
        // 1, because message numbers start at 1.
        second.jumpInput.setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work the button posted finish before the selection is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.listView.getSelectedItemPosition());

        click(second, R.id.second_goto);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An empty entry closes the dialog and leaves the earlier selection at 1.
        second.jumpInput.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, second.listView.getSelectedItemPosition());
    }

    @Test
    public void messageMenuSendsCopiesAndShares() {
        SecondSceneActivity second = section(4, 2);
        String text = "生气伤身体，你打我两下出出气吧。";

        // Each tap opens a fresh menu. Item 0 starts an SMS view intent with the text as sms_body,
        // item 1 copies the text and shows a toast without starting anything, and item 2 wraps
        // ACTION_SEND in a chooser.
        second.listView.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sms = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(text, sms.getStringExtra("sms_body"));

        second.listView.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // This is android.text.ClipboardManager, whose getText returns the copied text directly.
        assertEquals(text, ((ClipboardManager) second.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());

        second.listView.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
