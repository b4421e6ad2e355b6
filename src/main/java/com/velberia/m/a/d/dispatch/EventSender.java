/*
 * Collects every stored event record from the general and count tables, sends records whose event
 * name maps to a channel handler with a URL to that URL, and sends the rest to the default or
 * debug URL. triggerSend is the public entry point: it runs sendAll on a fresh single-thread
 * executor, and sendAll holds a static lock so overlapping triggers run one after another.
 * sendBatch splits a list into chunks when it reaches the configured totalSize and posts each
 * chunk as JSON. After each successful chunk, persistByType deletes those records from the table
 * that matches their event type. sendSpecialRecords removes the records it routes from the shared
 * list, so the default upload only sees what is left.
 */
package com.velberia.m.a.d.dispatch;

import com.velberia.m.event.EventType;
import com.velberia.m.config.TimeSync;
import com.velberia.analytics.core.DynamicParamManager;
import com.velberia.analytics.core.ExpressionEvaluator;
import com.velberia.m.a.d.event.EventConfig.ChannelConfig;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.analytics.storage.db.EventCountDao;
import com.velberia.analytics.storage.db.GeneralEventDao;
import com.velberia.analytics.sdk.util.Logger;
import com.velberia.analytics.sdk.util.Prefs;
import com.velberia.analytics.sdk.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件发送器
 */
public class EventSender {

    /**
     * A single static lock for every sendAll call. Each triggerSend starts its own executor, so
     * this lock is what stops two sends from reading and deleting the same records at the same
     * time.
     */
    private static final Object LOCK = new Object();

    /**
     * Holder idiom: INSTANCE is created once, the first time getInstance touches Holder, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class Holder {
        private static EventSender INSTANCE = new EventSender();
    }

    private static EventSender getInstance() {
        return Holder.INSTANCE;
    }

    private EventSender() {
    }

    private void sendAll() {
        synchronized (LOCK) {
            DynamicParamManager.checkRequest();

            // 是否debug模式
            boolean isDebug = TimeSync.config != null && TimeSync.config.isDebug();

            // 获取所有的记录
            List<EventRecord> genRecords = GeneralEventDao.getInstance().queryAll();
            List<EventRecord> cntRecords = EventCountDao.getInstance().queryAll();
            int genLen = genRecords == null ? 0 : genRecords.size();
            int cntLen = cntRecords == null ? 0 : cntRecords.size();
            // Both tables are merged into one mutable list, general records first and then count
            // records. sendSpecialRecords later removes the routed entries from this same list.
            List<EventRecord> totalRecords = new ArrayList<>(genLen + cntLen);
            totalRecords.addAll(genRecords);
            totalRecords.addAll(cntRecords);

            // 发送特殊的数据
            if (!isDebug && !StringUtils2.isEmpty(TimeSync.handlers)) {
                // Channel routing is skipped in debug mode, so in debug every record goes to the
                // debug URL, including records that have a channel handler.
                sendSpecialRecords(totalRecords);
            }

            // 最后发送剩余的数据
            if (TimeSync.sender != null) {
                // At this point only the records that no channel claimed are left in totalRecords.
                sendBatch(totalRecords, isDebug ? TimeSync.sender.debugUrl : TimeSync.sender.url);
            }
        }
    }

    /**
     * 处理已经配置的channel，
     * 将数据上报到对应的channel
     */
    private void sendSpecialRecords(List<EventRecord> treeRecords) {
        // The handlers map is read once into a local, so the check and the loop below see the same
        // map.
        Map<String, ChannelConfig> handlers = TimeSync.handlers;
        if (StringUtils2.isEmpty(handlers) || StringUtils2.isEmpty(treeRecords)) {
            return;
        }
        Map<String, ArrayList<EventRecord>> specialRecords = new HashMap<>();

        ArrayList<EventRecord> tmpList;
        // An explicit iterator allows removal from the caller's list during the loop. Records are
        // bucketed by URL, so several event names that share one URL go out in one batch. Records
        // whose handler has an empty URL stay in the list and go to the default URL.
        for (Iterator<EventRecord> iterator = treeRecords.iterator(); iterator.hasNext(); ) {
            EventRecord record = iterator.next();
            if (handlers.containsKey(record.eventName)) {
                String tmpUrl = handlers.get(record.eventName).url;
                if (!StringUtils2.isEmpty(tmpUrl)) {
                    tmpList = specialRecords.get(tmpUrl);
                    if (tmpList == null) {
                        tmpList = new ArrayList<>();
                        specialRecords.put(tmpUrl, tmpList);
                    }
                    tmpList.add(record);
                    // This removal keeps a routed record out of the later default upload, so the
                    // same record is not sent twice.
                    iterator.remove();
                }
            }
        }

        // 将特殊的数据发送到各自的url
        if (!StringUtils2.isEmpty(specialRecords)) {
            for (Map.Entry<String, ArrayList<EventRecord>> _Entry : specialRecords.entrySet()) {
                String tmpUrl = _Entry.getKey();
                ArrayList<EventRecord> tmpRecords = _Entry.getValue();
                // Each channel URL goes through the full sendBatch path: splitting, deletion on
                // success and the last-send timestamp.
                sendBatch(tmpRecords, tmpUrl);
                Logger.debug("send special records is : {}", tmpRecords.toString());
            }
        }
    }

    /**
     * 批量发送数据 - 这里可能需要将数据拆分
     */
    private void sendBatch(List<EventRecord> recordList, String url) {
        // check data
        int totalSize = recordList == null ? 0 : recordList.size();
        // An empty or null list returns here, before the last-send time is written.
        if (totalSize == 0) {
            return;
        }

        // 发送
        boolean result;
        // One evaluator per URL is reused for every chunk sent to that URL.
        ExpressionEvaluator evaluator = new ExpressionEvaluator(url);
        if (needsSplit(totalSize)) {
            List<List<EventRecord>> group = splitIntoGroups(recordList);
            int groupSize = group == null ? 0 : group.size();

            Logger.debug("send data, split group count is: {}", groupSize);
            for (int i = 0; i < groupSize; i++) {
                List<EventRecord> list = group.get(i);
                // The second argument is true when the chunk holds at least sendGap records. For
                // example, with sendGap 10 and chunks of 10, 10 and 5, only the last chunk passes
                // false.
                result = evaluator.evaluate(PayloadBuilder.toJson(list), isSendAllowed(list.size()));
                Logger.debug("send data result is: {}", result);

                // 如果发送成功，则删除数据
                if (result) {
                    // Only chunks that succeed are deleted. A chunk that fails stays in its table
                    // and is read again on the next sendAll.
                    persistByType(list);
                }
            }
        } else {
            result = evaluator.evaluate(PayloadBuilder.toJson(recordList), isSendAllowed(recordList.size()));
            Logger.debug("send data result is: {}", result);

            // 如果发送成功，则删除数据
            if (result) {
                persistByType(recordList);
            }
        }

        // 记录最近发送的时间
        Prefs.put("stat_last_send_events_time", TimeSync.getCurrentTime());
    }

    /**
     * A record whose type is neither COUNT nor GENERAL is deleted from neither table.
     */
    private void persistByType(List<EventRecord> list) {
        List<EventRecord> generalList = new ArrayList<>();
        List<EventRecord> countList = new ArrayList<>();
        for (EventRecord record : list) {
            if (record.eventType == EventType.COUNT) {
                countList.add(record);
            } else if (record.eventType == EventType.GENERAL) {
                generalList.add(record);
            }
        }

        // 删除发送成功的记录
        if (!StringUtils2.isEmpty(generalList)) {
            GeneralEventDao.getInstance().deleteEvents(generalList);
        }
        if (!StringUtils2.isEmpty(countList)) {
            EventCountDao.getInstance().deleteEvents(countList);
        }
    }

    /**
     * 是否允许发送 - 上小于设置的sendGap，则不支持发送
     */
    private boolean isSendAllowed(int listSize) {
        // With no storage config, sending is always allowed.
        return TimeSync.storage == null || listSize >= TimeSync.storage.sendGap;
    }

    /**
     * 当前数据是否需要分割
     */
    private boolean needsSplit(int listSize) {
        if (TimeSync.storage != null) {
            Logger.debug("dynamic transport control is: {}", TimeSync.storage.toString());
            // The comparison is >=, so a list exactly totalSize long counts as needing a split and
            // comes back as one group.
            return listSize >= TimeSync.storage.totalSize;
        }
        return false;
    }

    /**
     * 拆分数据集
     */
    private List<List<EventRecord>> splitIntoGroups(List<EventRecord> recordList) {
        List<List<EventRecord>> groupList = new ArrayList<>();
        int listSize = recordList == null ? 0 : recordList.size();

        // 如果发送的数量，小于配置的，则直接发送
        if (TimeSync.storage == null
                || TimeSync.storage.totalSize <= 0
                || TimeSync.storage.totalSize > listSize) {
            // The whole list is returned as a single group. This path also covers a totalSize of
            // zero or less, which keeps the division below from dividing by zero.
            groupList.add(recordList);

            return groupList;
        }

        // step1. group the total records
        int groupNum = listSize % TimeSync.storage.totalSize == 0
                ? listSize / TimeSync.storage.totalSize : listSize / TimeSync.storage.totalSize + 1;

        // step2. split the total
        for (int i = 0; i < groupNum; i++) {
            // Example: 25 records with totalSize 10 give groupNum 3 (25 / 10 rounded up). The
            // ranges are [0,10), [10,20) and [20,30), and the last is clamped to [20,25).
            int fromIndex = i * TimeSync.storage.totalSize;
            int toIndex = i * TimeSync.storage.totalSize + TimeSync.storage.totalSize;
            if (toIndex >= listSize) {
                toIndex = listSize;
            }
            // subList returns views backed by recordList, so recordList must not change
            // structurally while the groups are in use.
            List<EventRecord> newList = recordList.subList(fromIndex, toIndex);
            groupList.add(newList);
        }
        return groupList;
    }


    public static void triggerSend() {
        // A new executor is created on every call and shut down in finally. shutdown still lets
        // the queued task run, and the thread ends once the task is done.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        try {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventSender.getInstance().sendAll();
                    } catch (Exception ex) {
                        // Exceptions from sendAll are only logged, because by the time they occur
                        // triggerSend has already returned to its caller.
                        Logger.error(ex.getMessage(), ex);
                    }
                }
            });
        } finally {
            singleThreadExecutor.shutdown();
        }
    }
}
