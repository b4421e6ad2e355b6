/*
 * Receives MiPush SDK callbacks and routes them. Message payloads go to InfoEngine, which is built
 * on demand. Command results for registration and topic changes go to PushManager2 so it can
 * update its register state and pending topic lists. Each successful topic change also reports the
 * current reg id and the full topic list to statistics.
 */
package com.velberia.pushmessage;

import android.content.Context;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.info.engine.InfoEngine;
import com.velberia.push.PushManager2;
import com.velberia.pushmessage.notify.PushNotifier;
import com.velberia.pushmessage.notify.PushSetupListener;
import com.velberia.pushmessage.notify.PushSwitchSetter;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandResult;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONArray;

public class MIReceiver extends PushMessageReceiver {
	
    private static final String Tag = "MIReceiver";
    private static final String TEXT_TAG = "mi push connect test 123qwe";
    
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		String content = message.getContent();
		// InfoEngine.current() needs an engine to exist, and the receiver may run before anything
		// else has built one, so it is created here from the application instance plus fresh
		// notifier, setup-listener and switch-setter helpers.
		if(!InfoEngine.isInitialized()){
			InfoEngine.getInstance(EmailApplication.getInstance(),new PushNotifier(),new PushSetupListener(context),new PushSwitchSetter());
		}
		try {
			// Only the fixed test string is logged instead of processed. Any other content, null
			// included, goes to process(), and any exception from it is printed and swallowed.
			if(TEXT_TAG.equals(content)){
				LogUtils.d("MI_PUSH","push system connect success !");
			}else{
				InfoEngine.current().process(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs a statistics event keyed by the given id, here the reg id, with the topics wrapped as a
	 * JSON array.
	 */
	static final void collectMiPushRegisterInfo(String appId,List<String> topics){
		MailStatistics.logEventWithArray(appId, new JSONArray(topics));
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandResult result) {
		String command = result.getCommand();
		if("register".equals(command)){
			// Result code 0 means success. Either outcome reaches PushManager2 only if it is
			// already initialized; otherwise the result is dropped.
			if(result.getResultCode() == 0){
				try {
					if(PushManager2.isInitialized()){
						PushManager2.getInstance().onRegisterSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(PushManager2.isInitialized()){
					PushManager2.getInstance().onRegisterFailed();
				}
			}
		}else if("set-alias".equals(command)){
			// alias results need no handling
		}else if("subscribe-topic".equals(command)){
			// Only the first command argument is used, as the topic, and it is removed from
			// PushManager2's list of topics still waiting to be added.
			if(result.getResultCode() == 0 && result.getCommandArguments().size()>0){
				collectMiPushRegisterInfo(MiPushClient.getRegId(context), MiPushClient.getAllTopic(context));
				String topic = result.getCommandArguments().get(0);
				PushManager2.getInstance().removeAddTopic(topic);
			}
		}else if("unsubscibe-topic".equals(command)){
			// Mirrors the subscribe branch, but clears the topic from the list of topics still
			// waiting to be deleted.
			if(result.getResultCode() == 0 && result.getCommandArguments().size()>0){
				collectMiPushRegisterInfo(MiPushClient.getRegId(context), MiPushClient.getAllTopic(context));
				String topic = result.getCommandArguments().get(0);
				PushManager2.getInstance().removeDeleteTopic(topic);
			}
		}
	}
}
