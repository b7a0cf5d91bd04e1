/*
 * Plugs the MobWIN banner SDK into the AdsMogo rotation. handle() starts the timeout timer,
 * initialises the SDK, builds a TAdView and adds it centred inside the AdsMogoLayout. The SDK then
 * calls back into onReceiveAd or onReceiveFailed, or the timer calls requestTimeOut. Every path
 * ends in sendResult, which stops the timer and reports to adsMogoCoreListener. The listener is
 * cleared after the first report, and finish() also clears it, so later callbacks report nothing.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.tencent.exmobwin.MobWINManager;
import com.tencent.exmobwin.banner.AdListener;
import com.tencent.exmobwin.banner.TAdView;

import java.util.HashMap;

public class MobWINAdapter extends AdsMogoAdapter implements AdListener{
	
	public static final int  versionCode = 101;
	

	private Activity activity;
	private TAdView adView;
	static {
		L.v("mobwin Loaded", "Version:"+versionCode);
		try {
			Class<?> clazz = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
			@SuppressWarnings("unchecked")
			HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) clazz.getMethod("getLoadedMap", null).invoke(clazz, null);
			map.put(53, true);
		} catch (Exception e) {
		}
	}

	public MobWINAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}

	@Override
	public void handle() {
		// If the layout or its activity has already been released, this returns before the timer
		// starts and reports no result at all.
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}
		this.activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		//启动计时器超时控制
		startTimer();
		try{
	        //初始化MobWIN SDK
		MobWINManager.init(activity, getRation().key, "ior0224ace", "qq_center",new int[]{1, 1});
			// 生成广告条
		    adView = new TAdView(activity);
			//设置监听器
			adView.setAdListener(this);

			Extra extra = adMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
			// The banner background uses the RGB components from the current config's Extra.
			int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
			adView.setBackgroundColor(bgColor);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, so the banner is centred in the layout.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			
			adMogoLayout.addView(adView, layoutParams);
			
		}catch(Exception e){
			// Any exception during setup is reported as a failure with a null view, and the timer
			// is shut down.
			L.e("AdsMOGO SDK", "MobWIN failure err:"+e);
			sendResult(false, null);
			return;	
		}

	}

	@Override
		public void onReceiveAd() {
			L.d("AdsMOGO SDK", "MobWIN success");
			// No result is reported while the activity is finishing; sendResult checks this again.
			if (activity.isFinishing()) {
				return;
			}
			sendResult(true, adView);
	
		}
		
		@Override
		public void onReceiveFailed(int code) {
		    // The code only picks the logged text; the failure reported is the same for every
		    // code.
		    String message = "";
			switch (code) {
			case 1:
                message = "网络原因,广告请求失败！";
                break;
            case 10:
                message = "广告服务不可用,广告请求失败！";
                break;
            case 11:
                message = "GIF动画解码失败,广告请求失败！";
                break;
            case 12:
                message = "图片拉取错误,广告请求失败！";
                break;
            case 13:
                message = "服务器数据异常,广告请求失败！";
                break;
            default:
                message = "未知原因,广告请求失败！";
                break;

			}
			L.d("AdsMOGO SDK", "MobWIN failure, message is " + message);
			if (activity.isFinishing()) {
				return;
			}
			sendResult(false, adView);
		}
	

	

	//请求超时
    @Override
    public void requestTimeOut() {
    	L.e("AdsMOGO SDK", "MobWin time out");
    	sendResult(false, null);
    }
	//容器销毁，释放内存
	@Override
	public void finish() {
		// With the listener cleared, any SDK callback arriving after finish() ends in sendResult
		// returning without notifying.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "MobWIN Finished");
		if (adView != null) {
			adView = null;
		}
	}
	
	@Override
	public Ration click() {
		return getRation();
	}
	
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		// The timer is stopped first, so a timeout cannot fire after a real result. The listener
		// is nulled at the end, so only the first result is delivered. For example, if onReceiveAd
		// succeeds and then requestTimeOut runs, the second call finds a null listener and
		// returns.
		shoutdownTimer();
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null || activity.isFinishing() || adsMogoCoreListener == null) {
			return;
		}
		if(!isSucceed) {
			adsMogoCoreListener.requestAdFail(adView);
		} else {
			adsMogoCoreListener.requestAdSuccess(adView,53);
		}
		adsMogoCoreListener = null;
	}
}
