/*
 * Keeps a process-wide, id-keyed cache of missions backed by a local database and tells registered
 * observers about changes. The singleton is built lazily and immediately starts a background load
 * from MissionLocalHandler; when the load finishes, observers receive every cached mission with
 * TAG_NULL. After that, setMission, compareAndUpdateMissions and removeMission change the map
 * under this object's lock, and setMission and removeMission then notify observers outside it.
 * Wealth is not held here; it is read from and written to the current AccountManager2 account.
 */
package com.velberia.integral;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.integral.bean.MissionBean;
import com.velberia.integral.local.MissionLocalHandler;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionsCache {

    /**
     * Guarded by this object's monitor. compareAndUpdateMissions can replace the whole map, so a
     * reference taken earlier may point to a discarded map.
     */
    private Map<Long, MissionBean> mPersons = new HashMap<>();
    private int mWealth;
    /**
     * Raw list of IntegralDataObserver; registering, unregistering and notifying all happen
     * without locking.
     */
    private List observers = new ArrayList();

    private long nextRequestTime;

    /**
     * volatile so that getInstance's double-checked test sees a fully built instance.
     */
    private static volatile MissionsCache instance = null;

    private MissionsCache(final Context context) {
        // The database query runs off the calling thread; onPostExecute then notifies every
        // observer registered by that time with all cached missions.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                loadMissions(context);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                notifyObservers(mPersons.values(), IntegralDataObserver.TAG_NULL);
            }
        };
        task.execute();
    }

    public static MissionsCache getInstance() {
        if (instance == null) {
            synchronized (MissionsCache.class) {
                // The second null test inside the lock stops two threads that both passed the
                // first test from each building an instance.
                if (instance == null) {
                    instance = new MissionsCache(EmailApplication.getInstance().getApplicationContext());
                }
            }
        }

        return instance;
    }

    private void loadMissions(Context cxtx) {
        Map<Long, MissionBean> target;
        synchronized (this) {
            // Remember which map was current before the slow query, so the merge below can tell
            // whether it was swapped.
            target = mPersons;
        }
        Map<Long, MissionBean> loaded = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = MissionLocalHandler.queryMission(cxtx);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MissionBean mission = new MissionBean(cursor);
                    loaded.put(mission.id, mission);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rows put or swapped in meanwhile are newer than the database ones.
        synchronized (this) {
            // Merge only if compareAndUpdateMissions has not swapped in a new map, and only for
            // ids that are still absent; for example, if setMission stored id 7 during the query,
            // the loaded row for 7 is dropped.
            if (mPersons == target) {
                for (Map.Entry<Long, MissionBean> entry : loaded.entrySet()) {
                    if (!mPersons.containsKey(entry.getKey())) {
                        mPersons.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Maps a stored text to 0 or 1 by a case-insensitive match against the first two entries of
     * the string array resource, and returns -1 when neither matches.
     */
    private int parseSexFromDBToInt(Context context, String sexFromDB) {
        String[] values = context.getResources().getStringArray(R.array.wps_account_sex_enumeration);
        if (values != null) {
            if (values[0].equalsIgnoreCase(sexFromDB)) {
                return 0;
            } else if (values[1].equalsIgnoreCase(sexFromDB)) {
                return 1;
            }
        }
        return -1;
    }

    public synchronized MissionBean getMission(long mainIndex) {
        return mPersons.get(mainIndex);
    }

    /**
     * The bean is stored only when it differs from the cached one by equals, but observers are
     * notified either way, outside the lock, with a one-element list; a null bean does nothing.
     */
    public void setMission(MissionBean bean, int notifyCode) {
        if (bean != null) {
            synchronized (this) {
                MissionBean pre = mPersons.get(bean.id);
                if (!bean.equals(pre)) {
                    mPersons.put(bean.id, bean);
                }
            }

            notifyObservers(Collections.<MissionBean>singletonList(bean), notifyCode);
        }
    }

    /**
     * Compares the missions got from network with the cached ones and,
     * if any of them changed, stores them in the database.
     * @param missionsFromNet
     */
    public synchronized void compareAndUpdateMissions(List<MissionBean> missionsFromNet) {
        // Each net mission goes into newMap; those that differ from the cached copy are put into
        // the cache and counted as insert (no cached copy) or update.
        List<MissionBean> update = new ArrayList<>();
        List<MissionBean> insert = new ArrayList<>();
        List<MissionBean> change = new ArrayList<>();
        Map<Long, MissionBean> newMap = new HashMap<>(); //will be the new set of cache
        if (missionsFromNet != null) {
            for (MissionBean missionNew : missionsFromNet) { //get a new mission from network
                MissionBean missionCached = this.mPersons.get(missionNew.id); //compare it with the cached
                newMap.put(missionNew.id, missionNew);
                if (!missionNew.equals(missionCached)) {
                    this.mPersons.put(missionNew.id, missionNew);
                    if (missionCached == null) {
                        insert.add(missionNew);
                    } else {
                        update.add(missionNew);
                    }
                    change.add(missionNew);
                }
            }
        }
        // This is true whenever any net mission differed, since every insert is also in change.
        // Example: cache {1,2}, net [1'] with 1' changed, so rows for 1' and 2 are removed, [1']
        // is inserted, and the cache becomes {1'}. If nothing differs, the cache keeps missions
        // absent from the net list.
        if (change.size() > 0 || insert.size() > 0){
            MissionLocalHandler.removeFromDB(mPersons.values());
            MissionLocalHandler.insertToDB(missionsFromNet);
            mPersons = newMap;
        }
    }

    public synchronized Collection<MissionBean> getMissions() {
        // Returns the current map's values view, not a copy; after compareAndUpdateMissions swaps
        // maps, a view taken earlier no longer follows the cache.
        return mPersons.values();
    }

    /**
     * @param index mission id
     */
    public boolean missionFinished(long index) {
        MissionBean mission = getMission(index);
        // Unknown ids count as not finished.
        return mission != null && mission.finished();
    }

    /**
     * remove one mission from the cache and MissionLocalHandler
     *
     * @param context context
     * @param index   mission id
     */
    public void removeMission(Context context, long index) {
        synchronized (this) {
            // The cache entry is removed under the lock, then the database row, then every
            // observer receives all remaining missions with TAG_MISSION_CHANGED.
            mPersons.remove(index);
        }
        MissionLocalHandler.deleteMission(context, index);
        notifyObservers(mPersons.values(), IntegralDataObserver.TAG_MISSION_CHANGED);
    }

    /**
     * Clear the cache.
     */
    public synchronized void reset() {
        mPersons.clear();
    }

    public boolean checkMissionFinished(long index) {
        MissionBean mission = getMission(index);
        return mission != null && mission.finished();

    }

    public void registeObserver(IntegralDataObserver observer) {
        observers.add(observer);
    }

    public void unregisteObserver(IntegralDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Collection<MissionBean> changedObjs, int tag) {
        for (int i = 0; i < observers.size(); i++) {
            IntegralDataObserver observer = (IntegralDataObserver) observers.get(i);
            // The static type Collection makes Java choose the Collection overload of onChanged,
            // so observers must override that overload to see these events.
            observer.onChanged(changedObjs, tag);
        }
    }

    /**
     * The time is only stored and returned here.
     */
    public void setNextRequestTime(long time) {
        nextRequestTime = time;
    }

    public long getRequestTime() {
        return nextRequestTime;
    }

    public void setWealth(int wealth) {
        // Wealth is read and written on the AccountManager2 account, so it follows whichever
        // account is current.
        AccountManager2.getInstance().account.setWealth(wealth);
    }

    public int getWealth() {
        return AccountManager2.getInstance().account.getWealth();
    }

}
