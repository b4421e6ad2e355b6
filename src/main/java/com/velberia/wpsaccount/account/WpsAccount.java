/*
 * Holds the signed-in cloud account's login credentials, profile, storage quota, membership and
 * wealth points, and keeps them in step with the server and a local content-provider row. Server
 * JSON responses flow in through the parse, update and handle methods, which set fields and
 * usually write the changed columns back with WpsApiUtil.updateAccountAsync. Profile edits work in
 * two phases: setters queue server field names in pendingValues and request sync action 203, and
 * only an "ok" reply to handleUpdateResult copies the queued values into the fields. restore and
 * toContentValues map the same columns, and restore reads them by the index order of projection.
 * Registered AccountListener objects are told of changes under a lock on the instance.
 */
package com.velberia.wpsaccount.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.integral.mission.IntegralController;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.wpsaccount.WpsDeviceInfo;
import com.velberia.wpsaccount.account.session.AccountNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WpsAccount extends EmailContent {
    public static Uri notifyUri;
    public static Uri contentUri;
    public static Uri splashUri;
    public static String defaultAccessId;
    public static String defaultSecretKey;
    /**
     * Column order matters: restore reads the cursor by position, so index 0 is _id, 21 is name
     * and 26 is head_url, and any insertion here shifts every later index there.
     */
    public static String[] projection = new String[]{"_id", "access_id", "secret_key", "user_id",
            "wps_sid", "picture", "nick_name", "phonenumber", "address", "sex", "login_mode",
            "total_space", "used_space", "available_space", "experience", "level", "privilege",
            "wealth", "total_buy", "total_cost", "head_token", "name",
            "has_ad", "member_id", "expire_time", "member", "head_url"};

    public String result;
    public String accessId;
    public String secretKey;
    public long userId;
    public String wpsSid;
    public String headLocalUri;//aka picture
    public String nickname;
    public String phoneNumber;
    public String sex;
    public String status;
    public String loginMode;
    public long totalSpace;
    public long usedSpace;
    public long availableSpace;
    public long lastUpdateTime;
    public String privilege;
    public int totalBuy;
    public int totalCost;
    public String lastName;
    public String headPicUrl;
    public String uploadToken;
    public String headToken;
    public String imageKey;
    public String imageJson;
    public long uploadTokenExpires;
    /**
     * Both start at -1 and go back to -1 on reset; no other method shown reads or writes them.
     */
    public Long uploadTokenExpiresValue = -1L;
    public Long pendingTokenValue = -1L;
    public String firstLoginToken = "";
    public String bindId = "";
    public String bindToken = "";
    public String bindType = "";
    public boolean autoRenew = false;
    /**
     * Replaced with a fresh instance on reset, so callers should not keep their own reference to
     * an old MemberInfo.
     */
    public MemberInfo memberInfo = new MemberInfo();
    public String account;
    public String firstName;
    public long companyId;
    public long departmentId;
    public String departmentName;

    public String email;
    public String[] roles;
    public ArrayList<WpsDeviceInfo> devices = new ArrayList();
    public String devicesJson;
    public long regTime;

    public String corpDept;
    public String corpEmail;
    public String profileAddress;
    public String jobTitle;
    private String postal;
    private String province;
    private String job;
    private long birthTime;
    private String[] hobbies;
    private String[] concerns;
    private String contactPhone;
    private String contactName;
    /**
     * Profile edits waiting for server confirmation, keyed by server field name;
     * applyPendingValues drains it and reset empties it.
     */
    private Map<String, String> pendingValues = new HashMap();
    private String address;
    private String country;
    private String city;
    private List<WpsAccount.WealthDetail> wealthDetails = new ArrayList<>();
    /**
     * Starts at -1 and is set to 0 by each requestSync call; no other method shown changes it.
     */
    public int syncState = -1;
    /** Cloud folder ids of the drive archive folder and the Qing groups, found on first use. */
    public long archiveFolder;
    public long userGroupId;
    public long tempUserGroupId;
    /**
     * Guarded by synchronized(this) in addListener, removeListener and notifyListeners.
     */
    public ArrayList<WpsAccount.AccountListener> listeners = new ArrayList();

    public String getPostal() {
        return postal;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJob() {
        return job;
    }

    public String[] getHobbies() {
        return hobbies;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public String getAddress() {
        return address;
    }

    public int getWealth() {
        // A missing MemberInfo reads as 0 wealth, not as an error.
        return memberInfo != null ? memberInfo.wealth : 0;
    }

    public void setWealth(int wealth) {
        // Rebuilds MemberInfo if it was nulled, so the write below cannot fail on a null.
        if(memberInfo == null) {
            memberInfo = new MemberInfo();
        }

        this.memberInfo.wealth = wealth;
        // Memory always takes the new value, but saveWealth writes it only when it is above 0, so
        // setWealth(0) is shown to listeners and not stored.
        this.saveWealth();
        this.notifyListeners(7);
    }

    private void saveWealth() {
        // Values of 0 or below are not written, so a stored positive wealth stays in the row when
        // the balance drops to 0.
        if(this.memberInfo.wealth > 0) {
            ContentValues values = new ContentValues();
            values.put("wealth", Integer.valueOf(this.memberInfo.wealth));
            WpsApiUtil.updateAccountAsync(values);
        }
    }

    private void requestSync() {
        // Marks the account as having a sync outstanding before action 203 is queued with
        // AccountManager2.
        this.syncState = 0;
        AccountManager2.getInstance().requestAction(203);
    }

    public void setBirthTime(long time) {
        // Sends nothing when the time is unchanged, so no empty sync is requested.
        if(time != this.birthTime) {
            this.pendingValues.put("birth_time", String.valueOf(time));
            this.requestSync();
        }

    }

    /**
     * Only queues the four values and does not call requestSync, so nothing goes to the server
     * until a later sync such as requestSync(callback); returning this lets the calls be chained.
     */
    public WpsAccount setContactInfo(String name, String address, String phone, String postal) {
        this.pendingValues.put("contact_name", name);
        this.pendingValues.put("address", address);
        this.pendingValues.put("contact_phone", phone);
        this.pendingValues.put("postal", postal);
        return this;
    }

    /**
     * Same as the private requestSync but lets the caller get the outcome of action 203 through
     * the callback.
     */
    public void requestSync(AccountManager2.ActionCallback callback) {
        this.syncState = 0;
        AccountManager2.getInstance().requestActionWithCallback(203, callback);
    }

    public void setHobbies(String[] hobbyList) {
        // A null or empty array is ignored, so this cannot clear the hobbies.
        if(hobbyList != null && hobbyList.length > 0) {
            StringBuilder builder = new StringBuilder();

            for(int index = 0; index < hobbyList.length; ++index) {
                // Each entry gets a trailing comma, so {"a","b"} becomes "a,b,"; String.split in
                // applyPendingValues drops the trailing empty piece and gives back ["a","b"].
                builder.append(hobbyList[index]).append(",");
            }

            this.pendingValues.put("hobbies", builder.toString());
            this.requestSync();
        }

    }

    public void setJob(String value) {
        // Null values and values equal to the current one are skipped, so repeated calls do not
        // queue duplicate syncs; setJobTitle, setNickname and setSex use the same rule.
        if(value != null && !value.equals(this.job)) {
            this.pendingValues.put("job", value);
            this.requestSync();
        }

    }

    public void setJobTitle(String value) {
        if(value != null && !value.equals(this.jobTitle)) {
            this.pendingValues.put("job_title", value);
            this.requestSync();
        }

    }

    public void setNickname(String value) {
        if(value != null && !value.equals(this.nickname)) {
            this.pendingValues.put("nickname", value);
            this.requestSync();
        }

    }

    public void setSex(String value) {
        if(value != null && !value.equals(this.sex)) {
            this.pendingValues.put("sex", value);
            this.requestSync();
        }

    }

    public Map<String, String> getPendingValues() {
        // Returns the live map, not a copy, so changes made by the caller are applied on the next
        // confirmation.
        return this.pendingValues;
    }

    /**
     * Copies each queued value into its field by key, turning hobbies and concerns back into
     * arrays and birth_time back into a long, then empties the queue so the same edit is not
     * applied twice.
     */
    public ContentValues applyPendingValues() {
        ContentValues values = new ContentValues();
        if(!this.pendingValues.isEmpty()) {
            Iterator iterator = this.pendingValues.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if("nickname".equals(key)) {
                    this.nickname = this.pendingValues.get(key);
                }

                if("country".equals(key)) {
                    this.country = this.pendingValues.get(key);
                }

                if("province".equals(key)) {
                    this.province = this.pendingValues.get(key);
                }

                if("city".equals(key)) {
                    this.city = this.pendingValues.get(key);
                }

                if("postal".equals(key)) {
                    this.postal = this.pendingValues.get(key);
                }

                if("job".equals(key)) {
                    this.job = this.pendingValues.get(key);
                }

                if("hobbies".equals(key)) {
                    this.hobbies = this.pendingValues.get(key).split(",");
                }

                if("concerns".equals(key)) {
                    this.concerns = this.pendingValues.get(key).split(",");
                }

                if("sex".equals(key)) {
                    this.sex = this.pendingValues.get(key);
                }

                if("contact_phone".equals(key)) {
                    this.contactPhone = this.pendingValues.get(key);
                }

                if("contact_name".equals(key)) {
                    this.contactName = this.pendingValues.get(key);
                }

                if("birth_time".equals(key)) {
                    // Long.valueOf throws on a non-numeric string; setBirthTime always queues
                    // String.valueOf of a long, so that path round-trips.
                    this.birthTime = Long.valueOf(this.pendingValues.get(key)).longValue();
                }

                if("address".equals(key)) {
                    this.address = this.pendingValues.get(key);
                }

                if("job_title".equals(key)) {
                    this.jobTitle = this.pendingValues.get(key);
                }
            }

            this.pendingValues.clear();
        }

        return values;
    }

    public WpsAccount() {
        // Each construction resets the shared static defaults from WPSUrlMapController, so every
        // instance sees the latest mapping.
        defaultAccessId = WPSUrlMapController.getWPSAccessId();
        defaultSecretKey = WPSUrlMapController.getWPSSecretKey();
    }

    /**
     * Must run before contentUri or notifyUri is used, because both stay null until then; they are
     * built by adding "/wpsaccount" to the EmailContent base URIs.
     */
    public static void initUris() {
        contentUri = Uri.parse(EmailContent.CONTENT_URI + "/wpsaccount");
        notifyUri = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/wpsaccount");
        splashUri = Uri.parse("content://wpsaccount/load/splash");
    }

    @Override
    public ContentValues toContentValues() {
        // Keys match projection column names, except that has_ad is never written here.
        ContentValues values = new ContentValues();
        values.put("access_id", SignatureUtil.decrypt(this.accessId));
        values.put("secret_key", SignatureUtil.decrypt(this.secretKey));
        values.put("user_id", SignatureUtil.decrypt(String.valueOf(this.userId)));
        values.put("wps_sid", SignatureUtil.decrypt(this.wpsSid));
        values.put("nick_name", this.nickname);
        values.put("phonenumber", this.phoneNumber);
        values.put("address", this.address);
        values.put("sex", this.sex);
        values.put("picture", this.headLocalUri);
        values.put("login_mode", this.loginMode);
        values.put("total_space", Long.valueOf(this.totalSpace));
        values.put("used_space", Long.valueOf(this.usedSpace));
        values.put("available_space", Long.valueOf(this.availableSpace));
        values.put("experience", Integer.valueOf(this.memberInfo.experience));
        values.put("level", Integer.valueOf(this.memberInfo.level));
        values.put("privilege", this.privilege);
        values.put("wealth", Integer.valueOf(this.memberInfo.wealth));
        values.put("total_buy", Integer.valueOf(this.totalBuy));
        values.put("total_cost", Integer.valueOf(this.totalCost));
        values.put("head_token", this.headToken);
        values.put("name", this.lastName);
        values.put("member_id", Integer.valueOf(this.memberInfo.memberId));
        values.put("expire_time", Long.valueOf(this.memberInfo.expireTime));
        values.put("member", this.memberInfo.memberName);
        values.put("head_url", this.headPicUrl);
        if(this.headLocalUri != null) {
            values.put("picture", this.headLocalUri);
        }

        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        this.mId = cursor.getLong(0);
        // The four credential columns pass through SignatureUtil.decryptIfValid with a null
        // fallback before being stored in fields.
        this.accessId = SignatureUtil.decryptIfValid(cursor.getString(1), null);
        this.secretKey = SignatureUtil.decryptIfValid(cursor.getString(2), null);
        this.userId = Long.valueOf(SignatureUtil.decryptIfValid(cursor.getString(3), null)).longValue();
        this.wpsSid = SignatureUtil.decryptIfValid(cursor.getString(4), null);
        this.headLocalUri = cursor.getString(5);
        this.nickname = cursor.getString(6);
        this.phoneNumber = cursor.getString(7);
        this.address = cursor.getString(8);
        this.sex = cursor.getString(9);
        this.loginMode = cursor.getString(10);
        this.totalSpace = cursor.getLong(11);
        this.usedSpace = cursor.getLong(12);
        this.availableSpace = cursor.getLong(13);
        this.memberInfo.experience = cursor.getInt(14);
        this.memberInfo.level = cursor.getInt(15);
        this.privilege = cursor.getString(16);
        this.memberInfo.wealth = cursor.getInt(17);
        this.totalBuy = cursor.getInt(18);
        this.totalCost = cursor.getInt(19);
        this.headToken = cursor.getString(20);
        // A stored head token is unpacked again so uploadToken and uploadTokenExpires are back in
        // memory after a restart.
        if(!TextUtils.isEmpty(this.headToken)) {
            this.parseUploadToken();
        }

        this.lastName = cursor.getString(21);
        this.memberInfo.memberId = cursor.getInt(23);
        this.memberInfo.expireTime = cursor.getLong(24);
        this.memberInfo.memberName = cursor.getString(25);
        this.headPicUrl = cursor.getString(26);
    }

    /**
     * Expects headToken shaped like {"uptoken":{"token":...,"expires":...}}, the same string
     * updateHeadToken stores; on a parse error the stack trace is printed and the fields that were
     * not yet reached keep their old values.
     */
    public void parseUploadToken() {
        try {
            JSONObject upToken = (new JSONObject(this.headToken)).getJSONObject("uptoken");
            this.uploadToken = upToken.getString("token");
            this.uploadTokenExpires = upToken.getLong("expires");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every key is required and read in order, so a missing key throws after the earlier fields
     * have already been overwritten.
     */
    public void parseLogin(JSONObject object) throws JSONException {
        this.result = object.getString("result");
        this.accessId = object.getString("accessid");
        this.secretKey = object.getString("secretkey");
        this.userId = object.getLong("userid");
        this.wpsSid = object.getString("wps_sid");
        this.loginMode = object.getString("loginmode");
    }

    /**
     * The account is inserted, the statistics event logged and AccountManager2 notified only when
     * parseLogin succeeded; a JSON error stops all three.
     */
    public void handleLogin(JSONObject object) {
        try {
            this.parseLogin(object);
            WpsApiUtil.insertAccountAsync(EmailApplication.getInstance().getApplicationContext(), this);
            MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT01");
            AccountManager2.getInstance().onAccountChanged(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void updateHeadToken(JSONObject object) {
        try {
            // The whole response is kept as headToken so restore can rebuild the upload token from
            // the stored column later.
            this.headToken = object.toString();
            JSONObject upToken = object.getJSONObject("uptoken");
            this.uploadToken = upToken.getString("token");
            this.uploadTokenExpires = upToken.getLong("expires");
            ContentValues values = new ContentValues();
            values.put("head_token", this.headToken);
            // Only head_token is written; a missing uptoken throws before this point, leaving
            // headToken changed in memory but not stored.
            WpsApiUtil.updateAccountAsync(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void updateImageInfo(JSONObject object) {
        try {
            this.imageJson = object.toString();
            // imageinfo is read before key, so a response without imageinfo throws before imageKey
            // is set, while imageJson has already changed.
            String imageInfo = object.getString("imageinfo");
            this.imageKey = object.getString("key");
            long size = object.getLong("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void parsePersonInfo(JSONObject object) {
        // Fields are filled one by one from required keys, so the first missing key stops the rest
        // and earlier fields keep their new values.
        try {
            LogUtils.i("person_info", "person_json=" + object, new Object[0]);
            this.headPicUrl = object.getString("pic");
            this.nickname = object.getString("nickname");
            this.phoneNumber = object.getString("phonenumber");
            this.address = object.getString("address");
            this.sex = object.getString("sex");
            this.account = object.getString("account");
            this.city = object.getString("city");
            this.companyId = object.optLong("companyid");
            this.country = object.getString("country");
            this.departmentId = object.optLong("departmentid");
            this.departmentName = object.getString("departmentname");
            this.email = object.getString("email");
            this.firstName = object.getString("firstname");
            this.lastName = object.getString("lastname");
            this.postal = object.getString("postal");
            this.province = object.getString("province");
            this.regTime = object.optLong("regtime");
            // Login mode, job details, contact data, hobbies and concerns come from the nested
            // extends object and its profile object, not from the top level.
            JSONObject extendsObject = object.getJSONObject("extends");
            this.corpDept = extendsObject.optString("corp_dept");
            this.corpEmail = extendsObject.optString("corp_email");
            this.loginMode = extendsObject.getString("loginmode");
            JSONObject profile = extendsObject.getJSONObject("profile");
            this.jobTitle = profile.getString("job_title");
            this.job = profile.getString("job");
            this.birthTime = profile.optLong("birth_time");
            LogUtils.i("person_info", "birth_time=" + this.birthTime, new Object[0]);
            this.contactPhone = profile.getString("contact_phone");
            this.contactName = profile.getString("contact_name");
            this.profileAddress = profile.getString("address");
            this.lastUpdateTime = profile.optLong("last_update_time");
            JSONArray array = profile.getJSONArray("hobbies");
            this.hobbies = new String[array.length()];

            int index;
            for(index = 0; index < array.length(); ++index) {
                // Each JSON array element is turned into text with toString, so numbers and nested
                // values become strings too.
                this.hobbies[index] = array.get(index).toString();
            }

            array = profile.getJSONArray("concerns");
            this.concerns = new String[array.length()];

            for(index = 0; index < array.length(); ++index) {
                this.concerns[index] = array.get(index).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSON error, writing whatever the five fields hold at that moment,
        // which may mix old and new values.
        ContentValues values = new ContentValues();
        values.put("head_url", this.headPicUrl);
        values.put("nick_name", this.nickname);
        values.put("phonenumber", this.phoneNumber);
        values.put("address", this.address);
        values.put("sex", this.sex);
        WpsApiUtil.updateAccountAsync(values);
        // The avatar is fetched only when a picture URL is known; downloadIcon also receives
        // userId.
        if(!TextUtils.isEmpty(this.headPicUrl)) {
            WpsApiUtil.downloadIcon(this.headPicUrl, this.userId);
        }

    }

    public void parseDevices(JSONObject object) {
        // A null or empty object is ignored and the previous device list is kept.
        if(object != null && object.length() >= 1) {
            this.devicesJson = object.toString();

            try {
                JSONArray array = object.getJSONArray("devices");
                // The old list is cleared only after the devices array is found; an error on a
                // later element leaves only the devices parsed before it.
                this.devices.clear();

                for(int index = 0; index < array.length(); ++index) {
                    JSONObject deviceObject = (JSONObject)array.get(index);
                    WpsDeviceInfo device = new WpsDeviceInfo(deviceObject.toString());
                    this.devices.add(device);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void updateHeadPic(JSONObject object) {
        try {
            this.headPicUrl = object.getString("pic");
            ContentValues values = new ContentValues();
            values.put("head_url", this.headPicUrl);
            // Writes the current local picture path next to the new URL without changing it.
            values.put("picture", this.headLocalUri);
            WpsApiUtil.updateAccountAsync(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void updateSpace(JSONObject object) {
        try {
            // All three numbers are required; if any is missing nothing is written and the fields
            // read before it keep their new values.
            this.totalSpace = object.getLong("total");
            this.usedSpace = object.getLong("used");
            this.availableSpace = object.getLong("available");
            ContentValues values = new ContentValues();
            values.put("total_space", Long.valueOf(this.totalSpace));
            values.put("used_space", Long.valueOf(this.usedSpace));
            values.put("available_space", Long.valueOf(this.availableSpace));
            WpsApiUtil.updateAccountAsync(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleUpdateResult(JSONObject object) {
        try {
            String resultValue = object.getString("result");
            // Pending edits are applied only on "ok"; on any other result they stay queued for the
            // next sync.
            if(TextUtils.equals("ok", resultValue)) {
                this.applyPendingValues();
                // Only sex and nick_name are written to the local row; the other applied fields
                // change in memory only.
                ContentValues values = new ContentValues();
                values.put("sex", this.sex);
                values.put("nick_name", this.nickname);
                WpsApiUtil.updateAccountAsync(values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleLoginResult(JSONObject object) {
        try {
            String resultValue = object.getString("result");
            if("ok".equals(resultValue)) {
                // On a first login only the token is kept and no account row is created; the other
                // branch follows the same steps as handleLogin.
                if(object.getBoolean("firstlogin")) {
                    this.firstLoginToken = object.getString("token");
                } else {
                    this.parseLogin(object);
                    WpsApiUtil.insertAccountAsync(EmailApplication.getInstance().getApplicationContext(), this);
                    MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT01");
                    AccountManager2.getInstance().onAccountChanged(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isAnonymous() {
        // reset sets userId to 0, so a reset account counts as anonymous.
        return this.userId == 0L;
    }

    public boolean hasMembership() {
        // True if bit 0 or bit 1 of memberId is set, or if the bits above them equal 20.
        return this.hasFlagOne() ? true : (this.hasFlagTwo() ? true : this.isSpecialMember());
    }

    public boolean hasFlagTwo() {
        // Tests bit 1, which parseVipInfo sets when the vip object has vipId 1.
        return 2 == (this.memberInfo.memberId & 2);
    }

    public boolean isSpecialMember() {
        // Drops the two flag bits; the server memberId 20 stored by parseVipInfo gives 80 plus
        // flags (80 to 83), and all of these shift back to 20.
        return this.memberInfo.memberId >> 2 == 20;
    }

    public boolean hasFlagOne() {
        // Tests bit 0, which parseVipInfo sets when autorenew is true.
        return 1 == (this.memberInfo.memberId & 1);
    }

    public boolean isSuperMember() {
        // Compares the packed value with flags included, so a server memberId of 25 gives 100 and
        // qualifies, while 24 with both flags gives 99 and does not.
        return this.memberInfo.memberId >= 100;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WPSAccount{");
        builder.append("_id : " + this.mId + "'");
        builder.append("mAccount='").append(this.account).append('\'');
        builder.append(", mUserID=").append(this.userId);
        builder.append(", mHeaderLocalUri='").append(this.headLocalUri).append('\'');
        builder.append(", mPrivilege='").append(this.privilege).append('\'');
        builder.append(", mAddress='").append(this.address).append('\'');
        builder.append(", mLoginMode='").append(this.loginMode).append('\'');
        builder.append(", mNickName='").append(this.nickname).append('\'');
        builder.append(", mPhoneNumber='").append(this.phoneNumber).append('\'');
        builder.append(", mHeadPicRemoteUrl='").append(this.headPicUrl).append('\'');
        builder.append(", mSex='").append(this.sex).append('\'');
        builder.append(", mStatus='").append(this.status).append('\'');
        builder.append(", mFirstName='").append(this.firstName).append('\'');
        builder.append(", mLastName='").append(this.lastName).append('\'');
        builder.append(", mCity='").append(this.city).append('\'');
        builder.append(", mCompanyId=").append(this.companyId);
        builder.append(", mCountry='").append(this.country).append('\'');
        builder.append(", mDepartmentId=").append(this.departmentId);
        builder.append(", mDepartmentName='").append(this.departmentName).append('\'');
        builder.append(", mEmail='").append(this.email).append('\'');
        builder.append(", mPostal='").append(this.postal).append('\'');
        builder.append(", mProvince='").append(this.province).append('\'');
        builder.append(", mRegTime=").append(this.regTime);
        builder.append(", mRole=").append(Arrays.toString(this.roles));
        builder.append('}');
        return builder.toString();
    }

    public void addListener(WpsAccount.AccountListener listener) {
        // Duplicate registrations are ignored, so a listener is called at most once per
        // notification.
        synchronized(this) {
            if(!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

        }
    }

    public void removeListener(WpsAccount.AccountListener listener) {
        synchronized(this) {
            this.listeners.remove(listener);
        }
    }

    public void notifyListeners(int status) {
        synchronized(this) {
            // Callbacks run while the lock is held, so a listener that adds or removes listeners
            // from inside onAccountChanged would change the list during this iteration.
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                WpsAccount.AccountListener listener = (WpsAccount.AccountListener)iterator.next();
                listener.onAccountChanged(status);
            }

        }
    }

    public interface AccountListener {
        void onAccountChanged(int status);
    }

    public void updateAccountInfo(JSONObject object) {
        AccountNotifier.getInstance().notifyAccount(object);
    }

    /**
     * optInt gives 0 when total is missing; unlike setWealth this does not notify listeners, and
     * saveWealth skips storing 0.
     */
    public void updateWealth(JSONObject object) {
        this.memberInfo.wealth = object.optInt("total");
        this.saveWealth();
    }

    public List<WpsAccount.WealthDetail> getWealthDetails() {
        return this.wealthDetails;
    }

    public void clearWealthDetails() {
        this.wealthDetails.clear();
    }

    public void parseWealthDetails(JSONObject object) {
        // Cleared first, so a failed or empty response leaves an empty list instead of stale
        // records.
        this.wealthDetails.clear();

        try {
            JSONArray array = object.getJSONArray("data");
            if(array == null || array.length() == 0) {
                return;
            }

            for(int index = 0; index < array.length(); ++index) {
                JSONObject detailObject = (JSONObject)array.get(index);
                WpsAccount.WealthDetail detail = new WpsAccount.WealthDetail();
                detail.recordId = detailObject.optLong("id");
                detail.userId = detailObject.optLong("userid");
                detail.wealth = detailObject.optInt("wealth");
                // source and remark are required: a missing one stops the loop, logs the error and
                // leaves the records parsed so far in the list, unsorted.
                detail.source = detailObject.getString("source");
                detail.remark = detailObject.getString("remark");
                detail.createTime = detailObject.optLong("ctime");
                this.wealthDetails.add(detail);
            }

            if(this.wealthDetails.size() > 0) {
                // newest first
                Collections.sort(this.wealthDetails, new Comparator() {
                    @Override
                    public int compare(Object first, Object second) {
                        return this.compareByTime((WpsAccount.WealthDetail)first, (WpsAccount.WealthDetail)second);
                    }

                    private int compareByTime(WpsAccount.WealthDetail first, WpsAccount.WealthDetail second) {
                        // The newer time comes first, for example createTime 200 and 100 give 100,
                        // so the record at 200 sorts ahead.
                        return (int)(second.createTime - first.createTime);
                    }
                });
            }
        } catch (JSONException e) {
            LogUtils.e("WPSAccount", " error occurred when parse user wealth details", new Object[0]);
            return;
        }
    }

    public void parseVipInfo(JSONObject object) {
        // A response without a data object changes nothing, not even the stored member id.
        JSONObject data = object.optJSONObject("data");
        if(data != null) {
            boolean renew = data.optBoolean("autorenew");
            long serverTime = data.optLong("serverTime");
            int memberFlags = 0;
            // Cleared before rebuilding, so a response with no vip object leaves memberId at 0
            // even when autorenew is true.
            this.memberInfo.memberId = 0;
            if(renew) {
                // Only ever set to true here; a false autorenew leaves the earlier value.
                this.autoRenew = renew;
                ++memberFlags;
            }

            JSONObject vip = data.optJSONObject("vip");
            ContentValues values;
            if(vip != null) {
                if(vip.optInt("vipId") == 1) {
                    memberFlags += 2;
                }

                // Packs the flags as bit 0 for autorenew and bit 1 for vipId 1, with the server
                // memberId moved up two bits; autorenew true, vipId 1 and memberId 20 give 1 + 2 +
                // 80 = 83.
                memberFlags += vip.optInt("memberId") << 2;
                this.memberInfo.memberId = memberFlags;
                this.memberInfo.expireTime = vip.optLong("expireTime");
            }

            AccountManager2.getInstance().requestIfLoggedIn();
            // Writes membership along with identity and profile columns so the stored row matches
            // memory after a VIP refresh.
            values = new ContentValues();
            values.put("member_id", Integer.valueOf(this.memberInfo.memberId));
            values.put("member", this.memberInfo.memberName);
            values.put("expire_time", Long.valueOf(this.memberInfo.expireTime));
            values.put("user_id", SignatureUtil.decrypt(String.valueOf(this.userId)));
            values.put("nick_name", this.nickname);
            values.put("login_mode", this.loginMode);
            values.put("experience", Integer.valueOf(this.memberInfo.experience));
            values.put("level", Integer.valueOf(this.memberInfo.level));
            values.put("head_url", this.headPicUrl);
            WpsApiUtil.updateAccountAsync(values);
            if(!TextUtils.isEmpty(this.headPicUrl)) {
                WpsApiUtil.downloadIcon(this.headPicUrl, this.userId);
            }

            // Runs after the row update is queued; IntegralController is handed the application
            // context.
            IntegralController.checkAccountsAndSync(EmailApplication.getInstance().getApplicationContext());
        }

    }

    /**
     * Returns credentials, session tokens, membership, quota and cloud folder ids to their
     * logged-out values, and a fresh MemberInfo replaces the old one; phoneNumber, email, job,
     * devices, wealthDetails and listeners are left as they are.
     */
    public void reset() {
        this.mId = 0L;
        this.accessId = null;
        this.secretKey = null;
        this.userId = 0L;
        this.wpsSid = null;
        this.headLocalUri = null;
        this.nickname = null;
        this.memberInfo = new MemberInfo();
        this.address = null;
        this.sex = null;
        this.loginMode = null;
        this.totalSpace = 0L;
        this.usedSpace = 0L;
        this.availableSpace = 0L;
        this.privilege = null;
        this.totalBuy = 0;
        this.totalCost = 0;
        this.lastName = null;
        this.headPicUrl = null;
        this.headToken = null;
        this.imageJson = null;
        this.uploadToken = null;
        this.imageKey = null;
        this.uploadTokenExpires = 0L;
        this.uploadTokenExpiresValue = -1L;
        this.pendingTokenValue = -1L;
        // Set to null here although the field starts as an empty string, so readers should handle
        // both.
        this.firstLoginToken = null;
        this.bindId = null;
        this.bindToken = null;
        this.bindType = null;
        this.pendingValues.clear();
        this.autoRenew = false;
        this.archiveFolder = 0L;
        this.userGroupId = 0L;
        this.tempUserGroupId = 0L;
    }

    public void setBindInfo(String id, String token, String type) {
        this.bindId = id;
        this.bindToken = token;
        this.bindType = type;
    }

    public class MemberInfo {
        /**
         * Packed flag value built by parseVipInfo: bit 0 autorenew, bit 1 vipId 1, higher bits the
         * server memberId.
         */
        public int memberId;
        public String memberName;
        public long expireTime;
        public int experience;
        public int wealth;
        public int level;
    }

    /**
     * One wealth change record read by parseWealthDetails; createTime is the sort key, newest
     * first.
     */
    public class WealthDetail {
        public long recordId;
        public long userId;
        public int wealth;
        public String source;
        public String remark;
        public long createTime;
    }
}
