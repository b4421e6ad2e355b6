package com.velberia.email.activity.setup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velberia.email.provider.EmailDatabaseHelper;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/*
 * 自动给出域名提示（例输入 abc@q 弹出提示框  abc@qq.com abc@qqq.com 以便用户选择）
 * 1.找到本地匹配项（随便一个匹配） 2.作一次数据库查询 3.若数据不足，作网络查询
 * 
 */
public class AutoDomainPrompt {
    /**
     * Caps how many distinct prefixes mDBCache may hold; once reached, an uncached prefix gets
     * null without any query.
     */
    public static int MAX_SEACHER_DB_TIMES = 50;// 最大数据库查用次数
    /**
     * Caps mNetCache entries, in-flight null placeholders included; beyond it no new network
     * request is sent.
     */
    public static int MAX_SEACHER_NET_TIMES = 24;// 最大网络查询次数
    /**
     * Serves as the suggestion list cap, the SQL row limit and the "size" sent to the server, so a
     * cached list of this length may be truncated.
     */
    public static int MAX_DATA_SIZE = 20;// 最大提示数据数量（去掉)
    /**
     * A key mapped to null marks a request still in flight, and an empty list marks a reply with
     * nothing usable.
     */
    private HashMap<String, ArrayList<String>> mNetCache;// 网络查询缓存
    private HashMap<String, ArrayList<String>> mDBCache;// 数据库查询缓存
    private GetNetPromptHandler mGetNetPromptHandler;
    private Handler mMainThreadHandler;
    private SQLiteDatabase mDb;
    private Context mContext;
    private RequestDomainPromptCallback mCallBack;

    /**
     * doPrompt gets full addresses built synchronously, and doDelayPrompt gets bare domains for a
     * prefix that the caller must combine with the name itself.
     */
    public interface RequestDomainPromptCallback {
        public void doPrompt(ArrayList<String> mDomainPrompt);

        public void doDelayPrompt(String key, ArrayList<String> data);
    }

    public AutoDomainPrompt(Context context, RequestDomainPromptCallback callBack) {
        mContext = context;
        mCallBack = callBack;
        mDBCache = new HashMap<String, ArrayList<String>>();
        mNetCache = new HashMap<String, ArrayList<String>>();
        // Bound to the looper of the constructing thread, and replaces the null in-flight
        // placeholder with the network result before forwarding it.
        mMainThreadHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                MyMsg obj = (MyMsg) msg.obj;
                mNetCache.put(obj.key, obj.value);
                mCallBack.doDelayPrompt(obj.key, obj.value);
            };
        };

    }

    /**
     * Each part is created only when absent, so repeated calls reuse the same worker and database.
     */
    public void startGetPrompt() {
        // 网络查询线程准备
        if (mGetNetPromptHandler == null) {
            HandlerThread ht = new HandlerThread("getNetPromptThread");
            ht.start();
            mGetNetPromptHandler = new GetNetPromptHandler(ht.getLooper());
        }
        // 打开数据库
        if (mDb == null) {
            EmailDatabaseHelper dataBaseHelper = EmailDatabaseHelper.getInstance(mContext);
            dataBaseHelper.prepareDatabase();
            mDb = dataBaseHelper.getReadableDatabase();
        }

    }

    /**
     * Quitting the looper drops queued requests, leaving their keys null in mNetCache, and the
     * pruning below removes them.
     */
    public void endGetPrompt() {
        // 网络查询线程销毁
        if (mGetNetPromptHandler != null) {
            mGetNetPromptHandler.getLooper().quit();
        }
        mGetNetPromptHandler = null;
        // 关闭数据库
        if (mDb != null) {
            mDb.close();
        }
        mDb = null;
        // 清除一些无效的数据
        // 1.删除 非单个字母的查询内容
        ArrayList<String> preDelKey = new ArrayList<String>();
        // Only single-character keys holding a full list survive: with MAX_DATA_SIZE 20, "q" with
        // 20 domains stays, while "q" with 5 or any "qq" is removed.
        for (String key : mDBCache.keySet()) {
            if (key.length() > 1) {
                preDelKey.add(key);
            } else {
                ArrayList<String> temList = mDBCache.get(key);
                // 1.1记录查询结果没有逢满
                if (temList == null || temList.size() < MAX_DATA_SIZE) {
                    preDelKey.add(key);
                }
            }

        }

        // Removal waits until iteration ends, because removing from a HashMap during its keySet
        // loop throws ConcurrentModificationException.
        for (String key : preDelKey) {
            mDBCache.remove(key);
        }
        preDelKey.clear();

        for (String key : mNetCache.keySet()) {
            ArrayList<String> temList = mNetCache.get(key);
            // 1.1记录查询超时的
            if (temList == null || temList.size() == 0) {
                preDelKey.add(key);
            }

        }

        for (String key : preDelKey) {
            mNetCache.remove(key);
        }

    }

    /**
     * The database query runs on the calling thread, and network results, if any are needed, come
     * later through doDelayPrompt.
     */
    public void requestPrompt(String text, HashSet<String> mOthSysAccount) {
        ArrayList<String> promptList = getPromptData(text, mOthSysAccount);
        mCallBack.doPrompt(promptList);
    }

    private ArrayList<String> getPromptData(String text, HashSet<String> mOthSysAccount) {
        ArrayList<String> dataList = new ArrayList<String>();
        if (!TextUtils.isEmpty(text)) {
            // 1.先找自带提示项
            for (String account : mOthSysAccount) {
                // Requires strictly longer accounts, so text equal to an account does not suggest
                // itself; mOthSysAccount must be non-null.
                if (account.length() > text.length() && account.startsWith(text)) {
                    dataList.add(account);
                }
            }
            if (dataList.size() < MAX_DATA_SIZE) {
                String name = text;
                String partDomain = "";
                int pos = text.lastIndexOf("@");
                if (pos >= 0) {
                    name = text.substring(0, pos);
                    partDomain = text.substring(pos + 1);

                }

                // 2.数据库查询
                ArrayList<String> dbDataList = getDBData(partDomain);
                if (dbDataList != null) {
                    distinctMerge(dataList, dbDataList, name, partDomain);
                }

                // 3.再从网络拿数据
                if (dataList.size() < MAX_DATA_SIZE && partDomain.length() > 0) {
                    // On a first lookup this returns null because the request is asynchronous.
                    ArrayList<String> netDataList = getNetData(partDomain);
                    if (netDataList != null) {
                        distinctMerge(dataList, netDataList, name, partDomain);
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Example: for "qq" with cached "q" holding 5 domains, only those starting with "qq" are kept
     * and cached without a query. If "q" is uncached or empty, null is returned and nothing is
     * cached, so a later call checks again. Only a full "q" list forces a real query, because it
     * may have cut off matching rows.
     */
    private ArrayList<String> getDBData(String partDomain) {
        ArrayList<String> curCache = null;
        if (mDBCache.containsKey(partDomain)) {
            curCache = mDBCache.get(partDomain);
        } else {
            if (mDBCache.size() >= MAX_SEACHER_DB_TIMES) {
                return null;
            }

            if (partDomain.length() > 1) {
                int end = partDomain.length() - 1;
                String preKey = partDomain.substring(0, end);
                if (!mDBCache.containsKey(preKey)) {
                    // 前缀词为进行过数据库查询
                    return null;
                }
                ArrayList<String> preCache = mDBCache.get(preKey);
                if (preCache == null || preCache.size() == 0) {
                    return null;
                } else if (preCache.size() < MAX_DATA_SIZE) {
                    curCache = new ArrayList<String>();
                    for (String tem : preCache) {
                        if (tem.length() >= partDomain.length() && tem.startsWith(partDomain)) {
                            curCache.add(tem);
                        }
                    }

                    mDBCache.put(partDomain, curCache);
                    return curCache;
                }

            }

            curCache = new ArrayList<String>();

            // Runs a distinct query sorted by "num" descending and returns at most MAX_DATA_SIZE
            // rows of domains that start with partDomain.
            Cursor cursor = mDb.query(true, "domain_prompt_list",
                    new String[] {
                        "domain"
                    }, "domain like ?",
                    new String[] {
                        partDomain + "%"
                    },
                    null, null, "num desc", String.valueOf(MAX_DATA_SIZE),
                    null);

            int index = cursor.getColumnIndex("domain");

            while (cursor.moveToNext()) {
                String domain = cursor.getString(index);
                curCache.add(domain);
            }
            if (cursor != null) {
                cursor.close();
            }
            mDBCache.put(partDomain, curCache);
        }

        return curCache;
    }

    /**
     * Returns null whenever a request is sent or deferred, and a list only when it is cached or
     * can be derived from a finished prefix.
     */
    private ArrayList<String> getNetData(String partDomain) {
        ArrayList<String> list = null;
        if (mNetCache.containsKey(partDomain)) {
            list = mNetCache.get(partDomain);
        } else {

            if (mNetCache.size() >= MAX_SEACHER_NET_TIMES) {
                return null;
            }
            // The caller passes only non-empty keys, so a one-character key has preKey "", which
            // is never cached, and it always goes to the network.
            String preKey = partDomain.substring(0, partDomain.length() - 1);
            if (!mNetCache.containsKey(preKey)) {
                // 前缀词为进行过网络查询
                requestNetPrompt(partDomain);
            } else {
                ArrayList<String> preCache = mNetCache.get(preKey);
                // containsKey with a null value means the prefix is still loading, so one check is
                // scheduled after 300 ms instead of sending a duplicate request.
                if (preCache == null) {
                    // 前缀正在查询 0.3S后等待结果
                    mMainThreadHandler.postDelayed(new WaitPreNetReqRunnable(preKey, partDomain),
                            300);
                } else if (preCache.size() >= MAX_DATA_SIZE) {
                    requestNetPrompt(partDomain);
                } else {
                    ArrayList<String> curCache = new ArrayList<String>();
                    for (String tem : preCache) {
                        if (tem.length() >= partDomain.length() && tem.startsWith(partDomain)) {
                            curCache.add(tem);
                        }
                    }
                    mNetCache.put(partDomain, curCache);
                    list = curCache;
                }
            }
        }
        return list;
    }

    private void requestNetPrompt(String key) {
        if (mGetNetPromptHandler != null) {
            // The placeholder is stored before sending, so later keys see the prefix as in flight;
            // without a worker, nothing is cached or sent.
            mNetCache.put(key, null);
            Message msg = Message.obtain();
            msg.obj = key;
            mGetNetPromptHandler.sendMessage(msg);
        }

    }

    /*
     * 刷新（去重） 由于网络数据不进行净化，去掉没用的数据
     */
    private static void distinctMerge(ArrayList<String> targetList,
            ArrayList<String> sourceList, String name, String partDomain) {
        HashSet<String> temSet = new HashSet<String>(targetList);
        // net or db data
        for (String domain : sourceList) {
            // Drops network entries that do not start with the typed part, because the server
            // reply is not filtered.
            if (!domain.startsWith(partDomain)) {
                continue;
            }
            String candidate = name + "@" + domain;
            if (temSet.contains(candidate)) {
                continue;
            }
            targetList.add(candidate);
            // The cap is checked after each add, so merging stops once the list holds exactly
            // MAX_DATA_SIZE entries.
            if (targetList.size() >= MAX_DATA_SIZE) {
                break;
            }
        }
    }

    /**
     * Checks once only: if the prefix is still null when it runs, nothing happens and curKey stays
     * uncached, so a later requestPrompt tries again.
     */
    private class WaitPreNetReqRunnable implements Runnable {
        private String preKey;
        private String curKey;

        public WaitPreNetReqRunnable(String pkey, String key) {
            preKey = pkey;
            curKey = key;
        }

        @Override
        public void run() {
            ArrayList<String> preCache = mNetCache.get(preKey);
            if (preCache != null) {
                if (preCache.size() >= MAX_DATA_SIZE) {
                    requestNetPrompt(curKey);
                } else {
                    ArrayList<String> curCache = new ArrayList<String>();
                    for (String tem : preCache) {
                        if (tem.startsWith(curKey)) {
                            curCache.add(tem);
                        }
                    }

                    mNetCache.put(curKey, curCache);
                    // 由于key值进行了缓存网络调用，所以所有等待key值的结果都在这里传递
                    mCallBack.doDelayPrompt(curKey, curCache);
                }
            }

        }
    }

    /**
     * Runs on the worker looper and performs the HTTP POST, which blocks, away from the thread
     * that owns the caches.
     */
    private class GetNetPromptHandler extends Handler {

        public GetNetPromptHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String partDomain = (String) msg.obj;
            ArrayList<String> list = getDataFromNet(partDomain);
            MyMsg obj = new MyMsg();
            obj.key = partDomain;
            obj.value = list;
            Message m = Message.obtain();
            m.obj = obj;
            // Results go back through the main handler, so mNetCache, a plain HashMap, is written
            // only on that one thread.
            mMainThreadHandler.sendMessage(m);
        }

        private ArrayList<String> getDataFromNet(String partDomain) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("word", partDomain));
            params.add(new BasicNameValuePair("size", String.valueOf(MAX_DATA_SIZE)));
            String url = URLMap.getDomainPromptUrl(mContext);
            String strJson = KingsoftHttpUtils.getInstance(mContext.getApplicationContext())
                    .sentHttpPostRequestV2(url, params);
            return parseJson(strJson);
        }

        /**
         * Expects a JSON array of strings; on any exception, it returns the entries parsed so far,
         * and an empty result is later pruned by endGetPrompt.
         */
        private ArrayList<String> parseJson(String json) {
            ArrayList<String> retList = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    retList.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retList;
        }

    }

    /**
     * Carries a prefix and its network result from the worker thread to mMainThreadHandler.
     */
    private class MyMsg {
        public String key;
        public ArrayList<String> value;
    }

}
