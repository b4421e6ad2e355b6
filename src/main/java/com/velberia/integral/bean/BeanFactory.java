/*
 * Provides static helpers that each hand a JSONObject straight to the matching bean constructor.
 * Any JSONException thrown by that constructor reaches the caller unchanged, so callers can handle
 * a bad entry from any bean type in one way.
 */
package com.velberia.integral.bean;

import com.velberia.vip.bean.Welfares;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanFactory {

    public static BannerBean createBanner(JSONObject object) throws JSONException {
        return new BannerBean(object);
    }

    public static MissionBean createMission(JSONObject object) throws JSONException {
        return new MissionBean(object);
    }

    public static PrivilegeDescriptionBean createDescription(JSONObject object) throws JSONException {
        return new PrivilegeDescriptionBean(object);
    }

    public static PrivilegeNewBean createPrivilegeNew(JSONObject object) throws JSONException {
        return new PrivilegeNewBean(object);
    }

    public static OperationBean createOperation(JSONObject jsonObject) throws JSONException {
        return new OperationBean(jsonObject);
    }

    public static CargoBean createCargo(JSONObject object) throws JSONException {
        return new CargoBean(object);
    }

    /**
     * Welfares comes from the vip bean package; its constructor is called the same way as the
     * local beans.
     */
    public static Welfares createWelfares(JSONObject object) throws JSONException {
        return new Welfares(object);
    }
}
