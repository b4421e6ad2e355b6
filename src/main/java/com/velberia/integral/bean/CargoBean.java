/*
 * Parses a pricing response, rooted at its "data" object, into a default configuration,
 * per-member-tier discount tables and a list of types. It also answers discount lookups by month
 * count. The constructor runs parse, which reads data.defaultconfig, then data.discount, then
 * data.type; any required key that is missing makes the constructor throw. getDiscounts always
 * answers for tier "20", and getType returns the first type kept by parseType. getContractDiscount
 * and getDiscount scan that tier's list and return the matched rate, or 1 when no entry matches.
 */
package com.velberia.integral.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CargoBean {

    /**
     * A Discount whose mMini holds this value is the contract entry. getDiscount skips it, and
     * only getContractDiscount returns it.
     */
    public static final String DEFAULT_DISCOUNT_VALUE = "contract";
    /**
     * These three tier codes are keys inside the discount JSON object. They are parsed to the
     * integers 12, 20 and 40, which key mDiscounts.
     */
    public static final String DAOMI_MEMBER = "12";
    public static final String WPS_MEMBER = "20";
    public static final String SUPER_MEMBER = "40";

    public static final String JSON_RESULT_DATA = "data";

    /**
     * After parseType, this list holds only types whose id is 20.
     */
    private List<Type> mTypes = new ArrayList<Type>();
    /**
     * Keyed by tier code; each list comes from parseDiscount and is empty, not null, when its
     * array is absent.
     */
    private Map<Integer, List<Discount>> mDiscounts = new HashMap<Integer, List<Discount>>();
    /**
     * Created with the bean, so getDefaultConfig never returns null.
     */
    private Config mConfig = new Config();
    /**
     * Assigned only in parseLabels, which builds a new Labels each time it runs.
     */
    private Labels mLabels;

    /**
     * The "ads" key is read both inside defaultconfig and inside labels.
     */
    private static String WPS_PARAMS_ADS = "ads";

    /**
     * Config, Discount, Type, TypeDiscount, Labels and Ads are inner, non-static classes, so each
     * instance is tied to the CargoBean that created it.
     */
    public class Config {
        private String mAdvert;
        private long mId;
        private String mPayWay;
        private int mRandomMonth;
        private List<Ads> mAdsArray = new ArrayList<Ads>();
        private long mRecommendId;
        private String mServiceName;
        private String mServiceUrl;
        private String mTermName;
        private String mTermUrl;
        private int mTime;
    }

    /**
     * mMini and mMax hold month bounds as strings, or mMini holds DEFAULT_DISCOUNT_VALUE for the
     * contract entry. mDiscount is the rate returned for a match.
     */
    public class Discount {
        public String mMax;
        public String mMini;
        public double mDiscount;
        public String mSals;
    }

    public class Type {
        public int mDefaultTime;
        public int mId;
        /**
         * One string per element of the type's time array, in array order.
         */
        public List<String> mTimes = new ArrayList<String>();
        public String mName;
        public double mUnitPrice;
        public String mPayUnit;
        public String mPrivilegeAd;
        public String mType;
        public String mTypeUnit;
        /**
         * Keyed by the field names found in the type's discount object.
         */
        public Map<String, TypeDiscount> mTypeDiscounts = new HashMap<String, TypeDiscount>();
    }

    public class TypeDiscount {
        public String angle;
        public double costFee;
        public double totalFee;
    }

    public class Labels {
        public String mContract;
        public String mDaomi;
        public String mTerm;
        public String mPayWay;
        public String mTime;
        public String mType;
        public String mBaijinPrivilege;
        public String mBaiyinPrivilege;
        public List<Ads> mAds = new ArrayList<Ads>();

    }

    public class Ads {
        public String mDesc;
        public String mUrl;
    }

    public static final String JSON_RESULT_DATA_DISCOUNT = "discount";

    public static final String JSON_RESULT_DATA_DISCOUNT_VALUE = "discount";
    public static final String JSON_RESULT_DATA_DISCOUNT_SALES = "sales";
    public static final String JSON_RESULT_DATA_DISCOUNT_MINI = "mini";
    public static final String JSON_RESULT_DATA_DISCOUNT_MAX = "max";

    public static final String JSON_RESULT_DATA_CONFIG = "defaultconfig";

    public static final String JSON_RESULT_DATA_CONFIG_PAYWAY = "payway";
    public static final String JSON_RESULT_DATA_CONFIG_TERM_URL = "term_url";
    public static final String JSON_RESULT_DATA_CONFIG_TERM_NAME = "term_name";
    public static final String JSON_RESULT_DATA_CONFIG_SERVICE_URL = "service_url";
    public static final String JSON_RESULT_DATA_CONFIG_SERVICE_NAME = "service_name";
    public static final String JSON_RESULT_DATA_CONFIG_RECOMMEND_ID = "recommendid";
    public static final String JSON_RESULT_DATA_CONFIG_RANDOM_MONTH = "random_month";
    public static final String JSON_RESULT_DATA_CONFIG_ID = "id";
    public static final String JSON_RESULT_DATA_CONFIG_TIME = "time";
    public static final String JSON_RESULT_DATA_CONFIG_ADVERT = "advert";
    public static final String JSON_RESULT_DATA_CONFIG_URL = "url";
    public static final String JSON_RESULT_DATA_CONFIG_DESC = "desc";

    public static final String JSON_RESULT_DATA_TYPE = "type";
    public static final String JSON_RESULT_DATA_TYPE_VALUE = "type";
    public static final String JSON_RESULT_DATA_TYPE_DEFAULT_TIME = "default_time";
    public static final String JSON_RESULT_DATA_TYPE_DISCOUNT = "discount";
    public static final String JSON_RESULT_DATA_TYPE_TIME = "time";
    public static final String JSON_RESULT_DATA_TYPE_UNITPRICE = "unitprice";
    public static final String JSON_RESULT_DATA_TYPE_NAME = "name";
    public static final String JSON_RESULT_DATA_TYPE_PRIVILEGE_AD = "privilege_ad";
    public static final String JSON_RESULT_DATA_TYPE_PAYUNIT = "payunit";
    public static final String JSON_RESULT_DATA_TYPE_TYPEUNIT = "typeunit";
    public static final String JSON_RESULT_DATA_TYPE_ID = "id";
    public static final String JSON_RESULT_DATA_TYPE_DISCOUNT_ANGLE = "angle";
    public static final String JSON_RESULT_DATA_TYPE_DISCOUNT_COST = "cost_fee";
    public static final String JSON_RESULT_DATA_TYPE_DISCOUNT_TOTAL = "total_fee";

    public static final String JSON_RESULT_DATA_LABELS = "labels";

    public static final String JSON_RESULT_DATA_LABELS_CONTRACT = "contract";
    public static final String JSON_RESULT_DATA_LABELS_DAOMI = "daomi";
    public static final String JSON_RESULT_DATA_LABELS_TERM = "term";
    public static final String JSON_RESULT_DATA_LABELS_PAYWAY = "payway";
    public static final String JSON_RESULT_DATA_LABELS_TYPE = "type";
    public static final String JSON_RESULT_DATA_LABELS_TIME = "time";

    public static final String JSON_RESULT_DATA_PRIVILEGE = "privilege";
    public static final String JSON_RESULT_DATA_PRIVILEGE_BAIJINI = "baijin";
    public static final String JSON_RESULT_DATA_PRIVILEGE_BAIYIN = "baiyin";

    public CargoBean(JSONObject object) throws JSONException {
        if (object != null) {
            parse(object);
        } else {
            throw new JSONException("null json object when operation create");
        }
    }

    /**
     * getJSONObject throws JSONException when data or defaultconfig is missing, and that aborts
     * construction.
     */
    private void parseDefaultConfig(JSONObject body) throws JSONException {
        if (null != body) {
            JSONObject data = body.getJSONObject(JSON_RESULT_DATA);
            JSONObject config = data.getJSONObject(JSON_RESULT_DATA_CONFIG);
            if (null != config) {
                // The ads array is optional. The list is cleared first so that parsing again
                // replaces entries instead of appending to them.
                JSONArray arr = config.optJSONArray(WPS_PARAMS_ADS);
                mConfig.mAdsArray.clear();
                if (null != arr) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Ads ads = new Ads();
                        ads.mDesc = obj.getString(JSON_RESULT_DATA_CONFIG_DESC);
                        ads.mUrl = obj.getString(JSON_RESULT_DATA_CONFIG_URL);
                        mConfig.mAdsArray.add(ads);
                    }
                }
                // advert, payway and the service and term names and URLs are required. id,
                // random_month, recommendid and time fall back to 0 through optLong and optInt.
                mConfig.mAdvert = config.getString(JSON_RESULT_DATA_CONFIG_ADVERT);
                mConfig.mId = config.optLong(JSON_RESULT_DATA_CONFIG_ID);
                mConfig.mPayWay = config.getString(JSON_RESULT_DATA_CONFIG_PAYWAY);
                mConfig.mRandomMonth = config.optInt(JSON_RESULT_DATA_CONFIG_RANDOM_MONTH);
                mConfig.mRecommendId = config.optLong(JSON_RESULT_DATA_CONFIG_RECOMMEND_ID);
                mConfig.mServiceName = config.getString(JSON_RESULT_DATA_CONFIG_SERVICE_NAME);
                mConfig.mServiceUrl = config.getString(JSON_RESULT_DATA_CONFIG_SERVICE_URL);
                mConfig.mTermName = config.getString(JSON_RESULT_DATA_CONFIG_TERM_NAME);
                mConfig.mTermUrl = config.getString(JSON_RESULT_DATA_CONFIG_TERM_URL);
                mConfig.mTime = config.optInt(JSON_RESULT_DATA_CONFIG_TIME);
            }
        }
    }

    /**
     * Tier "12" is optional via optJSONArray, while "20" and "40" are required. Because
     * parseDiscount(null) returns an empty list, all three tier keys end up mapped.
     */
    private void parseDiscounts(JSONObject body) throws JSONException {
        if (null != body) {
            JSONObject data = body.getJSONObject(JSON_RESULT_DATA);
            JSONObject discounts = data.getJSONObject(JSON_RESULT_DATA_DISCOUNT);
            if (null != discounts) {
                JSONArray arr12 = discounts.optJSONArray(DAOMI_MEMBER);
                JSONArray arr20 = discounts.getJSONArray(WPS_MEMBER);
                JSONArray arr40 = discounts.getJSONArray(SUPER_MEMBER);
                // For example, DAOMI_MEMBER "12" becomes key 12, and WPS_MEMBER "20" becomes key
                // 20, which getDiscounts reads.
                mDiscounts.put(Integer.parseInt(DAOMI_MEMBER), parseDiscount(arr12));
                mDiscounts.put(Integer.parseInt(WPS_MEMBER), parseDiscount(arr20));
                mDiscounts.put(Integer.parseInt(SUPER_MEMBER), parseDiscount(arr40));
            }
        }
    }

    /**
     * max and mini are required strings. discount falls back to NaN through optDouble, and sales
     * to an empty string.
     */
    private ArrayList<Discount> parseDiscount(JSONArray arr) throws JSONException {
        ArrayList<Discount> arrayList = new ArrayList<Discount>();
        if (null != arr) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                Discount dis = new Discount();
                dis.mDiscount = obj.optDouble(JSON_RESULT_DATA_DISCOUNT_VALUE);
                dis.mMax = obj.getString(JSON_RESULT_DATA_DISCOUNT_MAX);
                dis.mMini = obj.getString(JSON_RESULT_DATA_DISCOUNT_MINI);
                dis.mSals = obj.optString(JSON_RESULT_DATA_DISCOUNT_SALES);
                arrayList.add(dis);
            }
        }
        return arrayList;
    }

    /**
     * Every type entry needs a name and a time array, while the other fields are optional. mTypes
     * is cleared before the loop, so the result reflects only this response.
     */
    private void parseType(JSONObject body) throws JSONException {
        if (null != body) {
            JSONObject data = body.getJSONObject(JSON_RESULT_DATA);
            JSONArray types = data.getJSONArray(JSON_RESULT_DATA_TYPE);
            if (null != types) {
                mTypes.clear();
                for (int i = 0; i < types.length(); i++) {
                    JSONObject obj = types.getJSONObject(i);
                    Type type = new Type();
                    type.mDefaultTime = obj.optInt(JSON_RESULT_DATA_TYPE_DEFAULT_TIME);
                    type.mId = obj.optInt(JSON_RESULT_DATA_TYPE_ID);
                    type.mName = obj.getString(JSON_RESULT_DATA_TYPE_NAME);
                    type.mPayUnit = obj.optString(JSON_RESULT_DATA_TYPE_PAYUNIT);
                    type.mPrivilegeAd = obj.optString(JSON_RESULT_DATA_TYPE_PRIVILEGE_AD);
                    type.mType = obj.optString(JSON_RESULT_DATA_TYPE_VALUE);
                    type.mTypeUnit = obj.optString(JSON_RESULT_DATA_TYPE_TYPEUNIT);
                    type.mUnitPrice = obj.optDouble(JSON_RESULT_DATA_TYPE_UNITPRICE);
                    // getJSONArray throws when time is missing. Elements are read with optString,
                    // with "1" as its fallback.
                    JSONArray timeArr = obj.getJSONArray(JSON_RESULT_DATA_TYPE_TIME);
                    if (null != timeArr) {
                        type.mTimes.clear();
                        for (int j = 0; j < timeArr.length(); j++) {
                            type.mTimes.add(timeArr.optString(j, "1"));
                        }
                    }
                    JSONObject discountDetail = obj
                            .optJSONObject(JSON_RESULT_DATA_TYPE_DISCOUNT);
                    // The per-type discount object is optional; without it mTypeDiscounts stays
                    // empty.
                    if (null != discountDetail) {
                        parseDiscountInType(type, discountDetail);
                    }
                    // Each entry is fully parsed before this check. An entry with id 40 is
                    // therefore built and then dropped, and if no entry has id 20, mTypes stays
                    // empty and getType returns null.
                    if (type.mId == Integer.parseInt(WPS_MEMBER)) {
                        // only the WPS member type is kept
                        mTypes.add(type);
                    }
                }
            }
        }
    }

    /**
     * Each key is parsed inside its own try block. An entry that is not an object, or has no
     * angle, is logged and skipped while the remaining keys still load. cost_fee and total_fee
     * fall back to NaN.
     */
    private void parseDiscountInType(Type type, JSONObject object) {
        if (null != object) {
            Iterator<String> iterator = object.keys();
            type.mTypeDiscounts.clear();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    JSONObject discountContent = object.getJSONObject(key);
                    TypeDiscount disA = new TypeDiscount();
                    disA.angle = discountContent.getString(JSON_RESULT_DATA_TYPE_DISCOUNT_ANGLE);
                    disA.costFee = discountContent
                            .optDouble(JSON_RESULT_DATA_TYPE_DISCOUNT_COST);
                    disA.totalFee = discountContent
                            .optDouble(JSON_RESULT_DATA_TYPE_DISCOUNT_TOTAL);
                    type.mTypeDiscounts.put(key, disA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * labels, labels.privilege and labels.ads are all required here, because getJSONObject and
     * getJSONArray throw when a key is absent.
     */
    private void parseLabels(JSONObject body) throws JSONException {
        if (null != body) {
            JSONObject data = body.getJSONObject(JSON_RESULT_DATA);
            JSONObject labels = data.getJSONObject(JSON_RESULT_DATA_LABELS);
            if (null != labels) {
                mLabels = new Labels();
                mLabels.mContract = labels.getString(JSON_RESULT_DATA_LABELS_CONTRACT);
                mLabels.mDaomi = labels.getString(JSON_RESULT_DATA_LABELS_DAOMI);
                mLabels.mPayWay = labels.getString(JSON_RESULT_DATA_LABELS_PAYWAY);
                mLabels.mTerm = labels.getString(JSON_RESULT_DATA_LABELS_TERM);
                mLabels.mTime = labels.getString(JSON_RESULT_DATA_LABELS_TIME);
                mLabels.mType = labels.getString(JSON_RESULT_DATA_LABELS_TYPE);
                JSONObject privilege = labels.getJSONObject(JSON_RESULT_DATA_PRIVILEGE);
                if (null != privilege) {
                    mLabels.mBaijinPrivilege = privilege
                            .getString(JSON_RESULT_DATA_PRIVILEGE_BAIJINI);
                    mLabels.mBaiyinPrivilege = privilege
                            .getString(JSON_RESULT_DATA_PRIVILEGE_BAIYIN);
                }
                JSONArray ads = labels.getJSONArray(WPS_PARAMS_ADS);
                if (null != ads) {
                    mLabels.mAds.clear();
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject object = ads.getJSONObject(i);
                        Ads ad = new Ads();
                        ad.mDesc = object.getString(JSON_RESULT_DATA_CONFIG_DESC);
                        ad.mUrl = object.getString(JSON_RESULT_DATA_CONFIG_URL);
                        mLabels.mAds.add(ad);
                    }
                }
            }
        }
    }

    /**
     * Order matters: if an earlier step throws, the later steps never run and the constructor
     * fails. For example, a missing tier "40" means the types are never read.
     */
    private void parse(JSONObject object) throws JSONException {
        parseDefaultConfig(object);
        parseDiscounts(object);
        parseType(object);
    }

    public Config getDefaultConfig() {
        return mConfig;
    }

    /**
     * Returns the stored tier-20 list itself, which a constructor that completed always filled,
     * even when the list is empty.
     */
    public List<Discount> getDiscounts() {
        return mDiscounts.get(Integer.parseInt(WPS_MEMBER));
    }

    /**
     * Returns the first kept type, or null when parseType kept none.
     */
    public Type getType() {
        if (mTypes != null && mTypes.size() > 0) {
            return mTypes.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the rate of the first contract entry, or 1 if there is none. For example, with
     * entries mini "contract" at 0.8 and mini "1" at 0.9, the result is 0.8.
     */
    public double getContractDiscount() {
        List<Discount> discounts = getDiscounts();
        for (int i = 0; i < discounts.size(); i++) {
            Discount discount = discounts.get(i);
            if (DEFAULT_DISCOUNT_VALUE.equals(discount.mMini)) {
                return discount.mDiscount;
            }
        }
        return 1;
    }

    /**
     * Ranges are inclusive, and the first matching entry in list order wins. For example, with
     * mini "1"/max "5" at 0.9 and mini "6"/max "12" at 0.8, a value of 6 months gives 0.8 and 13
     * months gives 1. A non-numeric bound makes Integer.parseInt throw NumberFormatException.
     */
    public double getDiscount(int months) {
        List<Discount> discounts = getDiscounts();
        for (int i = 0; i < discounts.size(); i++) {
            Discount discount = discounts.get(i);
            if (!DEFAULT_DISCOUNT_VALUE.equals(discount.mMini)) {
                if (Integer.parseInt(discount.mMini) <= months
                        && Integer.parseInt(discount.mMax) >= months) {
                    return discount.mDiscount;
                }
            }
        }
        return 1;
    }

}
