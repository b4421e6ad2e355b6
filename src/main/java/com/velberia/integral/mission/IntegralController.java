/*
 * Starts the app's points and mission work: each public method runs one remote call or ad load in
 * an AsyncTask on a shared cached thread pool, then hands the parsed result to MissionCache or
 * BannerManager on the main thread. Completing a mission first checks the cached copy and asks the
 * server only when needed. It then updates the mission and wealth and notifies listeners with that
 * single mission. A pending id set is updated around each completion, and once started, a
 * single-thread scheduler runs PollingTask at a fixed rate. Helper methods complete fixed mission
 * ids when a count reaches its threshold.
 */
package com.velberia.integral.mission;

import android.content.Context;
import android.os.AsyncTask;

import com.velberia.ads.AdsUtils;
import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.integral.BannerManager;
import com.velberia.integral.IntegralJsonParser;
import com.velberia.integral.IntegralRemoteHandler;
import com.velberia.integral.MissionCache;
import com.velberia.integral.model.Banner;
import com.velberia.integral.model.Mission;
import com.velberia.integral.model.PrivilegeDescription;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.NamedThreadFactory;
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

public class IntegralController {

    private static String logTag = "IntegralLocalController";

    /**
     * The same thread factory names the worker threads of both the pool and the scheduler.
     */
    private static ThreadFactory threadFactory = new NamedThreadFactory("IntegralThread");

    /**
     * All AsyncTasks here use executeOnExecutor with this pool, so they run in parallel instead of
     * on AsyncTask's default serial executor.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

    /**
     * Created by startScheduler and replaced only when null or shut down.
     */
    private static ScheduledExecutorService scheduler = null;

    /**
     * Every access locks on the set itself.
     */
    private static final Set<Long> pendingIds = new HashSet<Long>();

    public static void fetchMissions(final Context context, final int showMethod) {

        new AsyncTask<Void, Void, List<Mission>>() {

            @Override
            protected List<Mission> doInBackground(Void... params) {

                JSONObject result = IntegralRemoteHandler.fetchMissionList();

                List<Mission> missions = IntegralJsonParser.parseMissions(result);

                // update memory
                MissionCache.getInstance().updateMissions(missions);

                // schedule the next remote request
                if (result != null) {
                    try {
                        // The poll interval is read from data[0].timeInterval; a missing key, a
                        // non-array data or an empty array throws JSONException and leaves the
                        // stored next request time unchanged.
                        JSONArray dataArray = result.getJSONArray("data");
                        JSONObject firstEntry = dataArray.getJSONObject(0);
                        long interval = firstEntry.getLong("timeInterval");
                        // The interval is added to the wall clock in milliseconds, so 3600000 at
                        // time T stores T + 3600000, one hour later; zero or negative values store
                        // nothing.
                        if (interval > 0) {
                            long nextRequestTime = System.currentTimeMillis() + interval;
                            MissionCache.getInstance().setNextRequestTime(nextRequestTime);
                            LogUtils.i(logTag, "next request time:" + nextRequestTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return missions;
            }

            @Override
            protected void onPostExecute(List<Mission> missions) {
                // Runs on the main thread after doInBackground; listeners get the parsed list
                // together with the caller's showMethod.
                MissionCache.getInstance().notifyListeners(missions, showMethod);
            }

        }.executeOnExecutor(executor);
    }

    private static void releaseMissionId(long missionId) {
        synchronized (pendingIds) {
            pendingIds.remove(missionId);
        }
    }

    /**
     * Adds missionId to the pending set and returns missionId.
     */
    private static long acquireMissionId(long missionId) {
        synchronized (pendingIds) {
            pendingIds.add(missionId);
            return missionId;
        }
    }

    /**
     * Complete a mission, and reward the user.
     *
     * @param context The application context
     * @param missionId The id of the mission
     * @param showMethod How and where to show the hint after finishing this mission
     */
    public static void completeMission(final Context context, long missionId,
            final int showMethod) {

        // acquireMissionId returns its argument unchanged, so this exits early only when the
        // caller passes -1; otherwise the id stays in the pending set until doInBackground
        // releases it.
        final long id = acquireMissionId(missionId);
        if (id == -1) {
            return;
        }

        // A one-element array lets the anonymous task replace the mission reference, since
        // captured locals must be final.
        final Mission missions[] = {
            MissionCache.getInstance().getMission(id)
        };

        new AsyncTask<Void, Void, Mission>() {

            @Override
            protected Mission doInBackground(Void... params) {
                // A cached, active mission skips the server and is passed to listeners as it is; a
                // missing or inactive one triggers a detail request.
                if (missions[0] == null || !missions[0].isActive()) {
                    // fetch status first
                    JSONObject result = IntegralRemoteHandler.fetchMissionDetail(id);
                    // A null reply from fetchMissionDetail leaves the cached value, possibly null,
                    // as the result.
                    if (result != null) {
                        try {
                            String msg = result.getString("msg");
                            // A non-success message carrying the -ERR:201604 code only marks the
                            // mission rewarded and adds no wealth.
                            if (!"success".equalsIgnoreCase(msg)
                                    && msg.contains("-ERR:201604")) {
                                // completed, just mark status
                                if (missions[0] == null) {
                                    missions[0] = new Mission(id, 1);
                                }
                                missions[0].markRewarded(context);
                            } else {
                                // Any other message, including a non-success one without that
                                // code, lands here; if data[0].wealth is absent, JSONException
                                // skips both the marking and the wealth update.
                                int wealth = result.getJSONArray("data").getJSONObject(0)
                                        .getInt("wealth");
                                if (missions[0] == null) {
                                    missions[0] = new Mission(id, 1);
                                }
                                missions[0].markCompleted(context);
                                MissionCache.getInstance().addWealth(wealth);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The pending id is released on this path. Listeners then receive
                            // the cached mission, which may be null.
                        }
                    }
                }
                // Reached on every outcome that returns normally, so the id leaves the pending set
                // before onPostExecute notifies listeners.
                releaseMissionId(id);
                return missions[0];
            }

            @Override
            protected void onPostExecute(Mission o) {
                // Listeners always get a one-element list, whose element may be null.
                MissionCache.getInstance().notifyListeners(Collections.singletonList(o),
                        showMethod);
            }

        }.executeOnExecutor(executor);

    }

    /**
     * Request the banners from remote server.
     */
    public static void fetchRemoteMissions(final Context context, final boolean isGold,
            final int showMethod) {
        new AsyncTask<Void, Void, List<Banner>>() {

            @Override
            protected List<Banner> doInBackground(Void... params) {
                // isGold maps to 1 or 0, sent with the device id from DeviceIdInfo.
                JSONObject result = IntegralRemoteHandler.fetchBanners(isGold ? 1 : 0,
                        DeviceIdInfo.getDeviceIdInstance(context).getDeviceId());
                return IntegralJsonParser.parseBanners(result);
            }

            @Override
            protected void onPostExecute(List<Banner> banners) {
                BannerManager.getInstance().setBanners(banners, showMethod);
            }

        }.executeOnExecutor(executor);
    }

    /**
     * Load ads to make banners.
     */
    public static void fetchAds(final Context context, final int showMethod) {
        new AsyncTask<Void, Void, List<AdData>>() {

            @Override
            protected List<AdData> doInBackground(Void... params) {
                AdClient client = AdsUtils.getAdClient();
                JSONArray positions = new JSONArray();
                // Only ad position 9 is requested.
                positions.put(9);
                // Uses the application instance for the client and the given context only for
                // account info; the current account's wpsSid is read here on the worker thread.
                return client.fetchDefaultAds(EmailApplication.getInstance(), positions,
                        AccountUtils.getAccountInfo(context), AccountManager2.getInstance()
                                .getAccount().wpsSid, null, null);
            }

            @Override
            protected void onPostExecute(List<AdData> list) {
                // Ads and remote banners both go to BannerManager, through setAds and setBanners
                // respectively.
                BannerManager.getInstance().setAds(list, showMethod);
            }

        }.executeOnExecutor(executor);
    }

    public static void fetchRecords(final int showMethod) {
        new AsyncTask<Void, Void, List<PrivilegeDescription>>() {

            @Override
            protected List<PrivilegeDescription> doInBackground(Void... params) {
                JSONObject result = IntegralRemoteHandler.fetchPrivileges();
                return IntegralJsonParser.parsePrivileges(result);
            }

            @Override
            protected void onPostExecute(List<PrivilegeDescription> result) {
                // Privilege records are delivered through BannerManager's listeners rather than
                // MissionCache's.
                BannerManager.getInstance().notifyListeners(result, showMethod);
            }

        }.executeOnExecutor(executor);
    }

    public static void resetMissionCache() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Only calls fetchUserInfo; the result is dropped and nothing is posted back to
                // the main thread.
                IntegralRemoteHandler.fetchUserInfo();
                return null;
            }

        }.executeOnExecutor(executor);
    }

    public static boolean syncWhenCountAtLeast2(final Context context, int count) {
        // With count 3 this completes mission 5 with show method 405 and returns true; with count
        // 1 it returns false and sends nothing.
        if (count >= 2) {
            completeMission(context, 5L, 405);
            return true;
        } else {
            return false;
        }
    }

    public static boolean syncWhenCountAtLeast1(final Context context, int count) {
        if (count >= 1) {
            // Same pattern as syncWhenCountAtLeast2, but the threshold is 1 and the mission id is
            // 2.
            completeMission(context, 2L, 405);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMissionDone(Context context, int taskId) {
        Mission mission = MissionCache.getInstance().getMission((long) taskId);
        // An uncached mission counts as not done; otherwise the result is the mission's isActive
        // flag.
        return mission == null ? false : mission.isActive();
    }

    public static void startScheduler(final Context context) {
        // Creating the scheduler only when absent or shut down keeps repeated calls from adding
        // more polling tasks.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
            PollingTask task = new PollingTask(context);
            // The task is built before getIntervalMillis is read because its constructor sets the
            // static interval to 60000; read earlier it would still be 0, which
            // scheduleAtFixedRate rejects. The first run starts at once.
            scheduler.scheduleAtFixedRate(task, 0, PollingTask.getIntervalMillis(),
                    TimeUnit.MILLISECONDS);
        }
    }

    public static void checkAccountsAndSync(Context context) {
        // Without a MailAppProvider instance nothing is synced.
        if (MailAppProvider.getInstance() != null) {
            syncWhenCountAtLeast2(context, MailAppProvider.getInstance().getAccountCount());
        }
    }

}
