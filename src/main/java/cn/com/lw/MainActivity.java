/*
 * Entry screen listing the five message scenes from sceneNames, each with an icon and an arrow.
 * Tapping a row starts FirstSceneActivity with the row position as the "num" extra. onCreate picks
 * its layout by the suffix from helper.checkProbation, starts the Umeng services, then builds the
 * list. sceneNames and sceneCounts are also read by the other two activities to label and bound
 * their navigation.
 */
package cn.com.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.adsmogo.adview.AdsMogoLayout;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
  // 五个场景的名称和个数
  final static String[] sceneNames = { "恶搞短信", "搞笑短信", "经典语录", "爱情短信",
      "道歉短信" };
  /**
   * Parallel to sceneNames: the number of sections per scene, which fixes the row count in
   * FirstSceneActivity and the last reachable section in SecondSceneActivity.
   */
  final static int[] sceneCounts = { 8, 15, 8, 6, 6 };
  AppHelper helper;
  
  // 设置umeng统计、更新与反馈
  private void setupUmeng() {
    // umeng检查更新
    MobclickAgent.update(this);
  
    // 是否只在wifi状态下提示更新
    MobclickAgent.setUpdateOnlyWifi(false);
  
    // 自动上传错误信息
    MobclickAgent.onError(this);
      // 开启反馈回复通知
    UMFeedbackService.enableNewReplyNotification(this,
        NotificationType.NotificationBar);
    
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    helper=new AppHelper(this);
    setContentView(helper.getResourceId("layout", "main"+helper.checkProbation()));
    // Starts the Umeng update check with prompts on any network, not only Wi-Fi, plus automatic
    // error reporting and feedback-reply notifications in the notification bar.
    setupUmeng();
    initList();
  }
  
  private void openFirstScene(int num) {
    Intent intent = new Intent();
    intent.setClass(MainActivity.this, FirstSceneActivity.class);
    Bundle b = new Bundle();
    b.putInt("num", num);
    intent.putExtras(b);
    startActivity(intent);
  }

  private void initList() {
    ListView lv = (ListView) findViewById(helper.getResourceId("id", "listView"));
    lv.setOnItemClickListener(this);
    /** 利用SimpleAdapter画listview程序 */

    // 第一步设置列名
    String[] keys = new String[] { "ItemImage", "ItemText", "ItemImageRight" };
    ArrayList items = new ArrayList();

    for (int i = 0; i < sceneNames.length; i++) {// 记入表格
      Map m = new HashMap();
      // The icon id is blue_00's resource id plus the row index, so the five rows use the five ids
      // starting at blue_00.
      m.put(keys[0], helper.getResourceId("drawable", "blue_00") + i);
      m.put(keys[1], sceneNames[i]);
      m.put(keys[2], helper.getResourceId("drawable", "right"));
      items.add(m);
    }

    int[] ids = new int[3];
    ids[0] = helper.getResourceId("id", keys[0]);
    ids[1] = helper.getResourceId("id", keys[1]);
    ids[2] = helper.getResourceId("id", keys[2]);

    SimpleAdapter adp = new SimpleAdapter(this, items, helper.getResourceId("layout", "main_item"), keys, ids);
    lv.setAdapter(adp);
  }
  
  /** ListView的事件响应函数，打开相应的二级页面 */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long rowId) {
    // Rows are added in sceneNames order, so the position is the scene index.
    openFirstScene(position);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the ad layout; System.exit then ends the whole process, taking any other activities
    // of the app with it.
    AdsMogoLayout.clear();
    System.exit(0);
  }

  @Override
  // 别漏了
  protected void onPause() {
    super.onPause();
    // umeng数据统计
    MobclickAgent.onPause(this);
  }

  @Override
  // 别漏了
  protected void onResume() {
    super.onResume();
    // umeng
    MobclickAgent.onResume(this);
  }
}
