/*
 * Shows the messages of one section of one scene and offers actions on a tapped message. The
 * messages are loaded from a compiled XML resource and decoded. onCreate reads the scene ("num")
 * and section ("num1"), then initList and fillItems load and number the messages into the list the
 * adapter holds. The up and down buttons step sectionIndex within MainActivity.sceneCounts and
 * refill that list in place; goto opens a numeric input dialog. One menuDialog field is shared by
 * the action menu and the jump dialog, so a new dialog opens only when none is showing.
 */
package cn.com.lw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;

import com.mobclick.android.MobclickAgent;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.PageJumpListener;
import unnamed.ShareDialogListener;
import unnamed.TextDecoder;

public class SecondSceneActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
  
	public ListView listView;
  //哪一类
  int sceneIndex;
  //哪一节
  int sectionIndex;
  /**
   * The message count of the current section, reset on every load.
   */
  int messageCount;
  public AppHelper helper;
  String[] keys;
  ArrayList items;
  SimpleAdapter adapter;
  //对话框
  Dialog menuDialog;
	/**
	 * The order matters, because ShareDialogListener receives the index of the tapped label.
	 */
	final CharSequence[] menuItems = {"发短信","复制","分享至"};
	//跳转行数输入框
	public EditText jumpInput;
  
	/*
	 *从xml资源读取某一类某一节的短信并解密
	 */
	private List loadMessages(int scene,int section){
		String sc;
		String se;
		
	    // Both indexes are zero-padded to two digits to form the resource name; scene 3, section
	    // 12 gives res_03_12.
	    if(scene<10){
	      sc="0"+scene;
	    }else{
	      sc=""+scene;
	    }
	    
	    if(section<10){
	      se="0"+section;
	    }else{
	      se=""+section;
	    }
	    XmlResourceParser parser=getResources().getXml(helper.getResourceId("xml", "res_"+sc+"_"+se));
	    List msg=new ArrayList();
	    try {
        int eventType = parser.next();
        // Only TEXT events are kept, each decoded by TextDecoder with a fixed key; start and end
        // tags are skipped.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                break;
            case XmlPullParser.TEXT:
            	//解密
                msg.add(TextDecoder.decode(parser.getText(),"lwqlwqlw"));
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            eventType = parser.next();
        }
        parser.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
	    messageCount=msg.size();
		return msg;
	}
	
	private void initList(){
		listView=(ListView)findViewById(helper.getResourceId("id", "second_list"));
		listView.setOnItemClickListener(this);
		
	    keys=new String[1];
	    keys[0] = "second_itemText";
	    items = new ArrayList();
	    fillItems();
	    int[]ids=new int[1];
	    ids[0]=helper.getResourceId("id", keys[0]);
	    adapter = new SimpleAdapter(this,items,helper.getResourceId("layout", "second_item"), keys, ids);
        listView.setAdapter(adapter);
	}
	
	private void showMenu(String words){
		// A new menu is built only if no dialog is showing, so repeated taps do not stack dialogs.
		if(menuDialog==null || !menuDialog.isShowing()){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("请选择操作方式");
			builder.setItems(menuItems,new ShareDialogListener(this,words));
			menuDialog=builder.create();
			menuDialog.show();
		}
	}
	
	private void fillItems(){
		List msg=loadMessages(sceneIndex,sectionIndex);
		for(int i=0;i<msg.size();i++){//记入表格
  		Map m=new HashMap();
  		// Each row gets a 1-based number prefix such as "1.", which onItemClick strips again.
  		m.put(keys[0], (i+1)+"."+msg.get(i));
  		items.add(m);
  	}
	}
	
	private void bindButtons(){
		findViewById(helper.getResourceId("id", "second_up")).setOnClickListener(this);
		findViewById(helper.getResourceId("id", "second_down")).setOnClickListener(this);
		findViewById(helper.getResourceId("id", "second_back")).setOnClickListener(this);
		findViewById(helper.getResourceId("id", "second_goto")).setOnClickListener(this);
	}
	
	private void showJumpDialog(){
			if(menuDialog==null || !menuDialog.isShowing()){
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20,0,20,0);
				LinearLayout layout=new LinearLayout(this);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				// Kept in a field rather than a local so its text can still be read when the
				// confirm button fires after this method returns.
				jumpInput=new EditText(this);
				jumpInput.setGravity(Gravity.FILL_HORIZONTAL);
				//八位限长输入
				jumpInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
				//只能输入数字
				jumpInput.setKeyListener(new DigitsKeyListener(false,true));
				layout.addView(jumpInput, lp);
				
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("请输入需要跳转到的行数");
				builder.setView(layout);
				builder.setPositiveButton("确定", new PageJumpListener(this));
				menuDialog=builder.create();
				menuDialog.show();
			}
	}
	
	@Override
  public void onClick(View v) {
  	int id=v.getId();
  	if(id==helper.getResourceId("id", "second_up")){
  		if(sectionIndex>0){
  			sectionIndex--;
  			// The list is emptied in place because the adapter holds this list object; it is
  			// refilled for the new section before the redraw.
  			items.removeAll(items);
  			fillItems();
  			adapter.notifyDataSetChanged();
  			listView.setSelection(0);
  			// The toast shows the section 1-based, so index 0 reads as "-1".
  			helper.showToast("当前为《"+MainActivity.sceneNames[sceneIndex]+"-"+(sectionIndex+1)+"》！").show();
  		}else{
  			helper.showToast("已经是第一节了！").show();
  		}
  	}else if(id==helper.getResourceId("id", "second_down")){
  		// The upper bound is sceneCounts[sceneIndex]-1; for scene 1, with 15 sections, down stops
  		// at index 14.
  		if(sectionIndex<MainActivity.sceneCounts[sceneIndex]-1){
  			sectionIndex++;
  			items.removeAll(items);
  			fillItems();
  			adapter.notifyDataSetChanged();
  			listView.setSelection(0);
  			helper.showToast("当前为《"+MainActivity.sceneNames[sceneIndex]+"-"+(sectionIndex+1)+"》！").show();
  		}else{
  			helper.showToast("已经是最后一节了！").show();
  		}
  	}else if(id==helper.getResourceId("id", "second_back")){
  		finish();
  	}else if(id==helper.getResourceId("id", "second_goto")){
  		showJumpDialog();
  	}
  }
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper=new AppHelper(this);
		setContentView(helper.getResourceId("layout", "second"+helper.checkProbation()));
		sceneIndex=getIntent().getIntExtra("num", 0);
		// The section index comes from FirstSceneActivity's "num1" extra and is 0 when absent.
		sectionIndex=getIntent().getIntExtra("num1", 0);
		initList();
		
		TableLayout navi=(TableLayout)findViewById(helper.getResourceId("id", "second_navigation"));
		navi.setStretchAllColumns(true);
		
		bindButtons();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		HashMap map=(HashMap)parent.getItemAtPosition(position);
		String words=(String)map.get(keys[0]);
		// indexOf finds the dot of the number prefix first, so dots inside the message survive;
		// "3.A.B" becomes "A.B".
		showMenu(words.substring(words.indexOf(".")+1));
	}
	
	@Override
	//别漏了
	protected void onPause() {
		super.onPause();
		// umeng数据统计
    MobclickAgent.onPause(this);
	}

	@Override
	//别漏了
	protected void onResume() {
		super.onResume();
		// umeng
    MobclickAgent.onResume(this);
	}
}
