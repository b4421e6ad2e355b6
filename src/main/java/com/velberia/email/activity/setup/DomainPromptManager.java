/*
 * Produces email address completions while the user types. requestPrompt first takes caller
 * suggestions that extend the input. It then joins the text before the last @ with domain names
 * from two caches: domainCache, filled from the domain_prompt_list table, and missCache, filled by
 * network lookups run on a HandlerThread. Network results reach uiHandler, which stores them and
 * calls doDelayPrompt, so local prompts arrive at once and remote ones later. ensureReady must run
 * before prompts are requested, since it opens the database and starts the thread; release undoes
 * both and trims the caches.
 */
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
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class DomainPromptManager {
    /**
     * 提示数量
     */
    public static int MAX_PROMPT_COUNT = 20;

    /**
     * 数据库提示缓存数量
     */
    public static int MAX_CACHE_SIZE = 50;

    /**
     * 错略命中缓存数量，也是以后台返回的数据为基础
     */
    public static int MAX_MISS_CACHE_SIZE = 24;

    /**
     * Opened by ensureReady and closed by release; lookupDomains queries it without a null check.
     */
    private SQLiteDatabase database;

    private Context context;
    private PromptCallback callback;

    /**
     * 数据库查询结果的内存缓存
     */
    private HashMap<String, ArrayList<String>> domainCache;

    /**
     * 网络返回结果的内存缓存，值为NULL表示请求尚未返回
     */
    private HashMap<String, ArrayList<String>> missCache;

    /**
     * 网络提示请求
     */
    private PromptFetchHandler fetchHandler;

    /**
     * UI提示消息
     */
    private Handler uiHandler;

    /**
     * 初始化缓存
     */
    public DomainPromptManager(Context context, PromptCallback callback) {
        this.context = context;
        this.callback = callback;
        domainCache = new HashMap<String, ArrayList<String>>();
        missCache = new HashMap<String, ArrayList<String>>();
        // new Handler() binds to the constructing thread's Looper, so network results and delayed
        // runnables run on that thread, and the constructor needs a thread with a Looper.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PromptResult obj = (PromptResult) msg.obj;
                // Replaces the null placeholder left by requestRemote, so later lookups for this
                // prefix get the list.
                missCache.put(obj.domain, obj.prompts);
                DomainPromptManager.this.callback.doDelayPrompt(obj.domain, obj.prompts);
            }
        };

    }

    /**
     * 初始化远程提示线程和数据库
     */
    public void ensureReady() {
        // The thread is created once and reused until release quits it.
        if (fetchHandler == null) {
            HandlerThread handlerThread = new HandlerThread("getNetPromptThread");
            handlerThread.start();
            fetchHandler = new PromptFetchHandler(handlerThread.getLooper());
        }

        // Reopens the database if release closed it.
        if (database == null || !database.isOpen()) {
            EmailDatabaseHelper emailDatabaseHelper = EmailDatabaseHelper.getInstance(context);
            emailDatabaseHelper.prepareDatabase();
            database = emailDatabaseHelper.getReadableDatabase();
        }

    }

    /**
     * 清空内存缓存和退出线程
     */
    public void release() {
        if (fetchHandler != null) {
            // Quitting the looper drops queued requests, so their placeholders would stay null;
            // the missCache cleanup below removes them.
            fetchHandler.getLooper().quit();
        }
        fetchHandler = null;

        if (database != null) {
            database.close();
        }
        database = null;

        ArrayList<String> keys = new ArrayList<String>();
        // 清空前一次的输入缓存，只保留单个字符且结果已满的项
        for (String str : domainCache.keySet()) {
            // For example "e" holding 20 domains stays, "q" holding 3 is removed, and every
            // multi-character key such as "ex" is removed.
            if (str.length() > 1) {
                keys.add(str);
            } else {
                ArrayList<String> list = domainCache.get(str);
                if (list == null || list.size() < MAX_PROMPT_COUNT) {
                    keys.add(str);
                }
            }
        }
        for (String key : keys) {
            domainCache.remove(key);
        }

        keys.clear();
        // 对命中失败的进行清除
        for (String str : missCache.keySet()) {
            ArrayList<String> list = missCache.get(str);
            // Removes pending (null) and empty network entries, so the next session asks the
            // server again; non-empty lists are kept.
            if (list == null || list.size() <= 0) {
                keys.add(str);
            }
        }
        for (String key : keys) {
            missCache.remove(key);
        }

    }

    /**
     * 获取当前输入的提示列表并回调
     */
    public void requestPrompt(String domain, HashSet<String> suggestion) {
        // 构建主要提示列表
        ArrayList<String> prompts = buildPrompts(domain, suggestion);
        // 做一次回调
        callback.doPrompt(prompts);
    }

    /**
     * 通过当前输入字符，获取内存缓存中的提示列表，最高只有3层
     */
    private ArrayList<String> buildPrompts(String domain, HashSet<String> suggestion) {
        // 最外层结果
        ArrayList<String> result = new ArrayList<String>();
        // An empty input yields an empty list.
        if (!TextUtils.isEmpty(domain)) {
            for (String str : suggestion) {
                // Caller suggestions are taken only when strictly longer than the input and
                // starting with it, and they are not capped at MAX_PROMPT_COUNT.
                if (str.length() > domain.length() && str.startsWith(domain)) {
                    result.add(str);
                }
            }
            if (result.size() < MAX_PROMPT_COUNT) {
                String domainPart = "";
                // The input splits at the last @, so "jo@ex" gives domain "jo" and domainPart
                // "ex". With no @, domainPart stays "" and lookupDomains("") returns the top
                // database domains, so "jo" is offered as jo@ followed by each of them.
                int atIndex = domain.lastIndexOf("@");
                if (atIndex >= 0) {
                    domainPart = domain.substring(atIndex + 1);
                    domain = domain.substring(0, atIndex);
                }

                // 在内存中的缓存提示第一层的取值，这里是空@xxx.com
                ArrayList<String> memoryResult = lookupDomains(domainPart);
                if (memoryResult != null) {
                    appendDomainSuffixes(result, memoryResult, domain, domainPart);
                }
                // 数量不够时才继续查询
                if (result.size() < MAX_PROMPT_COUNT && domainPart.length() > 0) {
                    // 网络返回的缓存，第2,3层
                    ArrayList<String> missResult = lookupDelayed(domainPart);
                    // The network caches are read only when there is text after the @ and the list
                    // is still short. A null here means the prefix is pending or cannot be derived
                    // yet.
                    if (missResult != null) {
                        appendDomainSuffixes(result, missResult, domain, domainPart);
                    }
                }
            }
        }
        return result;
    }

    /**
     * level 1 第一层取值，来自数据库
     */
    private ArrayList<String> lookupDomains(String text) {
        // Returns null when nothing can be given yet; any non-null result is stored in
        // domainCache.
        ArrayList<String> result = null;

        if (domainCache.containsKey(text)) {
            // 直接取缓存中的值
            result = domainCache.get(text);
        } else if (domainCache.size() < MAX_CACHE_SIZE) {
            // Once the cache holds MAX_CACHE_SIZE keys, an uncached prefix returns null with no
            // query. A longer prefix is derived from the prefix one character shorter. If that
            // prefix was never cached or was empty, null is returned and nothing is queried.
            if (text.length() > 1) {
                // Level 2 上一个字符查询的结果列表，进行筛选
                String prev = text.substring(0, text.length() - 1);
                if (!domainCache.containsKey(prev)) {
                    // 上一个字符没有缓存，不再查询
                    return result;
                }
                ArrayList<String> prevResult = domainCache.get(prev);
                if (prevResult == null || prevResult.size() == 0) {
                    // 如果上一次结果为空，这次结果也为空，直接返回即可
                    return result;
                }

                // A short list from the shorter prefix holds every match, so it can be filtered. A
                // full one may have been cut off by the query limit, so the code falls through to
                // the database: "e" with 7 rows gives "ex" by filtering, while "e" with 20 rows
                // makes "ex" query again.
                if (prevResult.size() < MAX_PROMPT_COUNT) {
                    // 新建列表，用于存放新的缓存
                    result = new ArrayList<String>();
                    for (String prevPrompt : prevResult) {
                        // 取值，用于进行二次缓存
                        if (prevPrompt.length() >= text.length()
                                && prevPrompt.startsWith(text)) {
                            result.add(prevPrompt);
                        }
                    }
                    domainCache.put(text, result);
                    return result;
                }

            }
            // 新建列表，用于存放新的缓存
            result = new ArrayList<String>();
            // 查询数据库，填充缓存
            Cursor cursor = database.query(true, "domain_prompt_list",
                    new String[] {
                        "domain"
                    },
                    "domain like ?", new String[] {
                        text + "%"
                    },
                    null, null, "num desc",
                    String.valueOf(MAX_PROMPT_COUNT), null);
            // The query is DISTINCT, matches the text as a LIKE prefix, orders by num descending
            // and returns at most MAX_PROMPT_COUNT rows. A % or _ typed by the user acts as a LIKE
            // wildcard.
            int domainIndex = cursor.getColumnIndex("domain");
            while (cursor.moveToNext()) {
                String prompt = cursor.getString(domainIndex);
                result.add(prompt);
            }
            if (cursor != null) {
                cursor.close();
            }
            domainCache.put(text, result);
        }
        return result;

    }

    /**
     * Level 2,3 智能提取单个字符查到的结果
     */
    private ArrayList<String> lookupDelayed(String text) {
        // Returns a list only from a cache hit or from filtering a shorter prefix's list; every
        // other branch returns null, and the list may come later through doDelayPrompt. A cached
        // null means a request is pending.
        ArrayList<String> result = null;
        if (missCache.containsKey(text)) {
            // 取出miss结果
            result = missCache.get(text);
            // 结果有可能是NULL
        } else if (missCache.size() < MAX_MISS_CACHE_SIZE) {
            // buildPrompts only calls this with non-empty text, so dropping one character is safe;
            // for a single letter prevText is "".
            String prevText = text.substring(0, text.length() - 1);
            // 如果缓存中没有有效的上一次的miss结果，就要交给delay任务去处理了
            if (missCache.containsKey(prevText)) {
                ArrayList<String> prevResult = missCache.get(prevText);
                // The shorter prefix is still pending, so DelayedPromptRunnable checks again after
                // 300 ms whether it can be narrowed.
                if (prevResult == null) {
                    // 设置异步任务去处理，如果异步任务取到和当前值一样，那么就可以做这个级别的缓存了
                    uiHandler.postDelayed(new DelayedPromptRunnable(prevText, text),
                            300L);
                } else {
                    // A full list from the shorter prefix may be cut off, so the server is asked
                    // for the current text instead.
                    if (prevResult.size() >= MAX_PROMPT_COUNT) {
                        // Level 3 直接请求网络返回当前编辑框的结果，中间的结果直接丢弃
                        requestRemote(text);
                    } else {
                        // Level 2 新建列表，用于存放新的缓存
                        result = new ArrayList<String>();
                        for (String prevPrompt : prevResult) {
                            // 取值，用于进行二次缓存
                            if (prevPrompt.length() >= text.length() && prevPrompt.startsWith(text)) {
                                result.add(prevPrompt);
                            }
                        }
                        missCache.put(text, result);
                    }
                }
            } else {
                // Level 3 直接请求网络返回当前编辑框的结果，中间的结果直接丢弃
                requestRemote(text);
            }
        }
        return result;
    }

    /**
     * 向远程发送的消息
     */
    private void requestRemote(String partDomain) {
        // Does nothing before ensureReady or after release. The null placeholder stops
        // lookupDelayed from sending the same prefix again while the request is out.
        if (fetchHandler != null) {
            missCache.put(partDomain, null);
            // 提示前Level2或以上的结果已经为空，只需要直接访问网络即可
            Message arg1 = Message.obtain();
            arg1.obj = partDomain;
            fetchHandler.sendMessage(arg1);
        }
    }

    /**
     * 提示回调
     */
    public interface PromptCallback {
        /**
         * 本地提示列表的回调
         */
        public void doPrompt(ArrayList<String> result);

        /**
         * 延迟加载，查询远程网络的回调，可能要等待，由异步方法返回，会多次被调用
         */
        public void doDelayPrompt(String prefix, ArrayList<String> result);
    }

    /**
     * 延迟加载的任务
     */
    private class DelayedPromptRunnable implements Runnable {
        /**
         * 上一次的有效匹配关键词
         */
        private String domain;

        /**
         * 实际输入的关键词
         */
        private String prefix;

        /**
         * domain is the shorter prefix whose network result is awaited; prefix is the current
         * text.
         */
        public DelayedPromptRunnable(String domain, String prefix) {
            this.domain = domain;
            this.prefix = prefix;
        }

        @Override
        public void run() {
            // 获取上一次关键词在网络缓存内的结果，只要领头的部分相同就行了
            ArrayList<String> list = missCache.get(domain);
            // If the shorter prefix is still pending, or release removed its entry, the runnable
            // ends without reporting anything for this prefix.
            if (list != null) {
                // As in lookupDelayed, a full list may be cut off, so the server is asked for the
                // current text.
                if (list.size() >= MAX_PROMPT_COUNT) {
                    requestRemote(prefix);
                } else {
                    // 从上一次的结果中筛选出前缀相等的项
                    ArrayList<String> domains = new ArrayList<String>();
                    for (String domain : list) {
                        if (domain.startsWith(prefix)) {
                            domains.add(domain);
                        }
                    }
                    // Overwrites any entry for prefix and reports the narrowed list through
                    // doDelayPrompt on the uiHandler thread.
                    missCache.put(prefix, domains);
                    callback.doDelayPrompt(prefix, domains);
                }
            }
        }
    }

    /**
     * 从网络获取提示的线程
     */
    private class PromptFetchHandler extends Handler {

        public PromptFetchHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the HandlerThread one message at a time, so requests go out in order and the
         * blocking network call holds up only this thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // 获取最基本要查询的内容
            String domain = (String) msg.obj;
            // 从网络获取提示
            ArrayList<String> fetchDomains = fetchPrompts(domain);
            PromptResult result = new PromptResult();
            result.domain = domain;
            result.prompts = fetchDomains;
            // 再次发送消息，带上返回的自动提示
            Message arg1 = Message.obtain();
            arg1.obj = result;
            uiHandler.sendMessage(arg1);
        }

        /**
         * 从网络获取提示
         *
         * @param userInput 用户输入的内容
         */
        private ArrayList<String> fetchPrompts(String userInput) {
            // Sends the typed text as "word" and MAX_PROMPT_COUNT as "size" in a signed POST.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 用户输入
            params.add(new BasicNameValuePair("word", userInput));
            // 返回的最大数
            params.add(new BasicNameValuePair("size", String.valueOf(MAX_PROMPT_COUNT)));

            String url = URLMap.getDomainPromptUrl(context);

            String suggestion = KingsoftHttpUtils.getInstance(context.getApplicationContext()).postSigned(url, params);

            return parseDomains(suggestion);
        }

        /**
         * 将网络返回的JSON提示解析出来
         */
        private ArrayList<String> parseDomains(String domains) {
            // A reply that is not a JSON array gives an empty list, or the items read before the
            // failure. That list is cached like any other result, and only release clears an empty
            // one.
            ArrayList<String> result = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(domains);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String suffix = jsonArray.getString(i);
                    result.add(suffix);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 查询结果集合
     */
    private class PromptResult {
        public String domain;

        public ArrayList<String> prompts;
    }

    /**
     * 将一个单纯的前缀查询列表，通过做切分处理，获取动态提示列表
     *
     * @param firstResult 结果列表，拼接好的地址追加到这里
     * @param secondResult 候选域名列表
     * @param domainPrefix @前的输入内容
     * @param finalPrefix @后的输入内容，用于筛选候选域名
     */
    private static void appendDomainSuffixes(ArrayList<String> firstResult,
                                             ArrayList<String> secondResult, String domainPrefix, String finalPrefix) {
        HashSet<String> old = new HashSet<String>(firstResult);
        for (String domain : secondResult) {
            if (!domain.startsWith(finalPrefix)) {
                continue;
            }
            String newDomain = domainPrefix + "@" + domain;
            if (!old.contains(newDomain)) {
                firstResult.add(newDomain);
                if (firstResult.size() >= MAX_PROMPT_COUNT) {
                    break;
                }
            }
        }
    }
}
