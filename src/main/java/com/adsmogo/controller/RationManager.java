/*
 * Chooses which ad platform (Ration) to try next from the config's ration list. After a success,
 * getNextRation reloads the config, resets its cursors and prefers the adFirst-type ration.
 * Otherwise it picks from a filtered list, either by a random weighted draw or by the next higher
 * priority. Click optimisation moves the last successfully shown type to the end of that list. The
 * fields carry rotation state between calls. curPriority walks up priorities across failures,
 * lastWeightType/lastWeightPriority exclude the last weighted pick after a failure, and
 * activeRation is the last ration returned.
 */
package com.adsmogo.controller;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class RationManager {
	AdsMogoConfigCenter configCenter;

	ArrayList<Ration> rationList = null;

	/**
	 * Stays -1 until a config Extra supplies adFirst.
	 */
	int adfType = -1;

	int curPriority = -1;

	Ration activeRation = null;

	/**
	 * Counts distinct ration types; a count of 1 turns click optimisation off.
	 */
	int typeSize = 0;

	int lastWeightType = -1;

	int lastWeightPriority = -1;

	AdsMogoConfigData configData;

	/**
	 * -1 means no type is being moved to the end.
	 */
	int clickOptimizeType;

	boolean isClickOptimize = false;
	
	ArrayList<Ration> tempRationList = null;

	public RationManager(AdsMogoConfigCenter configCenter) {
		if (configCenter != null) {
			this.configCenter = configCenter;
			initConfigData(configCenter);
		}
	}

	private void initConfigData(AdsMogoConfigCenter configCenter) {
		if (configCenter.adsMogoConfigDataList != null) {
			configData = configCenter.adsMogoConfigDataList.getFreshConfigData(true);
			if (configData != null) {
				rationList = configData.getRationList();

				Extra extra = configData.getExtra();
				if(extra != null) {
					adfType = extra.adFirst;
					isClickOptimize = extra.improveClick == 1;
				}
				typeSize = getTypeGroupCount(rationList);
				clickOptimizeType = -1;
			}
		}

	}

	private int getTypeGroupCount(ArrayList<Ration> rationList) {
		// Keying the map by the type's string form removes duplicates, and null rations are
		// skipped. For example, types 3, 3 and 7 give 2.
		HashMap<String, String> typeGroup = new HashMap<String, String>();
		
		if (rationList != null) {
			for (Ration ra : rationList) {
				if (ra == null) {
					continue;
				}
				typeGroup.put(ra.type+"", ra.type+"");
			}
		}
		return typeGroup.size();
	}

	/**
	 * 判断轮循列表是否有效
	 */
	public boolean isHaveValidRations() {
		return rationList != null && rationList.size() > 0;
	}

	public Ration getNextRation(boolean isSuccess) {
		if (isSuccess) {
			// Each success reloads fresh config and clears the cursors, so the next chain of
			// failures starts again from the lowest priority.
			initConfigData(configCenter);
			rationList = configData.getRationList();

			Extra extra = configData.getExtra();
			if(extra != null) {
				adfType = extra.adFirst;
				isClickOptimize = extra.improveClick == 1;
			}
			typeSize = getTypeGroupCount(rationList);
			
			lastWeightType = -1;
			lastWeightPriority = -1;
			curPriority = -1;
		}
		
		// activeRation is the ration that just succeeded, so its type is the one moved to the end.
		if (isClickOptimize && isSuccess && activeRation != null) {
			clickOptimizeType = activeRation.type;
		}

		Ration adfRation = null;
		int sumWight = 0;
		
		ArrayList<Ration> clickOptimizeList = null;
		
		if(tempRationList != null && tempRationList.size()>0) {
			tempRationList.clear();
		}
		tempRationList = new ArrayList<Ration>();

		for (Ration ad : rationList) {
			int dbsId = ad.type;
			int dbsPriority = ad.priority;
			
			// The adFirst ration is kept out of the candidate list. If several rations share that
			// type, the last one wins.
			if (dbsId == adfType) {
				adfRation = ad;
				continue;
			}
			
			//轮循失败时，跳过上一次按权重选中的ration
			if(!isSuccess && lastWeightType == dbsId && lastWeightPriority == dbsPriority) {
				continue;
			}
			
			//点击率优化：上次展示成功的平台移到列表末尾，仅在不止一个平台时生效
			if(clickOptimizeType == ad.type && (rationList.size() != 1) && (typeSize != 1)) {
                if(clickOptimizeList == null) {
                    clickOptimizeList = new ArrayList<Ration>();
                }
				clickOptimizeList.add(ad);
			} else {
				sumWight += ad.weight;
				tempRationList.add(ad);
			}
		}
		
		
		//优化后的temp rationList 拼接成完整的轮循list
		if(clickOptimizeList != null && clickOptimizeList.size()>0) {
			// Moved rations get priorities continuing after the last candidate's. For example, a
			// last priority of 4 gives two moved rations 5 and 6. These values are written onto
			// the Ration objects themselves, so they persist in rationList until it is reloaded.
			int lastPriority = 0;
			int tempListSize = tempRationList.size();
			if(tempListSize >0) {
				lastPriority = tempRationList.get(tempListSize -1).priority;
			}
			
					
			for(Ration r: clickOptimizeList) {
				lastPriority++;
				r.priority = lastPriority;
				tempRationList.add(r);
			}
			clickOptimizeList.clear();
		}
		

		// 没有可以展示的平台
		if (tempRationList.size() < 1 && adfRation == null) {
			return null;
		}

		if (adfRation != null) {// 有adf9的平台存在
			if (isSuccess) {// 上次展示成功，返回adf9的平台
				activeRation = adfRation;
			} else {
				// 上次展示失败，有权重并且前一个是adf9的ration
				if (sumWight > 0 && activeRation != null && activeRation.type == adfRation.type) {
					activeRation = getNextRationByWeight(tempRationList, sumWight);
					lastWeightType = activeRation.type;
					lastWeightPriority = activeRation.priority;
				} else {// 上次展示失败，按默认方式获取ration
					activeRation = getNextRationByPriority(tempRationList, curPriority);
					if (activeRation != null) {
						curPriority = activeRation.priority;
					}
				}
			}
		} else {// 无adf9的平台存在
			// Without an adFirst ration, a success with any weight means a weighted draw;
			// otherwise the priority cursor advances.
			if (isSuccess && sumWight > 0) {// 上次展示成功，有权重，按权重方式获取ration
				activeRation = getNextRationByWeight(tempRationList, sumWight);
				lastWeightType = activeRation.type;
				lastWeightPriority = activeRation.priority;
			} else {// 上次展示失败或无权重，按默认方式获取ration
				activeRation = getNextRationByPriority(tempRationList, curPriority);
				if (activeRation != null) {
					curPriority = activeRation.priority;
				}
			}
		}

		return activeRation;
	}

	private Ration getNextRationByWeight(ArrayList<Ration> rationList, int sumWight) {
		Ration ration = null;
		// The dart falls in 1..sumWight and the first cumulative weight reaching it wins. For
		// example, with weights 2 and 3, darts 1–2 pick the first and 3–5 the second.
		int dart = nextDart(sumWight);
		L.i("AdsMOGO SDK", "rotate by Weight");
		L.i("AdsMOGO SDK", "dart is <" + dart + "> of <" + sumWight + ">");
		int curWight = 0;
		for (Ration curRation : rationList) {
			curWight += curRation.weight;
			if (curWight >= dart) {
				ration = curRation;
				break;
			}
		}
		return ration;
	}

	private Ration getNextRationByPriority(ArrayList<Ration> rationList, int curPriority) {
		Ration ration = null;
		L.i("AdsMOGO SDK", "rotate by Priority");
		L.i("AdsMOGO SDK", "curPriority is:" + curPriority);
		for (Ration curRation : rationList) {
			// Returns the first ration in list order whose priority is above the cursor. It
			// returns null when none is, and the caller then leaves curPriority unchanged.
			if (curRation.priority > curPriority) {
				ration = curRation;
				break;
			}
		}
		return ration;
	}

	private int nextDart(int max) {
		Random r = new Random();
		int i = Math.abs(r.nextInt());
		// Callers only pass a positive max, since they call this only when sumWight > 0.
		return i % max + 1;
	}

}
