/*
 * Sends three kinds of report, each only when needed: device information when its hash has
 * changed, the list of user-installed packages once per local day, and stored exception records.
 * reportAll runs them in that order inside one task passed to AbstractActivityController.execute.
 * Each report passes a JSON payload to ExpressionEvaluator built on the sender URL. It records
 * progress in Prefs, or deletes sent rows, only when that call returns true, so a false result
 * leaves state unchanged and the next reportAll tries again.
 */
package com.velberia.stat.session;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velberia.stat.sdk.core.thread.AbstractActivityController;
import com.velberia.analytics.storage.db.ExceptionDao;
import com.velberia.m.a.d.dispatch.EventBuilders;
import com.velberia.m.a.d.dispatch.PayloadBuilder;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.analytics.core.ExpressionEvaluator;
import com.velberia.m.a.d.event.StatRecord;
import com.velberia.m.config.TimeSync;
import com.velberia.stat.sdk.util.DeviceUtils;
import com.velberia.stat.sdk.util.Logger;
import com.velberia.stat.sdk.util.Prefs;
import com.velberia.stat.sdk.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class DeviceInfoReporter {

    public static DeviceInfoReporter getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static DeviceInfoReporter instance = new DeviceInfoReporter();
    }

    private DeviceInfoReporter() {
    }

    /**
     * 设备信息以"|"拼接后取md5，与上次发送的不同时才上报
     */
    private synchronized void reportDeviceInfo() {
        if (TimeSync.config == null || TimeSync.config.getContext() == null) {
            return;
        }
        Context context = TimeSync.config.getContext();
        StringBuilder sb = new StringBuilder(128);
        sb.append(DeviceUtils.getAppVersion(context)).append("|")
                .append(DeviceUtils.getAppName(context)).append("|")
                .append(DeviceUtils.getDeviceModel()).append("|")
                .append(DeviceUtils.getOsVersion()).append("|")
                .append(DeviceUtils.getLocale()).append("|")
                .append(DeviceUtils.getResolution()).append("|")
                .append(DeviceUtils.getNetworkType(context)).append("|")
                .append(DeviceUtils.getCpuInfo());
        // An empty default means nothing has been recorded yet, which the check below treats as
        // changed.
        String lastSendMd5 = Prefs.get("stat_device_info", "");
        // Only the hash of the joined fields is compared; the payload itself is built separately
        // from EventBuilders.deviceRegistryEvent.
        String currentMd5 = StringUtils2.md5(sb.toString());

        Logger.log("send device data, current md5 is: {}, lastSend md5 is: {}", currentMd5, lastSendMd5);
        // Skips when there is no sender; the hash is then not stored, so the next call checks
        // again.
        if (TimeSync.sender != null && (StringUtils2.isEmpty(lastSendMd5) || !currentMd5.equals(lastSendMd5))) {
            EventRecord record = EventRecord.fromEvent(EventBuilders.deviceRegistryEvent());
            record.eventTime = TimeSync.getCurrentTime();

            if (new ExpressionEvaluator(TimeSync.sender.url).evaluate(PayloadBuilder.toJson(record, false), false)) {
                Prefs.put("stat_device_info", currentMd5);
            }
        }
    }

    /**
     * 每天发送一次已安装应用列表
     */
    private synchronized void reportAppInfo() {
        Context context = (TimeSync.config == null) ? null : TimeSync.config.getContext();
        if (context == null) {
            return;
        }
        // Adding the raw zone offset, which excludes daylight saving, makes the division count
        // local days; e.g. with an offset of 28,800,000 ms, a time of 57,600,000 ms becomes
        // 86,400,000 and falls in day 1 rather than day 0.
        long current = TimeSync.getCurrentTime() + TimeZone.getDefault().getRawOffset();
        int today = (int) (current / 86400000L);

        long last = Prefs.get("stat_app_info_last_send_time", 0L);
        // The stored time has no offset, so it gets the same shift; with the default 0, any zone
        // offset smaller than a day truncates to lastDay 0, which differs from today's index for a
        // present-day clock, so a first run sends.
        last += TimeZone.getDefault().getRawOffset();
        int lastDay = (int) (last / 86400000L);
        if (today != lastDay) {
            List<Map<String, String>> packages = getUserPackages(context);
            EventRecord record = EventBuilders.appListEvent(packages);
            if (TimeSync.sender != null && record != null) {
                if (new ExpressionEvaluator(TimeSync.sender.url).evaluate(
                        PayloadBuilder.toJson(record, true), true)) {
                    // Stores the unshifted time, matching how it is read above.
                    Prefs.put("stat_app_info_last_send_time", TimeSync.getCurrentTime());
                }
            }
        }
    }

    /**
     * 上报数据库中保存的异常记录，成功后删除
     */
    private synchronized void reportPendingEvents() {
        List<StatRecord> exceptionRecords = ExceptionDao.getInstance().queryAll();
        List<EventRecord> records = EventBuilders.exceptionLogEvents(exceptionRecords);
        if (TimeSync.sender != null && !StringUtils2.isEmpty(records)) {
            if (new ExpressionEvaluator(TimeSync.sender.url).evaluate(
                    PayloadBuilder.toJson(records, true), true)) {
                // Deletes exactly the list queried above, so rows added while the report was in
                // flight stay for the next run.
                ExceptionDao.getInstance().deleteExceptions(exceptionRecords);
            }
        }
    }

    public void reportAll() {
        AbstractActivityController.execute(new Runnable() {
            @Override
            public void run() {
                reportDeviceInfo();
                reportAppInfo();
                reportPendingEvents();
            }
        });
    }

    /*
    获取当前设备安装的非系统应用列表
     */
    private List<Map<String, String>> getUserPackages(Context ctx) {
        PackageManager mPackageManager = ctx.getPackageManager();
        List<PackageInfo> packageInfoList = mPackageManager.getInstalledPackages(0);
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (PackageInfo info : packageInfoList) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            // System packages are skipped; each remaining package becomes a one-entry map holding
            // only package_name.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            Map<String, String> appPackage = new HashMap<String, String>();
            appPackage.put("package_name", applicationInfo.packageName);
            datas.add(appPackage);
        }
        return datas;
    }

}
