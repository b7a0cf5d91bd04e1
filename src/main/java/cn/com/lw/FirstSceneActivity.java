/*
 * Lists the sections of one scene as rows of icon, title and arrow, and opens SecondSceneActivity
 * for a tapped row. The scene is chosen by the "num" extra. onCreate reads that scene index,
 * builds the list through initList and fillItems, then binds the up, down and back buttons. The up
 * and down buttons move sceneIndex through MainActivity's parallel name and count arrays. They
 * then refill the same item list the adapter was built on, so the list redraws in place.
 */
package cn.com.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;

public class FirstSceneActivity extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener {

	ListView listView;
	
	//索引-哪一类，用来取名字和条目数目
	int sceneIndex;
	//资源获取
	AppHelper helper;
	String[] keys;
	ArrayList items;
	SimpleAdapter adapter;
	
	/*
	 *填充整个类别的列表，图标，名字，右箭头 
	 */
	private void initList(){
		listView=(ListView)findViewById(helper.getResourceId("id", "first_list"));
		listView.setOnItemClickListener(this);
		
	    keys = new String[] {"first_itemImage", "first_itemText","first_imageRight"};
	    items = new ArrayList();
	    fillItems();
	    
	    // View ids are looked up by the same names as the map keys, so keys[i] binds to ids[i] in
	    // the row layout.
	    int[]ids=new int[3];
	    ids[0]=helper.getResourceId("id", keys[0]);
	    ids[1]=helper.getResourceId("id", keys[1]);
	    ids[2]=helper.getResourceId("id", keys[2]);
	    
	    adapter = new SimpleAdapter(this,items,helper.getResourceId("layout", "first_item"), keys, ids);
        listView.setAdapter(adapter);
	}
	
	/*
	 * 打开下一步
	 */
	private void openSecondScene(int ...num){
		Intent intent=new Intent();
		intent.setClass(FirstSceneActivity.this, SecondSceneActivity.class);
		Bundle b=new Bundle();
		// The scene goes out as "num" and the section as "num1"; only the first two arguments are
		// read, so fewer than two throws ArrayIndexOutOfBoundsException.
		b.putInt("num", num[0]);
		b.putInt("num1", num[1]);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	/*
	 * 向列表填充条目数据
	 */
	private void fillItems(){
		// One row per section, counted by MainActivity.sceneCounts; scene 1 yields 15 rows titled
		// with its name plus "-1" through "-15".
		for(int i=0;i<MainActivity.sceneCounts[sceneIndex];i++){//记入表格
    		Map m=new HashMap();
    		// The icon id is face_00's resource id plus i%10, so rows cycle through ten ids
    		// starting at face_00; row 12 gets offset 2.
    		m.put(keys[0], helper.getResourceId("drawable", "face_00")+i%10);
    		m.put(keys[1], MainActivity.sceneNames[sceneIndex]+"-"+(i+1));
            m.put(keys[2], helper.getResourceId("drawable", "right"));
            items.add(m);
    	}
	}
	
	private void bindButtons(){
		findViewById(helper.getResourceId("id", "first_up")).setOnClickListener(this);
		findViewById(helper.getResourceId("id", "first_down")).setOnClickListener(this);
		findViewById(helper.getResourceId("id", "first_back")).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==helper.getResourceId("id", "first_up")){
			if(sceneIndex>0){
				sceneIndex--;
				// The list is emptied and refilled in place because the adapter was built on this
				// list object, and notifyDataSetChanged then redraws it.
				items.removeAll(items);
				fillItems();
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
				helper.showToast("当前为《"+MainActivity.sceneNames[sceneIndex]+"》！").show();
			}else{
				helper.showToast("已经是第一类了！").show();
			}
		}else if(id==helper.getResourceId("id", "first_down")){
			if(sceneIndex<MainActivity.sceneNames.length-1){
				sceneIndex++;
				items.removeAll(items);
				fillItems();
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
				helper.showToast("当前为《"+MainActivity.sceneNames[sceneIndex]+"》！").show();
			}else{
				helper.showToast("已经是最后一类了！").show();
			}
		}else if(id==helper.getResourceId("id", "first_back")){
			finish();
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper=new AppHelper(this);
		//利用尾缀名找到相应的页面
		setContentView(helper.getResourceId("layout", "first"+helper.checkProbation()));
		// The scene index comes from MainActivity's "num" extra and is 0 when absent.
		sceneIndex = getIntent().getIntExtra("num", 0);
		initList();
		
		TableLayout navi=(TableLayout)findViewById(helper.getResourceId("id", "first_navigation"));
		navi.setStretchAllColumns(true);
		
		bindButtons();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowId) {
		// The tapped position becomes the section index read by SecondSceneActivity.
		openSecondScene(sceneIndex,position,50);
	}
	
	@Override
	//别漏了
	protected void onPause() {
		// Umeng session tracking is paused here and must be paired with MobclickAgent.onResume in
		// onResume.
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
