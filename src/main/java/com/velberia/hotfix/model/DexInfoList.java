/*
 * Mutable, ordered list of DexInfo built from a JSON array string (the stored form) or a JSONArray
 * (the server form) and written back as a JSON array string. getDexInfoList returns the backing
 * list itself, so removals through its iterator change this object.
 */
package com.velberia.hotfix.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DexInfoList {
    private ArrayList<DexInfo> dexInfos = new ArrayList<>();

    public DexInfoList() {
    }

    public DexInfoList(String dexInfo) {
        // Null or empty input gives an empty list; a parse error keeps the entries read before it.
        if (TextUtils.isEmpty(dexInfo)) return;

        try {
            JSONArray infos = new JSONArray(dexInfo);
            for (int i = 0; i < infos.length(); i++) {
                JSONObject jsonObject = infos.getJSONObject(i);
                DexInfo info = new DexInfo(jsonObject);
                dexInfos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DexInfoList(JSONArray patchs) {
        try {
            for (int i = 0; i < patchs.length(); i++) {
                JSONObject jsonObject = patchs.getJSONObject(i);
                DexInfo dexInfo = new DexInfo(jsonObject);
                dexInfos.add(dexInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (DexInfo info : dexInfos) {
            array.put(info.getJSONObject());
        }
        // An empty list serialises to an empty string rather than [], which the String constructor
        // reads back as an empty list.
        return dexInfos.size() == 0 ? "" : array.toString();
    }

    public void addOrUpdateDexInfo(DexInfo dexInfo) {
        // An entry equal by version to one already held is ignored, and the held one stays
        // unchanged.
        if (isSaved(dexInfo)) return;
        dexInfos.add(dexInfo);
    }

    public void deleteDexInfo(DexInfo dexInfo) {
        dexInfos.remove(dexInfo);
    }

    private boolean isSaved(DexInfo dexInfo) {
        for (DexInfo info : dexInfos) {
            if (info.equals(dexInfo)) return true;
        }
        return false;
    }

    public ArrayList<DexInfo> getDexInfoList() {
        return dexInfos;
    }

    public void markAllSuccess() {
        for (DexInfo info : dexInfos) {
            info.isFixSuccess = true;
        }
    }
}
