/*
 * Keeps an in-memory map of missions keyed by mission id, seeded from MissionDao on a background
 * task when the single instance is created. updateMissions and updateMission later replace or
 * patch it. The map is read and written under the instance's monitor. updateMissions may swap in a
 * new map object, and loadMissions checks for that before merging. Changes reach IntegralListener
 * callbacks together with a type code.
 */
package com.velberia.integral;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velberia.email.EmailApplication;
import com.velberia.integral.mission.MissionDao;
import com.velberia.integral.model.Mission;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionCache {
    private static volatile MissionCache instance;

    private Map<Long, Mission> missions;
    private List              listeners;
    private long              nextRequestTime;

    /**
     * The instance is returned before loading finishes, so getMission can return null for a stored
     * mission until the background query has been merged.
     */
    private MissionCache(final Context context) {
        missions  =       new HashMap<Long, Mission>();
        listeners =       new ArrayList();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                loadMissions(context);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread once the load is done, announcing the whole map to
                // listeners with type 0.
                notifyListeners(missions.values(), 0);
            }
        }.execute();
    }

    public static MissionCache getInstance() {
        if (instance == null) {
            synchronized (MissionCache.class) {
                if (instance == null) {
                    instance = new MissionCache(EmailApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The cursor is read outside the lock, and the map reference captured first is compared
     * afterwards. If updateMissions has swapped in a new map meanwhile, the loaded rows are
     * discarded. Otherwise only ids not already present are added, so missions set during the
     * query win over stored rows.
     */
    private void loadMissions(Context context) {
        Map<Long, Mission> target;
        synchronized (this) {
            target = missions;
        }
        Map<Long, Mission> loaded = new HashMap<Long, Mission>();
        Cursor cursor = null;
        try {
            cursor = MissionDao.queryMissions(context);
            if (cursor != null && cursor.moveToFirst()) {
                Mission mission;
                do {
                    mission = new Mission(cursor);
                    loaded.put(mission.missionId, mission);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        synchronized (this) {
            if (missions == target) {
                for (Map.Entry<Long, Mission> entry : loaded.entrySet()) {
                    if (!missions.containsKey(entry.getKey())) {
                        missions.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    public synchronized Mission getMission(long missionId) {
        return missions.get(missionId);
    }

    /**
     * The stored entry is replaced only when the mission differs, but listeners are notified
     * either way.
     */
    public synchronized void updateMission(Mission mission, int type) {
        if (mission != null) {
            if (!mission.equals(missions.get(mission.missionId))) {
                missions.put(mission.missionId, mission);
            }
            notifyListeners(Collections.singletonList(mission), type);
        }
    }

    /**
     * Example: the cache holds {1:A, 2:B} and the input is [A2, C with id 3], where A2 differs
     * from A. A2 is recorded as updated and C as added, so the cache briefly holds A2, B and C.
     * All three are passed to deleteMissions, the input list is inserted, and the cache becomes
     * {1:A2, 3:C}. If every input equals its cached entry, nothing is written and B stays. No
     * listener is notified here.
     */
    public synchronized void updateMissions(List<Mission> newMissions) {
        List<Mission> updatedMissions = new ArrayList<Mission>();
        List<Mission> addedMissions   = new ArrayList<Mission>();
        List<Mission> changedMissions = new ArrayList<Mission>();
        Map<Long, Mission> newMissionMap = new HashMap<Long, Mission>();

        if (newMissions != null) {
            for (Mission mission : newMissions) {
                Mission oldMission = missions.get(mission.missionId);
                newMissionMap.put(mission.missionId, mission);
                if (!mission.equals(oldMission)) {
                    missions.put(mission.missionId, mission);
                    if (oldMission == null) {
                        addedMissions.add(mission);
                    } else {
                        updatedMissions.add(mission);
                    }
                    changedMissions.add(mission);
                }
            }
        }
        // Persist and swap in the new set only when something differs from the cache
        if (changedMissions.size() > 0 || addedMissions.size() > 0) {
            MissionDao.deleteMissions(missions.values());
            MissionDao.insertMissions(newMissions);
            missions = newMissionMap;
        }
    }

    /**
     * Returns the map's live values view, which follows later puts and clears but not a later swap
     * of the map by updateMissions.
     */
    public synchronized Collection<Mission> getMissions() {
        return missions.values();
    }

    public boolean isMissionActive(long missionId) {
        Mission mission = getMission(missionId);
        return mission != null && mission.isActive();
    }

    public synchronized void clear() {
        missions.clear();
    }

    public void addListener(IntegralListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IntegralListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(Collection<Mission> missions, int type) {
        for (int i = 0; i < listeners.size(); i++) {
            IntegralListener listener = (IntegralListener) listeners.get(i);
            listener.onDataChanged(missions, type);
        }
    }

    public void setNextRequestTime(long nextRequestTime) {
        this.nextRequestTime = nextRequestTime;
    }

    public void addWealth(int wealth) {
        AccountManager2.getInstance().account.setWealth(wealth);
    }
}
