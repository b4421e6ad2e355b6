/*
 * Holds the JSON key names used in server replies and request parameters, plus static parsers that
 * turn a reply object into a list of beans. Every parser reads the array under "data" and passes
 * each element to the matching BeanFactory method, so the keys here describe what those factory
 * methods receive. A null reply gives null. A JSONException is printed and stops parsing, and the
 * list keeps whatever was built before the failing element. WPSIntegralRemoteHandler builds its
 * request pairs from the PARAMS_ keys and several others defined here.
 */
package com.velberia.integral;

import com.velberia.integral.bean.BannerBean;
import com.velberia.integral.bean.BeanFactory;
import com.velberia.integral.bean.MissionBean;
import com.velberia.integral.bean.OperationBean;
import com.velberia.integral.bean.PrivilegeDescriptionBean;
import com.velberia.integral.bean.PrivilegeNewBean;
import com.velberia.vip.bean.Welfares;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralNetUtils {

    private static final String TAG = "IntegralNetUtils";
    /**
     * Top-level reply keys: RESULT is the same "msg" key WPSIntegralRemoteHandler.parseResult uses
     * to wrap a non-JSON reply, and CONTENT is the "data" key every parser below reads.
     */
    public static final String RESULT_OK = "success";
    public static final String RESULT = "msg";
    public static final String CODE = "code";
    public static final String CONTENT = "data";
    //upload
    public static final String UPLOAD_MISSION_DUPLICATE = "201604";
    public static final String UPLOAD_RETURN_MISSION_NAME = "missionName";
    public static final String UPLOAD_RETURN_TYPE = "type";
    public static final String UPLOAD_RETURN_RECORD_ID = "id";
    public static final String UPLOAD_RETURN_MISSION_STAMP_COUNT = "missionStampCount";
    public static final String UPLOAD_RETURN_SERVER_TIME = "createTime";

    //mission
    public static final String MISSION_HEAD_CONTENT = "missionResultParam";
    /**
     * MISSION_HEAD_CONTENT, just above, and this key both belong to the head object, which is the
     * first element of the data array; parseMission reads only MISSION_HEAD_CONTENT from it.
     */
    public static final String MISSION_HEAD_INTERVAL = "timeInterval";
    /**
     * Keys of one mission object inside the head array, which is the object parseMission hands to
     * BeanFactory.createMission.
     */
    public static final String MISSION_BODY_ID = "missionId";
    public static final String MISSION_BODY_IMAGE_INIT = "imageInit";
    public static final String MISSION_BODY_IMAGE_DONE = "imageDone";
    public static final String MISSION_BODY_BUTTON_INIT_TEXT = "buttonTextInit";
    public static final String MISSION_BODY_BUTTON_DONE_TEXT = "buttonTextDone";
    public static final String MISSION_BODY_NAME = "missionName";
    public static final String MISSION_BODY_TYPE              = "type";
    public static final String MISSION_BODY_STATUS = "finishStatus";
    public static final String MISSION_BODY_POSITION = "position";
    public static final String MISSION_BODY_DESCRIPTION = "description";
    public static final String MISSION_BODY_MISSION_WEALTH = "missionWealth";
    public static final long DAILY_TASK_COST = 1200000;

    //banner
    public static final String BANNER_SEQ = "seq";
    /**
     * Keys of each banner object in the data array that parseBanners passes one by one to
     * BeanFactory.createBanner.
     */
    public static final String BANNER_IMAGE = "imageUrl";
    public static final String BANNER_TYPE = "type";
    public static final String BANNER_URI = "uri";
    public static final String BANNER_TITLE = "title";

    //privilege description
    public static final String PRIVILEGE_DESCRIPTION_IMAGE = "privilegeImage";
    /**
     * Keys of each element that parseDescriptions passes to BeanFactory.createDescription.
     */
    public static final String PRIVILEGE_DESCRIPTION_WIDTH = "imageWidth";
    public static final String PRIVILEGE_DESCRIPTION_HEIGHT = "imageHeight";

    //privilege_new
    public static final String PRIVILEGE_NEW_LINK = "link";
    /**
     * Keys of each element that parsePrivilegeNew passes to BeanFactory.createPrivilegeNew.
     */
    public static final String PRIVILEGE_NEW_IMAGEURI = "imageUri";

    // Operation activity
    public static final String OPERATION_POSITION = "operationPosition";
    /**
     * OPERATION_POSITION, above, is also the request parameter that fetchOperations sends with
     * value "1"; this key and the next belong to each operation object.
     */
    public static final String OPERATION_WORDS = "operationWords";
    public static final String OPERATION_DESCRIPTION = "description";

    public static final String WEALTH_REMAIN = "wealth";

    //request params
    public static final String PARAMS_MISSION_VERSION       = "missionListId";
    /**
     * PARAMS_MISSION_VERSION, above, carries MISSION_VERSION under the name missionListId, not a
     * mission id; this key carries the mission id in uploadMission.
     */
    public static final String PARAMS_MISSION_ID       = "missionId";
    public static final String PARAMS_TIME_POINT            = "timePoint";
    public static final String PARAMS_BANNER_POSITION       = "position";
    /**
     * Also used as the app id parameter by fetchWelfares and fetchPrivilegeNew, not only for
     * banners.
     */
    public static final String PARAMS_BANNER_APP_ID       = "appId";
    public static final String PARAMS_COUNT                 = "count";
    public static final String PARAMS_DIRECTION             = "direction";
    public static final String PARAMS_RECORD_TYPE           = "recordType";
    /**
     * Sent as the string "1" by getPhilatelyTask and uploadMission.
     */
    public static final int MISSION_VERSION                 = 1;
    public static final String PARAMS_INTERNATIONAL_TYPE           = "internationalType";
    public static final String ACTION_TYPE           = "actionType";
    public static List<MissionBean> parseMission(JSONObject content){
        List<MissionBean> missions = null;
        if(content != null){
            // The list is created before the try, so a reply without the expected data/head shape
            // yields an empty list rather than null, unlike the other parsers.
            missions = new ArrayList<MissionBean>();
            try {
                JSONArray data =  content.getJSONArray("data");
                // Only the first element of data is read and any further elements are ignored; for
                // example, {"data":[{"missionResultParam":[m0,m1]}]} gives two beans in array
                // order.
                JSONObject head = data.getJSONObject(0);
                JSONArray missionJsons = head.getJSONArray(MISSION_HEAD_CONTENT);
                int len = missionJsons.length();
                for(int i = 0; i < len; ++i){
                    JSONObject missionJson = missionJsons.getJSONObject(i);
                    missions.add(BeanFactory.createMission(missionJson));
                }
            } catch (JSONException e) {
                // The list keeps the missions added before the failing element.
                e.printStackTrace();
            }
        }
        return missions;
    }


    public static List<BannerBean> parseBanners(JSONObject content){
        List<BannerBean> banners = null;
        if(content != null){
            try {
                JSONArray data =  content.getJSONArray("data");
                int len = data.length();
                // The list is created only after the data array has been read, so a missing or
                // non-array "data" returns null, while an empty array returns an empty list.
                banners = new ArrayList<BannerBean>();
                for(int i = 0; i < len; ++i){
                    JSONObject bannerJson = data.getJSONObject(i);
                    banners.add(BeanFactory.createBanner(bannerJson));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return banners;
    }

    /**
     * Same pattern as parseBanners: null when content is null or "data" cannot be read as an
     * array, otherwise one bean per element in order.
     */
    public static List<PrivilegeDescriptionBean> parseDescriptions(JSONObject content) {
        List<PrivilegeDescriptionBean> descriptions = null;
        if(content != null){
            try {
                JSONArray data =  content.getJSONArray("data");
                int len = data.length();
                descriptions = new ArrayList<PrivilegeDescriptionBean>();
                for(int i = 0; i < len; ++i){
                    JSONObject description = data.getJSONObject(i);
                    descriptions.add(BeanFactory.createDescription(description));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return descriptions;
    }
    /**
     * Same pattern as parseBanners, building one Welfares object per data element through
     * BeanFactory.createWelfares.
     */
    public static List<Welfares> parseWelfares(JSONObject content) {
        List<Welfares> mWelfares = null;
        if(content != null){
            try {
                JSONArray data =  content.getJSONArray("data");
                int len = data.length();
                mWelfares = new ArrayList<Welfares>();
                for(int i = 0; i < len; ++i){
                    JSONObject description = data.getJSONObject(i);
                    mWelfares.add(BeanFactory.createWelfares(description));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mWelfares;
    }
    /**
     * Same pattern as parseBanners, with BeanFactory.createPrivilegeNew building each element.
     */
    public static List<PrivilegeNewBean> parsePrivilegeNew(JSONObject content) {
        List<PrivilegeNewBean> mPrivilegeNew = null;
        if(content != null){
            try {
                JSONArray data =  content.getJSONArray("data");
                int len = data.length();
                mPrivilegeNew = new ArrayList<PrivilegeNewBean>();
                for(int i = 0; i < len; ++i){
                    JSONObject description = data.getJSONObject(i);
                    mPrivilegeNew.add(BeanFactory.createPrivilegeNew(description));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mPrivilegeNew;
    }

    public static List<OperationBean> parseOperations(JSONObject response) {
        List<OperationBean> operations = null;
        if(response != null){
            try {
                // CONTENT is the same "data" key the other parsers spell out, so behaviour matches
                // parseBanners.
                JSONArray data =  response.getJSONArray(IntegralNetUtils.CONTENT);
                int len = data.length();
                operations = new ArrayList<OperationBean>();
                for(int i = 0; i < len; ++i){
                    JSONObject description = data.getJSONObject(i);
                    operations.add(BeanFactory.createOperation(description));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return operations;
    }
}
