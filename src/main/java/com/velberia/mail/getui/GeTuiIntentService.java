/*
 * Receives callbacks from the GeTui push SDK and acts on them. Message payloads are decoded to
 * text and then handled in one of three ways: logged as a connection check, launched as an Android
 * intent URI, or handed to the InfoEngine, which is created on first need. When a client id
 * arrives, it is saved in the unified email preferences. A tag set built from account domains,
 * membership state, device brand, model and device id is then registered for that id. Command
 * results for tag setting and feedback are only logged.
 */
package com.velberia.mail.getui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.DeviceIdProvider;
import com.velberia.info.engine.InfoEngine;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.pushmessage.PushAccountManager;
import com.velberia.pushmessage.notify.PushNotifier;
import com.velberia.pushmessage.notify.PushSetupListener;
import com.velberia.pushmessage.notify.PushSwitchSetter;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.util.Set;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执
 */
public class GeTuiIntentService extends GTIntentService {
    public static final String TAG = "GeTuiIntentService";

    public static final String TOPIC_VIP = "vip_user";
    public static final String TOPIC_NOT_VIP = "not_vip_user";


    public GeTuiIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.e(TAG, "onReceiveServicePid ->  pid = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtils.e(TAG, "onReceiveMessageData");
        byte[] payload = msg.getPayload();
        if (payload == null) {
            LogUtils.e(TAG, "receiver payload = null");
        } else {

            // The payload bytes are decoded with the platform default charset, both for this log
            // and for the dispatched text.
            LogUtils.d(TAG, "receiver payload = " + new String(payload));
            String pushMsg = new String(payload);
            // The final branch calls InfoEngine.current(), so the engine must exist first. This
            // builds it with the application instance and the push helpers if no earlier call has
            // done so.
            if (!InfoEngine.isInitialized()) {
                InfoEngine.getInstance(EmailApplication.getInstance(), new PushNotifier(),
                        new PushSetupListener(context), new PushSwitchSetter());
            }

            // Any exception from parsing or dispatch, such as a malformed intent URI or no
            // activity matching it, is caught and printed, so the callback returns normally.
            try {
                // A payload equal to the class tag is treated as a connectivity check and only
                // logged.
                if ("GeTuiIntentService".equals(pushMsg)) {
                    LogUtils.d(TAG, "push system connect success !");
                } else if (!TextUtils.isEmpty(pushMsg) && pushMsg.startsWith("intent:#Intent;")) {
                    // Payloads that carry the intent-scheme prefix are parsed into an Intent;
                    // parseUri throws on malformed text, which the catch below absorbs.
                    Intent i = Intent.parseUri(pushMsg, Intent.URI_INTENT_SCHEME);
                    // Requiring the browsable category and clearing the explicit component and
                    // selector make resolution go through intent filters that accept browsable
                    // launches, rather than a component named in the payload.
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setComponent(null);
                    i.setSelector(null);
                    // Stripping these flags keeps the launched activity from receiving read,
                    // write, persistable or prefix URI permissions through this intent.
                    i.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    // The context here is a service, and starting an activity from a non-activity
                    // context requires a new task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    // Any other text is passed to the info engine for processing.
                    InfoEngine.current().process(pushMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e(TAG, "onReceiveClientId -> clientId = " + clientid);
        // The id is persisted, then tags are registered against the same id.
        UnifiedEmailPreferences.getInstance(context.getApplicationContext()).setGetuiRegisterId(clientid);
        setTags(context, clientid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.e(TAG, "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.e(TAG, "onReceiveCommandResult");
        int action = cmdMessage.getAction();
        // 10009 is the action handled as a set-tag receipt and 10006 as a feedback receipt. Each
        // is cast to the matching message subtype, and other actions stop after the log line.
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        // The code string must parse as a decimal integer, or Integer.valueOf throws before
        // anything is logged. Codes not listed keep the default unknown-failure text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        // The outcome is only logged; no state changes on any code.
        LogUtils.d(TAG, "setTag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Logs each field of the feedback receipt, one per line.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        LogUtils.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid
                + "\ntimestamp = " + timestamp);
    }

    private void setTags(Context context, String clientid) {
        // Tags start from the set of domains returned by the push account manager, and the entries
        // below are added to that same set.
        Set<String> tags = PushAccountManager.getInstance(EmailApplication.getInstance()).getAllDomains();
        // The membership tag is added only when the account manager holds a non-null account,
        // choosing the VIP topic if that account has a membership.
        if (AccountManager2.getInstance().account != null)
            tags.add(AccountManager2.getInstance().account.hasMembership() ? TOPIC_VIP : TOPIC_NOT_VIP);
        tags.add(Build.BRAND);
        tags.add(Build.MODEL);
        // If the device id cannot be read, registration goes ahead without it.
        try {
            tags.add(DeviceIdProvider.getDeviceId(context));
        } catch (IOException ignore) {
        }

        LogUtils.d(TAG, "setTags:" + tags.toString());
        // The array is sized from the set after all additions, and the loop fills each slot in
        // iteration order, so each distinct tag name becomes one Tag.
        Tag[] tagParam = new Tag[tags.size()];
        int i = 0;
        for (String domain : tags) {
            Tag tag = new Tag();
            tag.setName(domain);
            tagParam[i++] = tag;
        }

        // Results of this request reach onReceiveCommandResult and are logged by setTagResult.
        PushManager.getInstance().setTag(context, tagParam, clientid);
    }
}
