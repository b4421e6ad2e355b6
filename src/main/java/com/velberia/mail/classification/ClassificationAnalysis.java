/*
 * Assigns an email subject to a category code. It counts case-insensitive keyword matches for each
 * category and picks the category with the highest hit count. Categories and keywords come from a
 * JSON document that is cached on disk and re-fetched on a background thread in three cases: the
 * last sync is more than a day old, the cache is empty or unreadable, or update() is called. Data
 * loads lazily: the first analysis that finds the timestamp at or below zero reads the cache.
 * Network replacement and scoring both lock the shared AllClass object, so a sync cannot swap the
 * data while a subject is being scored.
 */
package com.velberia.mail.classification;

import android.content.Context;
import android.util.Log;

import com.velberia.mail.classification.Utils.CacheUtils;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.classification.Utils.LogUtils;
import com.velberia.mail.classification.model.AllClass;
import com.velberia.mail.classification.model.ClassEntity;
import com.velberia.mail.classification.model.ClassInfo;
import com.velberia.mail.classification.model.ClassKeyEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationAnalysis {

    private static String BaseUrl = "https://api.classification.example/api/v2";
    private static final String GET_Classification = "/email/classification/sync";
    private static String TAG = "Classification_Analysis";
    private static ClassificationAnalysis mInstance;
    private String dataClassFileName = "classData";
    private String dataClassConfigFile = "classDataConfig";
    private AllClass allClass = null;//所有的分类及关键字完整信息
    private String classAllJson;
    private long timeStampFromNet = 0;
    private long timeStamplocal = 0;
    /**
     * Wall-clock time of the last sync that got a non-error response; it is saved in the config
     * file so the daily check carries across restarts.
     */
    private long lastUpdateMillis = 0;
    private long intervalTime = 1000 * 60 * 60 * 24; //毫秒单位，一天
    /**
     * Same value as the code given to the fallback category built in getDefaultClass.
     */
    private static Integer notFindClass = 4;//无法分类的分类号

    /**
     * Only lastUpdateMillis is restored here; category data is not loaded until init() or the
     * first analysis. The null check always holds because loadConfigFile never assigns allClass.
     */
    private ClassificationAnalysis(Context context) {
        this.mContext = context;
        loadConfigFile();
        if (allClass == null)
            allClass = new AllClass();
    }

    /**
     * Lazily created singleton; the context passed on the first call is kept for every later call.
     */
    public static ClassificationAnalysis getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ClassificationAnalysis(context);

        return mInstance;

    }

    private AllClass getAllClass(){
        return this.allClass;

    }

    private void loadClassificationFromLocal(){
        try {
            List<String> classList = CacheUtils.readJson(mContext, dataClassFileName);
            if (classList.size() > 0) {
                classAllJson = classList.get(0);
                // A result containing "-ERR:" counts as a failure and is only logged; allClass
                // keeps whatever it held and no sync is started.
                if (classAllJson.indexOf("-ERR:") > -1) {
                    LogUtils.e(TAG, "loadClassificationFromLocal readJson Exception" + classAllJson);
                } else {
                    JSONObject jsonObject = new JSONObject(classAllJson);
                    // The stored timestamp is set before parsing, so later network syncs compare
                    // against the cached version.
                    timeStamplocal = jsonObject.getLong("timeStamp");
                    allClass.setTimeStamp(timeStamplocal);
                    generateObjectData(jsonObject);
                }
            } else {
                // With no cache, the data is emptied and a download starts in the background; the
                // current caller sees no loaded categories.
                allClass.clear();
                //如果本地已经不再存在缓存，则走同步下载机制
                syncClassificationFromNetByThread();
            }

        } catch (Exception ex) {
            // Any failure, such as bad JSON or a missing field, discards partly parsed data and
            // triggers a fresh download.
            LogUtils.e(TAG, "loadClassificationFromLocal parseObject Exception" + ex.getMessage());
            allClass.clear();
            //如果本地不缓存，则走同步下载机制
            syncClassificationFromNetByThread();
        }
    }

    private void syncClassificationFromNet() {
        try {
            String url = BaseUrl + GET_Classification;
            KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Sends the timestamp of the data currently held, which is 0 or less when nothing is
            // loaded.
            params.add(new BasicNameValuePair("lastTime", String.valueOf(allClass.getTimeStamp())));

            classAllJson = httpUtils.sendHttpGetRequest(url, params);
            if (classAllJson.indexOf("-ERR:") > -1) {
                LogUtils.e(TAG, "syncClassificationFromNet GetRequest Exception" + classAllJson);
            } else {
                JSONObject jsonObject = new JSONObject(classAllJson);
                timeStampFromNet = jsonObject.getLong("timeStamp");
                synchronized (allClass) {
                    // Only a strictly newer server timestamp replaces the data; an equal or older
                    // one leaves it as it is but still advances lastUpdateMillis below.
                    if (allClass.getTimeStamp() < timeStampFromNet) {
                        allClass.clear();
                        allClass.setTimeStamp(timeStampFromNet);
                        generateObjectData(jsonObject);
                        // The cache is written only after a successful parse, so the file holds
                        // the raw JSON that matches allClass.
                        saveClassificationToLocal();
                    }
                }
                // Stamped even when nothing was replaced, so timingUpdate waits another full day.
                lastUpdateMillis = System.currentTimeMillis();
                saveConfigFile();
            }
        } catch (Exception ex) {
            // A failed request or parse clears the categories under the lock; lastUpdateMillis is
            // not advanced, so the next analysis retries once the interval has passed.
            synchronized (allClass) {
                allClass.clear();
            }
            LogUtils.e(TAG, "syncClassificationFromNet parseObject Exception" + ex.getMessage());
        }
    }

    /**
     * Each call starts a new thread and returns at once; results appear in allClass only after the
     * thread finishes.
     */
    private void syncClassificationFromNetByThread() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                syncClassificationFromNet();
            }
        });
        th.start();
    }

    Context mContext;

    /**
     * Expects emailClassificationDetailResultList, whose items each hold emailClassificationBvo
     * {code, name} and emailClassificationKeysBvoList [{id, name, weight}]. Any missing field
     * throws, and the exception reaches the caller's catch block.
     */
    private void generateObjectData(JSONObject jsonObject) throws Exception{
        JSONArray classDetailArray = jsonObject.getJSONArray("emailClassificationDetailResultList");
        for (int i = 0; i < classDetailArray.length(); i++) {
            JSONObject classInfoJson = (JSONObject) classDetailArray.get(i);
            ClassInfo classInfo = new ClassInfo();
            JSONObject classBaseInfo = classInfoJson.getJSONObject("emailClassificationBvo");
            Integer code = classBaseInfo.getInt("code");
            String name = classBaseInfo.getString("name");
            ClassEntity classEntity = new ClassEntity();
            classEntity.setName(name);
            classEntity.setCode(code);
            classInfo.setClassEntity(classEntity);

            JSONArray classKeysArray = classInfoJson.getJSONArray("emailClassificationKeysBvoList");
            for (int j = 0; j < classKeysArray.length(); j++) {
                JSONObject keyInfo = (JSONObject) classKeysArray.get(j);

                long idKey = keyInfo.getLong("id");
                String nameKey = keyInfo.getString("name");
                Integer weight = keyInfo.getInt("weight");
                //保存至数据结构
                ClassKeyEntity classKey = new ClassKeyEntity();
                classKey.setName(nameKey);
                classKey.setWeight(weight);
                classKey.setId(idKey);
                classInfo.getKeyList().add(classKey);
            }
            // Categories are appended, not replaced, so callers clear allClass first when swapping
            // in new data.
            allClass.getClassAllInfos().add(classInfo);
        }
    }

    /**
     * If the file is absent or unreadable, lastUpdateMillis stays 0, so the first timingUpdate
     * starts a sync.
     */
    private void loadConfigFile(){
        try {
            List<String> classList = CacheUtils.readJson(mContext, dataClassConfigFile);
            if (classList.size() > 0) {
                String classConfigJson = classList.get(0);
                JSONObject jsonObject = new JSONObject(classConfigJson);
                this.lastUpdateMillis = jsonObject.getLong("lastUpdateMillis");

            }

        } catch (Exception ex) {
            Log.e(TAG, "loadConfigFile parseObject Exception" + ex.getMessage());
        }
    }

    private void saveConfigFile(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastUpdateMillis", lastUpdateMillis);
            String configJson = jsonObject.toString();
            //写到文件
            CacheUtils.writeJson(mContext, configJson, dataClassConfigFile, false);
        } catch (Exception ex) {
            Log.e(TAG, "saveConfigFile parseObject Exception" + ex.getMessage());
        }
    }

    private void saveClassificationToLocal(){
        CacheUtils.writeJson(mContext, classAllJson, dataClassFileName, false);
    }

    /**
     * Starts from the fallback category and switches only on a strictly greater hit count. Ties
     * therefore keep the earlier choice, and a subject with no hits returns the fallback code.
     */
    private Integer findClassification() {
        ClassInfo selClassInfo = getDefaultClass();
        if (selClassInfo == null)
            return notFindClass;
        Log.i(TAG, "---default-class:" + selClassInfo.getClassEntity().getName() +
                        " code:" + selClassInfo.getClassEntity().getCode() +" hitcounts:" + selClassInfo.getHitCounts() + "----"
        );
        for (ClassInfo classInfo : allClass.getClassAllInfos()) {
            Log.i(TAG, "----class:" + classInfo.getClassEntity().getName() +
                    " code:" + classInfo.getClassEntity().getCode() + " hitcounts:" + classInfo.getHitCounts()+ "----");
            if (classInfo.getHitCounts() > selClassInfo.getHitCounts())
                selClassInfo = classInfo;
        }
        return selClassInfo.getClassEntity().getCode();
    }

    /**
     * Finds the category named "其他信息"; if none exists, one with code 4 and no keywords is appended
     * to the shared list so later calls find it.
     */
    private ClassInfo getDefaultClass() {
        for (ClassInfo classInfo : allClass.getClassAllInfos()) {
            if (classInfo.getClassEntity().getName().equals("其他信息")) {
                return classInfo;
            }
        }
        ClassInfo classInfoQTXX = new ClassInfo();
        ClassEntity classEntityQTXX = new ClassEntity();
        classEntityQTXX.setName("其他信息");
        classEntityQTXX.setCode(4);
        classInfoQTXX.setClassEntity(classEntityQTXX);
        allClass.getClassAllInfos().add(classInfoQTXX);
        return classInfoQTXX;
    }

    /**
     * Counts non-overlapping, case-insensitive matches by cutting the content just past each
     * match. Example: key "ab" in "xABab" matches at 1, leaving "ab", then at 0, leaving "", so
     * the result is 2. Key "aa" in "aaa" gives 1.
     */
    private Integer countToken(String key, String content) {
        Integer count = 0;
        while (content.toLowerCase().indexOf(key.toLowerCase()) != -1) {
            count++;
            content = content.substring(content.toLowerCase().indexOf(key.toLowerCase()) + key.length());
        }
        return count;
    }

    /**
     * Example: with lastUpdateMillis 0 the gap far exceeds 86,400,000 ms, so a sync starts. It
     * runs in the background, so the current analysis uses the data already held.
     */
    private void timingUpdate(){
        long nowMillis = System.currentTimeMillis();
        if ((nowMillis - this.lastUpdateMillis) > this.intervalTime) {
            syncClassificationFromNetByThread();
        }
    }

    /**
     * Runs the daily check, loads the cache if no data has a timestamp yet, scores every keyword
     * against the subject, then returns the winning category code.
     */
    public Integer analysisClassification(String subject) {
        timingUpdate();
        Integer integer;
        if (allClass == null || allClass.getClassAllInfos() == null)
            integer = notFindClass;
        else synchronized (allClass) {
            if (allClass.getTimeStamp() <= 0)
                loadClassificationFromLocal();

            for (ClassInfo classInfo : allClass.getClassAllInfos()) {
                if (classInfo.getKeyList() != null)
                    for (ClassKeyEntity classKeyEntity : classInfo.getKeyList()) {
                        // Reset first so the counts reflect only this subject, not earlier calls.
                        classKeyEntity.setHitCounts(0);
                        Integer hitCount = countToken(classKeyEntity.getName(), subject);
                        //累加此关键字在主题中的命中次数
                        classKeyEntity.AddHitCount(hitCount);
                    }
            }
            //挑筛选出最大的分类
            integer = findClassification();
        }
        return integer;
    }

    /**
     * Loads the cache ahead of time so the first analysis does not have to.
     */
    public void init() {
        loadClassificationFromLocal();
    }

    /**
     * Forces a background sync regardless of the daily interval; the server timestamp still
     * decides whether the data is replaced.
     */
    public void update() {
        syncClassificationFromNetByThread();
    }

    public String getVersion(){
        return  "1.7.8";
    }
}
