/*
 * Sends impression and click counts as GET requests to a randomly chosen imp host and, when the
 * reply is not 200, saves the counts locally through DataBackup. Both count methods fill a format
 * string from AdsMogoRequestDomain, lowercase the URL, and add a header whose value comes from
 * AdsMogoUtilTool.convertToHex over a lowercased concatenation of the same fields plus a fixed key
 * string. Saved rows share one layout: app id, network id, network type, ad type, country, then
 * four integer counters that tell which kind of count failed.
 */
package com.adsmogo.controller.count;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class AdsCountService {

	public void countRIB(AdsCount adCount, Context context) {
		L.i("AdsMOGO SDK", "countRIB start");
		if (adCount != null) {
			// Joins the non-empty values of nidAndType with commas; index counts only appended
			// values, so empty ones leave no stray comma. Each value is expected as nid|type,
			// which the backup code below splits on the bar. HashMap iteration order is
			// unspecified, so which entry ends up last can vary.
			StringBuffer nwSb = new StringBuffer();
			HashMap<String, String> nidAndType = adCount.getNidAndType();
			Iterator<String> iterator = nidAndType.keySet().iterator();
			int index = 0;
			while (iterator.hasNext()) {
				String tempNw = nidAndType.get(iterator.next());
				if (!TextUtils.isEmpty(tempNw)) {
					if (index == 0) {
						nwSb.append(tempNw);
					} else {
						nwSb.append("," + tempNw);
					}
					index++;
				}
			}

			String http = "http://imp.";
			String secondDomain = AdsMogoRequestDomain.getSecondDomain();
			//使用随机数控制三级域名
			String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(Math.abs((new Random()).nextInt()) % AdsMogoRequestDomain.getThirdDomains().size());
			String baseUrl = http + secondDomain + thirdDomain;
			// urlStat receives the 12 arguments below in that order; lc, dev and the network list
			// are URL-encoded first, and the last one is the MAC-based id.
			String format = baseUrl +  AdsMogoRequestDomain.urlStat;
			
			// 对广告过来的网络数据进行url的encode
			String countUrl = String.format(format, adCount.getAid(), adCount.getCn(),
					adCount.getUuid(), adCount.getAdtype(),
					adCount.getLc() == null ? "" : encodeInfo(adCount.getLc()), encodeInfo(adCount
							.getDev()),
					adCount.getUv(), 
					encodeInfo(nwSb.toString()),
					adCount.getBk(), adCount.getV(), adCount.getVr(),GetUserInfo.getIDByMAC(context));
			
			countUrl = countUrl.toLowerCase();
			
			// Field order here differs from the URL (vr comes before the network list, and the
			// MAC-based id is absent) and values are not encoded; both the order and the
			// lowercasing shape the header value, so changing either changes it.
			String needUuid = new StringBuilder().append(adCount.getAid()).append(adCount.getCn()).append(adCount.getUuid())
					.append(adCount.getAdtype()).append(adCount.getLc() == null ? "" : adCount.getLc()).append(adCount.getDev())
					.append(adCount.getUv()).append(adCount.getVr())
					.append(nwSb.toString())
					.append(adCount.getBk()).append(adCount.getV()).toString();
			
			needUuid = needUuid.toLowerCase(); 
			
			String key = "ACCESS_KEY_PLACEHOLDER";
			String uuid = AdsMogoUtilTool.convertToHex(needUuid + key);
			HashMap<String, String> reqHeader = new HashMap<String, String>();
			reqHeader.put("mogostat", uuid);
			AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper();
			int httpCode = helper.getStatusCodeByGetType(countUrl, reqHeader);
			L.i("AdsMOGO SDK", "countRIB finish code-->" + httpCode);
			// 对统计数据进行保存
			if (httpCode != 200){  
				// Writes one row per nid|type entry; entries without a bar are skipped, and an
				// empty list splits to a single empty string and writes nothing. Every row has 1
				// in the sixth slot; only the last entry also gets 1 in the seventh slot when bk
				// is 0, or in the ninth slot otherwise. E.g. "a|1,b|2" with bk 0 gives row a with
				// 1,0,0,0 and row b with 1,1,0,0.
				if (adCount.getBk() == 0) {
					String[] split = nwSb.toString().split(",");
					int size = split.length;
					for (int i = 0; i < size; i++) {
						String[] split2 = split[i].split("[|]");
						if (split2.length >= 2) {
							if (i == size - 1) {
								Object[] objects = new Object[] { adCount.getAid(), split2[0], split2[1],
										adCount.getAdtype(), adCount.getCn(),
										1, 1, 0, 0 };
								if (context != null) {
									insertData(objects, context);
								}

							} else {
								Object[] objects = new Object[] { adCount.getAid(), split2[0], split2[1],
										adCount.getAdtype(), adCount.getCn(),
										1, 0, 0, 0 };
								if (context != null) {
									insertData(objects, context);
								}
							}
						}
					}
				} else {
					String[] split = nwSb.toString().split(",");
					int size = split.length;
					for (int i = 0; i < size; i++) {
						String[] split2 = split[i].split("[|]");
						if (split2.length >= 2) {
							if (i == size - 1) {
								Object[] objects = new Object[] { adCount.getAid(), split2[0], split2[1],
										adCount.getAdtype(), adCount.getCn(),
										1, 0, 0, 1 };
								if (context != null) {
									insertData(objects, context);
								}
							} else {
								Object[] objects = new Object[] { adCount.getAid(), split2[0], split2[1],
										adCount.getAdtype(), adCount.getCn(),
										1, 0, 0, 0 };
								if (context != null) {
									insertData(objects, context);
								}
							}
						}
					}
				}
			}
		} else {
			L.d("AdsMOGO SDK", "AdCount is null");
		}
	}

	public void countClick(AdsMogoLayout adsMogoLayout,
			Ration ration) {
		L.i("AdsMOGO SDK", "countClick start");
		Context context = adsMogoLayout.activityReference.get();
		// Without a context there is neither a request nor a backup row.
		if(context == null){
			L.e("AdsMOGO SDK", "countClick context is null,can not count click");
				return;
		}

		String http = "http://imp.";
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		//使用随机数控制三级域名
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(Math.abs((new Random()).nextInt()) % AdsMogoRequestDomain.getThirdDomains().size());
		String baseUrl = http + secondDomain + thirdDomain;
		String format = baseUrl +  AdsMogoRequestDomain.urlClick;
		
		String aid = adsMogoLayout.configCenter.getAppid();
		int v = 297;
		String n = ration.nid;
		int nw = ration.type;
		String uid = GetUserInfo.getDeviceID(context);
		int adt = 1;
		// Config ad type 2 maps to 1 and 128 maps to 6; any other value keeps the default 1.
		switch (adsMogoLayout.configCenter.getAdType()) {
		case 2: // banner
			adt = 1;
			break;

		case 128: // full screen
			adt = 6;
			break;

		default:
			break;
		}
		String c = adsMogoLayout.configCenter.adsMogoConfigDataList
				.getCurConfigData().getCountryCode();
		String ich = TextUtils.isEmpty(ration.tag) ? "" : ration.tag;
		String clickUrl = String.format(format, aid, v, n, nw, uid, adt, c, ich,GetUserInfo.getIDByMAC(context)).toLowerCase();
	
		// The header input follows the order c, aid, n, nw, adt, uid, unlike the click URL, and is
		// lowercased before the fixed key is appended and converted.
		String needUuid = new StringBuilder().append(c).append(aid).append(n)
				.append(nw).append(adt).append(uid).toString().toLowerCase();
		
		String mogo = AdsMogoUtilTool.convertToHex(needUuid + "ACCESS_KEY_PLACEHOLDER");
		HashMap<String, String> reqHeader = new HashMap<String, String>();
		reqHeader.put("c", mogo);
		AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper();
		int httpCode = helper.getStatusCodeByGetType(clickUrl, reqHeader);
		L.i("AdsMOGO SDK", "countClick finish code-->" + httpCode);
		if (httpCode != 200) {
			// A failed click is saved as one row with 1 only in the eighth slot, which sets it
			// apart from impression rows.
			Object[] objects = new Object[] { aid, n, nw, adt, c, 0, 0, 1, 0 };
			if (context != null) {
				insertData(objects, context);
			}
		}
	}

	/**
	 * 对统计url的encode
	 */
	private static String encodeInfo(String str) {
		// If UTF-8 encoding throws, the input string is returned unencoded.
		String encoded = str;
		try {
			encoded = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return encoded;
	}

	/**
	 * 数据库插入信息
	 */
	private static synchronized void insertData(Object[] objects, Context context) {
		Log.d("AdsMOGO SDK","Data Backup");
		// Static and synchronized, so concurrent inserts from any instance run one at a time; each
		// call opens the store, writes one row and closes it.
		DataBackup db = new DataBackup();
		db.open(context);
		db.insertData(objects);
		db.close();
	}
}
