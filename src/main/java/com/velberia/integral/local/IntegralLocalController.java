/*
 * Starts the background network work for the points and mission features and hands each result to
 * a cache on the main thread. Every request wraps a remote call, usually with a parser, in an
 * AsyncTask run on one shared cached thread pool. Mission results go to MissionsCache, and
 * banners, descriptions, operations, cargo and welfare lists go to WPSStoreCache, most of them
 * delivered with the caller's tag. Mission completion keeps a synchronized set of in-flight
 * mission ids. Local triggers such as the account count or the foreground ticker report fixed
 * mission ids through missionFinished, and one scheduled executor, started and stopped by the two
 * schedule methods, runs that ticker.
 */
package com.velberia.integral.local;

import android.content.Context;
import android.os.AsyncTask;

import com.velberia.ads.AdsUtils;
import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.IntegralNetUtils;
import com.velberia.integral.MissionsCache;
import com.velberia.integral.WPSIntegralRemoteHandler;
import com.velberia.integral.WPSStoreCache;
import com.velberia.integral.bean.BannerBean;
import com.velberia.integral.bean.BeanFactory;
import com.velberia.integral.bean.CargoBean;
import com.velberia.integral.bean.MissionBean;
import com.velberia.integral.bean.OperationBean;
import com.velberia.integral.bean.PrivilegeDescriptionBean;
import com.velberia.integral.bean.PrivilegeNewBean;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.vip.bean.Welfares;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralLocalController {
    private static String TAG = "IntegralLocalController";
    private static ThreadFactory sThreadFactory = new CustomThreadPoolFactory("IntegralThread");
    /**
     * Cached pool: every task below is started with executeOnExecutor on this pool, so requests
     * run concurrently instead of on AsyncTask's serial default executor.
     */
    private static ExecutorService sThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    /**
     * Holds the foreground ticker; null or shut down means none is running, which
     * startScheduleTask checks before creating another.
     */
    private static ScheduledExecutorService sService = null;
    /**
     * Ids of missions whose upload is in flight; every access synchronizes on the set itself, and
     * adding the same id twice leaves one entry.
     */
    private static final Set<Long> sMissionIDSet = new HashSet<>();
    /**
     * 获取版本类型
     *
     * @param context
     * @return 国内版：0；国际版：1
     */
    public static int getInternationalType(Context context) {
        return Utility.isInternational(context) ? 1 : 0;
    }


    /**
     * 获取任务接口
     *
     * @param context
     * @param tag
     */
    public static void fetchMissions(final Context context, final int tag) {

        // doInBackground runs on a pool thread and does the network call, the parse and the cache
        // update; onPostExecute runs on the main thread and only notifies observers.
        AsyncTask<Object, Void, List<MissionBean>> task = new AsyncTask<Object, Void, List<MissionBean>>() {
            @Override
            protected List<MissionBean> doInBackground(Object[] params) {
                JSONObject jsonObject = WPSIntegralRemoteHandler.getPhilatelyTask();
                List<MissionBean> list = IntegralNetUtils.parseMission(jsonObject);
                //update to the mission cache
                MissionsCache.getInstance().compareAndUpdateMissions(list);
                if (jsonObject != null)
                    try {
                        // The refresh period is read from the first element of data; if the key is
                        // absent, the JSONException is only printed and setNextRequestTime is not
                        // called.
                        long period = jsonObject.getJSONArray("data").getJSONObject(0).getLong("timeInterval");
                        if (period > 0) {
                            // Example: a period of 3,600,000 ms fetched at time T schedules the
                            // next request for T plus one hour; a period of zero or less is
                            // ignored.
                            long nextRequestTime = System.currentTimeMillis() + period;
                            MissionsCache.getInstance().setNextRequestTime(nextRequestTime);
                            LogUtils.i(TAG, "next request time:" + nextRequestTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                return list;
            }

            @Override
            protected void onPostExecute(List<MissionBean> missionBeans) {
                //nofify observer those are concerned about the mission items fetch
                MissionsCache.getInstance().notifyObservers(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * Called from the upload task once its work ends, so the id no longer counts as pending.
     */
    private static void removeMissionID(long missionID) {
        synchronized (sMissionIDSet) {
            sMissionIDSet.remove(missionID);
        }
    }

    /**
     * Adds missionID to the pending set and returns it.
     */
    private static long addAndPickOneMissionID(long missionID) {
        // The returned id equals the argument, so missionFinished skips its upload only when it is
        // called with -1.
        synchronized (sMissionIDSet) {
            sMissionIDSet.add(missionID);
            return missionID;
        }
    }

    /**
     * 任务完成接口
     *
     * @param context
     * @param paramMissionId
     * @param tag
     */
    public static void missionFinished(final Context context, final long paramMissionId, final int tag) {
        // Marks the id as pending before the asynchronous upload starts; the task removes it again
        // when its body ends.
        final long missionId = addAndPickOneMissionID(paramMissionId);
        if (missionId != -1) {
            // One-element array so the anonymous task can replace the cached bean with a new one,
            // which a captured local variable would not allow.
            final MissionBean[] bean = {MissionsCache.getInstance().getMission(missionId)};

            AsyncTask<Object, Void, MissionBean> task = new AsyncTask<Object, Void, MissionBean>() {
                @Override
                protected MissionBean doInBackground(Object[] params) {
                    //first of all ,check if the mission is finished
                    if (bean[0] == null || !bean[0].finished()) {
                        JSONObject jsonObject = WPSIntegralRemoteHandler.uploadMission(missionId);
                        if (jsonObject != null)
                            try {
                                String msg = jsonObject.getString("msg");
                                // Any msg that does not contain -ERR:201604 counts as a new
                                // completion. Example: msg "success" takes this branch and reads
                                // data[0].wealth, while a msg containing -ERR:201604 goes to the
                                // duplicate branch.
                                if ("success".equalsIgnoreCase(msg) || !msg.contains("-ERR:201604")) {
                                    //success
                                    int wealth = jsonObject.getJSONArray("data").getJSONObject(0).getInt("wealth");
                                    // With no cached bean, one is built for this id so it can be
                                    // marked finished.
                                    if (bean[0] == null)
                                        bean[0] = new MissionBean(missionId, 1);
                                    bean[0].setFinished(context);
                                    MissionsCache.getInstance().setWealth(wealth);
                                } else {
                                    //already finished before
                                    if (bean[0] == null)
                                        bean[0] = new MissionBean(missionId, 1);
                                    bean[0].setFinishDuplicate(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The pending id is released on this path. Observers then receive
                                // the cached bean, which may be null.
                            }
                    }
                    // Reached after success, after a duplicate, after a null response and after a
                    // caught JSONException, so in each of these cases the id stops being pending.
                    IntegralLocalController.removeMissionID(missionId);
                    return bean[0];
                }

                @Override
                protected void onPostExecute(MissionBean missionBean) {
                    // Wrapped in a one-item list so a single-mission result uses the same
                    // notifyObservers call as fetchMissions.
                    MissionsCache.getInstance().notifyObservers(Collections.singletonList(missionBean), tag);
                }
            };
            task.executeOnExecutor(sThreadPool);
        }
    }

    /**
     * userCheckIn into this mission
     *
     * @param context
     */
    public static void checkInMissionFinished(Context context, int tag) {
        // Check-in is reported as mission id 1.
        missionFinished(context, 1, tag);
    }

    /**
     * 获取积分商城Banner广告位
     *
     * @param context
     * @param isVip   (邮箱版本) 0:普通用户: 1:VIP用户
     * @param tag
     */
    public static void getBanners(final Context context, final boolean isVip, final int tag) {
        AsyncTask<Object, Void, List<BannerBean>> task = new AsyncTask<Object, Void, List<BannerBean>>() {
            @Override
            protected List<BannerBean> doInBackground(Object[] params) {
                // isVip is sent as 1 or 0 together with the device info's app id; the parsed list
                // goes to setVipBanners, unlike the overload below.
                JSONObject jsonObject = WPSIntegralRemoteHandler.fetchBanners(isVip ? 1 : 0, AppDeviceInfo.getTheAppDeviceInfo(context).getAppID());
                List<BannerBean> list = IntegralNetUtils.parseBanners(jsonObject);
                return list;
            }

            @Override
            protected void onPostExecute(List<BannerBean> missionBeans) {
                WPSStoreCache.getInstance().setVipBanners(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * Overload without isVip: fetches banners from the ad client instead of the integral server
     * and stores them with setBanners.
     */
    public static void getBanners(final Context context, final int tag) {
        AsyncTask<Object, Void, List<AdData>> task = new AsyncTask<Object, Void, List<AdData>>() {
            @Override
            protected List<AdData> doInBackground(Object[] params) {
                AdClient mAdClient = AdsUtils.getAdClient();
                JSONArray positionIDs = new JSONArray();
                positionIDs.put(9);
                // Requests only ad position 9, passing the ad account list and the current
                // account's wpsSid; the last two arguments are null.
                List<AdData> adDatas = mAdClient.fetchDefaultAds(EmailApplication.getInstance(), positionIDs, AccountUtils.getAccounts4AD(context),
                        AccountManager2.getInstance().getAccount().wpsSid, null, null);
                return adDatas;
            }

            @Override
            protected void onPostExecute(List<AdData> missionBeans) {
                WPSStoreCache.getInstance().setBanners(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取专享特权说明列表
     *
     * @param tag
     */
    public static void getPrivilegeDescriptions(final int tag) {

        AsyncTask<Object, Void, List<PrivilegeDescriptionBean>> task = new AsyncTask<Object, Void, List<PrivilegeDescriptionBean>>() {
            @Override
            protected List<PrivilegeDescriptionBean> doInBackground(Object[] params) {
                JSONObject jsonObject = WPSIntegralRemoteHandler.fetchPrivilegeDescriptions();
                List<PrivilegeDescriptionBean> list = IntegralNetUtils.parseDescriptions(jsonObject);
                return list;
            }

            @Override
            protected void onPostExecute(List<PrivilegeDescriptionBean> missionBeans) {
                WPSStoreCache.getInstance().setDescripts(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取会员特权列表
     */
    public static void getVipWelfares(final int tag) {

        AsyncTask<Object, Void, List<Welfares>> task = new AsyncTask<Object, Void, List<Welfares>>() {
            @Override
            protected List<Welfares> doInBackground(Object[] params) {
                JSONObject jsonObject = WPSIntegralRemoteHandler.fetchWelfares();
                List<Welfares> list = IntegralNetUtils.parseWelfares(jsonObject);
                return list;
            }

            @Override
            protected void onPostExecute(List<Welfares> missionBeans) {
                // The list goes straight to notifyObservers rather than to a setter such as
                // setDescripts; getPrivilegeNew does the same.
                WPSStoreCache.getInstance().notifyObservers(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取功能橱窗模式
     */
    public static void getPrivilegeNew(final int tag) {

        AsyncTask<Object, Void, List<PrivilegeNewBean>> task = new AsyncTask<Object, Void, List<PrivilegeNewBean>>() {
            @Override
            protected List<PrivilegeNewBean> doInBackground(Object[] params) {
                JSONObject jsonObject = WPSIntegralRemoteHandler.fetchPrivilegeNew();
                List<PrivilegeNewBean> list = IntegralNetUtils.parsePrivilegeNew(jsonObject);
                return list;
            }

            @Override
            protected void onPostExecute(List<PrivilegeNewBean> missionBeans) {
                WPSStoreCache.getInstance().notifyObservers(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取下单积分商城列表
     *
     * @param tag
     */
    public static void getOperations(final int tag) {

        AsyncTask<Object, Void, List<OperationBean>> task = new AsyncTask<Object, Void, List<OperationBean>>() {
            @Override
            protected List<OperationBean> doInBackground(Object[] params) {
                JSONObject jsonObject = WPSIntegralRemoteHandler.fetchOperations();
                List<OperationBean> list = IntegralNetUtils.parseOperations(jsonObject);
                return list;
            }

            @Override
            protected void onPostExecute(List<OperationBean> missionBeans) {
                WPSStoreCache.getInstance().setOperations(missionBeans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取未领取的积分列表
     *
     * @param tag
     */
    public static void getCargoList(final int tag) {

        AsyncTask<Object, Void, CargoBean> task = new AsyncTask<Object, Void, CargoBean>() {
            @Override
            protected CargoBean doInBackground(Object... params) {
                JSONObject jsonObject = WPSIntegralRemoteHandler.getCargoList();
                // Stays null when the response is null or createCargo throws, and setCargo then
                // receives null.
                CargoBean bean = null;
                if (jsonObject != null)
                    try {
                        bean = BeanFactory.createCargo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                return bean;
            }

            @Override
            protected void onPostExecute(CargoBean cargoBean) {
                WPSStoreCache.getInstance().setCargo(cargoBean, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    public static void pushUserId() {
        // No result and no onPostExecute, so the caller learns nothing about the outcome.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                WPSIntegralRemoteHandler.pushLoginUser();
                return null;
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    public static boolean onAccountAdded(Context context, int currentAccountNumber) {
        boolean ret = false;
        // Reports mission 5 once at least two accounts exist; true means the report was started,
        // not that the server accepted it. Example: 1 account returns false with no call, 2
        // accounts return true.
        if (currentAccountNumber >= 2) {
            missionFinished(context, 5L, 405);
            ret = true;
        }
        return ret;
    }

    public static boolean onTransactMission(Context context, int number) {
        boolean ret = false;
        // Mission 2 is reported for any count of 1 or more; 0 or a negative count returns false
        // without a call.
        if (number >= 1) {
            missionFinished(context, 2L, 405);
            ret = true;
        }
        return ret;
    }

    /**
     * 判断任务是否已完成
     *
     * @param context
     * @param missionID
     * @return
     */
    public static boolean checkTaskFinished(Context context, int missionID) {
        // A mission missing from the cache counts as unfinished.
        MissionBean bean = MissionsCache.getInstance().getMission(missionID);
        if (bean == null)
            return false;
        else return bean.finished();
    }

    /**
     * 启动日常定时执行任务
     *
     * @param context
     */
    public static void startScheduleTask(Context context) {
        // Repeated calls do not stack a second ticker while one is running.
        if (sService == null || sService.isShutdown()) {
            sService = Executors.newSingleThreadScheduledExecutor(sThreadFactory);
            // The task is built before getInterval is read because its constructor sets the static
            // interval, here to one minute; an initial delay of 0 runs the first tick at once.
            DailyScheduledExecutor task = new DailyScheduledExecutor(context);
            sService.scheduleAtFixedRate(task, 0, DailyScheduledExecutor.getInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 停止定时任务
     */
    public static void shutDownScheduleTask() {
        if (sService != null) {
            // shutdownNow also interrupts a tick in progress; nulling the field lets the next
            // start create a new executor and a new task whose previous state starts at false.
            sService.shutdownNow();
            sService = null;
        }
    }

    /**
     * 检测并完成一些本地任务
     *
     * @param context
     */
    public static void checkFinishedTask(Context context) {
        // Defaults to 1 when the provider is unavailable, which keeps onAccountAdded below its
        // two-account threshold.
        int accountSize = 1;
        if (MailAppProvider.getInstance() != null)
            accountSize = MailAppProvider.getInstance().getAccountCount();
        // The boolean result is not used here.
        onAccountAdded(context, accountSize);
    }

    public static void syncAccountContract() {
        AsyncTask<Object, Void, Boolean> requestTask = new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] params) {
                // The result reaches onPostExecute, which does nothing with it.
                boolean ret = AccountManager2.getInstance().performAction(201);
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        };
        requestTask.executeOnExecutor(sThreadPool);
    }
}
