/*
 * Turns server JSON responses into lists of Mission, Banner or PrivilegeDescription objects,
 * handing each array element to IntegralEntityFactory. All three methods return null for a null
 * response. They catch JSONException, print its stack trace and return whatever list exists at
 * that point.
 */
package com.velberia.integral;

import java.util.ArrayList;
import java.util.List;

import com.velberia.integral.model.Banner;
import com.velberia.integral.model.IntegralEntityFactory;
import com.velberia.integral.model.Mission;
import com.velberia.integral.model.PrivilegeDescription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralJsonParser {
    /**
     * Expects the array under data[0].missionResultParam. The list is created before that path is
     * read, so a response lacking the path yields an empty list, while an element that fails to
     * parse yields the missions read before it.
     */
    public static List<Mission> parseMissions(JSONObject response) {
        List<Mission> missions;
        missions = null;
        if (response != null) {
            try {
                missions = new ArrayList<Mission>();
                JSONArray jsonArray = response.getJSONArray("data").getJSONObject(0).
                        getJSONArray("missionResultParam");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    Mission mission = IntegralEntityFactory.createMission(jsonArray.getJSONObject(i));
                    missions.add(mission);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return missions;
    }

    public static List<Banner> parseBanners(JSONObject response) {
        List<Banner> banners;
        banners = null;
        if (response != null) {
            try {
                // Here the list is created only after data is found, so a missing or non-array
                // data key returns null rather than an empty list.
                JSONArray jsonArray = response.getJSONArray("data");
                int size = jsonArray.length();
                banners = new ArrayList<Banner>();
                for (int i = 0; i < size; i++) {
                    Banner banner = IntegralEntityFactory.createBanner(jsonArray.getJSONObject(i));
                    banners.add(banner);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return banners;
    }

    public static List<PrivilegeDescription> parsePrivileges(JSONObject response) {
        List<PrivilegeDescription> privileges;
        privileges = null;
        if (response != null) {
            try {
                // Same shape as parseBanners: a missing data array gives null, and a bad element
                // gives the entries parsed before it.
                JSONArray jsonArray = response.getJSONArray("data");
                int size = jsonArray.length();
                privileges = new ArrayList<PrivilegeDescription>();
                for (int i = 0; i < size; i++) {
                    PrivilegeDescription privilege = IntegralEntityFactory.createPrivilegeDescription(jsonArray.getJSONObject(i));
                    privileges.add(privilege);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return privileges;
    }
}
