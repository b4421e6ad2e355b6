/*
 * Times named sections of work: startCostTimeAnalyze stores the current millis for a name in a
 * shared map, and endCostTimeAnalyze stamps the end time, logs the difference and removes the
 * entry, both while holding the map's lock. Null or empty names are ignored.
 */
package com.velberia.mail.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class CostTimeAnalyzeTool {
	private static final String TAG = "CostTimeAnalyzeTool";

	private static final boolean SWITCH = true;

	private static HashMap<String, CostTimeInfo> sCostTimeInfoMap = new HashMap<String, CostTimeInfo>();

	public static void startCostTimeAnalyze(String name) {
		if (SWITCH == false) {
			return;
		}

		if (!TextUtils.isEmpty(name)) {
			synchronized (sCostTimeInfoMap) {
				CostTimeInfo costTimeInfo = sCostTimeInfoMap.get(name);
				if (costTimeInfo == null) {
					costTimeInfo = new CostTimeInfo(name);
				}
				// A repeated start for the same name overwrites the start time, so the timing runs
				// from the latest call.
				costTimeInfo.setStartTime(System.currentTimeMillis());
				sCostTimeInfoMap.put(name, costTimeInfo);
			}
		}
	}

	public static void endCostTimeAnalyze(String name) {
		if (SWITCH == false) {
			return;
		}

		if (!TextUtils.isEmpty(name)) {
			synchronized (sCostTimeInfoMap) {
				CostTimeInfo costTimeInfo = sCostTimeInfoMap.get(name);
				// An end call with no pending start is dropped silently.
				if (costTimeInfo != null) {
					costTimeInfo.setEndTime(System.currentTimeMillis());
					sCostTimeInfoMap.remove(name);
				}
			}
		}
	}

	private static class CostTimeInfo {
		private final String mName;
		private long mStartTime = 0L;
		private long mEndTime = 0L;

		CostTimeInfo(String name) {
			mName = name;
		}

		public void setStartTime(long startTime) {
			mStartTime = startTime;
		}

		public void setEndTime(long endTime) {
			mEndTime = endTime;
			// Example: a start at 1000 and an end at 1250 logs 250ms.
			long costTime = mEndTime - mStartTime;
			LogUtils.e(TAG, mName + " cost time: " + costTime + "ms");
		}
	}
}
