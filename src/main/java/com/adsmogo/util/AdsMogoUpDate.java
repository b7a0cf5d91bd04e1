/*
 * Checks whether a newer build of the host app is offered and, at most once per 24 hours of shown
 * dialogs, asks the user to download it. upDate reads the app id and the current config's extra,
 * applies the time throttle, then runs IfUpdate on a new thread. IfUpdate compares the installed
 * package, device SDK level and version code against extra, then fetches JSON from a randomly
 * picked server. parseUpdateJsonString fills the shared update object and posts UPDATE_DOWN to
 * updateHandler, which shows the dialog. The fields activity, keyAdMogo, extra and update are set
 * by upDate and then read by the worker thread and the handler.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AdsMogoUpDate {
	/**
	 * The message code that parseUpdateJsonString posts and updateHandler switches on.
	 */
	private final int UPDATE_DOWN = 1;
	
	String keyAdMogo;//appID
	Extra extra;
	Activity activity;
	Update update;//此类为 此方法的一个自定义封装类，主要是为了把描述 URL 等信息 单独抽离出来
	String startDownload;
	AdsMogoLayout adsMogoLayout;

	public AdsMogoUpDate(AdsMogoLayout adsMogoLayout){
		this.adsMogoLayout = adsMogoLayout;
	}
	public void upDate(){
		L.v("AdsMOGO SDK","udtateing..");
			if(adsMogoLayout==null){
				return;
			}
			activity = adsMogoLayout.activityReference.get();
			if(activity==null){
				return;
			}
			keyAdMogo = adsMogoLayout.configCenter.getAppid();
			extra = adsMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();//获取config data实例中保存的extra数据
			if(TextUtils.isEmpty(keyAdMogo)||extra==null){
				return;
			}
			SharedPreferences appAddmogo = activity.getSharedPreferences(keyAdMogo, android.content.Context.MODE_PRIVATE);
			long time = appAddmogo.getLong("mogo_update_time", 0);
			// Subtracting UPDATE_DIALOG_TIME makes the result negative until 24 hours have passed
			// since the stored time; e.g. a time stored at 1,000,000 and now at 50,000,000 gives
			// 50,000,000 - 86,400,000 - 1,000,000 < 0, so the method returns. With no stored time
			// the default 0 lets the check run.
			long intevel = System.currentTimeMillis() - AdsMogoUpDate.UPDATE_DIALOG_TIME -time;
			L.v("AdsMOGO SDK", "update space time is>"+intevel);
			if(intevel<0){
				return;
			}
			if(!TextUtils.isEmpty(extra.packageName)){
				new Thread(new IfUpdate()).start();
			}else{
				L.e("AdsMOGO SDK","update extra.packageName is null");
			}
	}
	private class IfUpdate implements Runnable{
		@Override
		public void run() {
			try {
				String packageName = activity.getPackageName();
				int versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
				int SDKversion = Integer.parseInt(Build.VERSION.SDK);
				// All three must hold: the packages match ignoring case, the device SDK is at
				// least extra.SDKversion, and extra.version is above the installed code, e.g.
				// extra.version 6 against an installed 5.
				if(extra.packageName.equalsIgnoreCase(packageName)&&SDKversion >= extra.SDKversion&&extra.version > versionCode){
					update = new Update();
					update.packageName = extra.packageName;
					update.versionCode = extra.version;
					HttpClient httpClient = new DefaultHttpClient();
					// getUrl's result is used as a format string, with the app id as its argument.
					String url = String.format(getUrl(),keyAdMogo);
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					L.d("AdsMOGO SDK", response.getStatusLine().toString());
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						if(response.getStatusLine().getStatusCode()==200){
							L.v("AdsMOGO SDK", "updata StatusCode 200");
							InputStream is = resEntity.getContent();
							String result = convertStreamToString(is);
							// convertStreamToString appends "\n" to every line, so newlines are
							// stripped before testing for the empty-array reply that means no
							// update.
							if (result.replace("\n", "").equals("[]")) {
								L.e("AdsMOGO SDK", "updata return null");
							}else {
								parseUpdateJsonString(result);
							}
						}else{
							L.e("AdsMOGO SDK", "updata StatusCode not 200");
						}
					}
					httpClient.getConnectionManager().shutdown();
				}else{
					L.d("AdsMOGO SDK", "update not conform  conditions");
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "Caught ClientProtocolException in update()", e);
			}
		}
	}
	/**
	 * Reads the whole stream line by line, ending every line with "\n", and always closes the
	 * stream; it returns null if reading or closing fails.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),8192);
		StringBuilder sb = new StringBuilder();
		String line = null; 
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			L.e("AdsMOGO SDK", "Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				L.e("AdsMOGO SDK", "Caught IOException in convertStreamToString()", e);
				return null;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 24 hours in milliseconds, the minimum gap between dialogs that upDate enforces.
	 */
	private static int UPDATE_DIALOG_TIME = 86400000;
    /**
     * The Handler is built without a Looper, so it binds to the thread that constructs this
     * object, and the dialog is shown there rather than on the worker thread.
     */
    private Handler updateHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_DOWN:
			String verName = "版本名称:";
			String RTime = "发布时间:";
			String alTitle = "发现新版本应用";
			String downNow = "立即更新";
			String downLat = "以后再说";
			// Kept in a field because the click listener reads it later, when the toast is shown.
			startDownload = "开始下载";
			// Any country code other than "cn" switches every label to English.
			if (!adsMogoLayout.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
				verName = "Version:";
				RTime = "Release Date:";
				alTitle = "New Version";
				downNow = "Update";
				startDownload = "Downloading";
				downLat = "Remind me later";
			}
			try {
				String Msg = verName + update.version + "\n"
						+ RTime + update.date +"\n\n"+ update.description;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(alTitle)
				.setMessage(Msg).setPositiveButton(downNow,
						// 宣告按鈕1
						new DialogInterface.OnClickListener() {
							// 設定按鈕1的onClick
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(activity, "\"" + update.appName + "\""
										+ startDownload, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(activity,UpdateService.class);
								i.putExtra("mogo_title", update.appName);
								i.putExtra("mogo_link", update.download_url);
								activity.startService(i);
							}
						}).setNegativeButton(downLat, null).show();
				// The time is stored once the dialog is shown, whichever button the user later
				// picks; checks that show no dialog store nothing, so they repeat on every call.
				SharedPreferences appAddmogo = activity.getSharedPreferences(keyAdMogo, android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = appAddmogo.edit();
				editor.putLong("mogo_update_time", System.currentTimeMillis());
				editor.commit();
			} catch (Exception e) {
				L.e("AdsMOGO SDK","Show Update Dialog", e);
			}
			break;
		}
		super.handleMessage(msg);
		}
	};
	private void parseUpdateJsonString(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			L.v("AdsMOGO SDK", "parseUpdateJsonString");
			boolean packageEmpty = TextUtils.isEmpty(jsonObject.getString("package"));
			// Accepts the reply only if it names a package and its verNum is at least
			// extra.version, which IfUpdate stored in update.versionCode; a missing key throws and
			// is caught below.
			if(!packageEmpty&&update.versionCode <= jsonObject.getInt("verNum")){
				update.packageName = jsonObject.getString("package");
				update.versionCode = jsonObject.getInt("verNum");
				update.description = jsonObject.getString("des");
				update.download_url = jsonObject.getString("url");
				update.version = jsonObject.getString("verName");
				update.date = jsonObject.getString("date");
				// If the label can't be read, appName stays unset but the dialog is still posted.
				try {
					update.appName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo
					.loadLabel(activity.getPackageManager()).toString();
				} catch (PackageManager.NameNotFoundException e) {
					L.e("AdsMOGO SDK", "update err>"+e);
				}
				Message message = new Message();
				message.what = UPDATE_DOWN;
				updateHandler.sendMessage(message);
			}else{
				L.v("AdsMOGO SDK", "not updata");
			}				
		} catch (Exception e) {
			L.e("AdsMOGO SDK","Caught JSONException in parseUpdateJsonString()", e);
		}
	}
	/**
	 * nextDouble is below 1, so the index stays in range; with three domains, 0.7 gives 2.1, which
	 * becomes index 2.
	 */
	private static String getUrl() {//从第三层url list中随机出一个url
		Random rd = new Random();
		int index = (int) (rd.nextDouble() * AdsMogoRequestDomain.getThirdDomains().size());
		return "http://cfg."+AdsMogoRequestDomain.getSecondDomain()+AdsMogoRequestDomain.getThirdDomains().get(index)+AdsMogoRequestDomain.urlUpdate;
	}

}
