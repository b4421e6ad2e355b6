/*
 * Receives setup-check and push-channel callbacks but acts on only a few of them. The start and
 * switch events go to the GmailProxyEngine singleton, incoming messages go to MiPushUtils, and
 * visibility and enable changes go to AdManager. Every other callback is a no-op. The context
 * given at construction is kept for the listener's lifetime and passed to each routed call that
 * takes one.
 */
package com.velberia.pushmessage.notify;

import android.content.Context;

import com.velberia.ads.AdManager;
import com.velberia.email.activity.setup.AccountCheckTask;
import com.velberia.email.activity.setup.ProviderHintHelper;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.pushmessage.MiPushUtils;
import com.velberia.notification.ProgressListener;

public class PushSetupListener implements AccountCheckTask.ResultCallback, ProgressListener {
	/**
	 * Kept for the whole life of the listener, so whatever context is passed in stays referenced
	 * as long as this object does.
	 */
	private Context context;

	public PushSetupListener(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(SetupData setupData, MessagingException exception,
			ProviderHintHelper.ProviderHint hint) {

	}

	@Override
	public void onProgress(int progress, int max, boolean isUpgrade) {

	}

	@Override
	public void onEvent(int event, String host, String message, int port,
			boolean ssl) {

	}

	@Override
	public void onResult(int result, String message, String host,
			String detail, int port, boolean ssl) {

	}

	@Override
	public void onFailure(int result, String message, String host,
			String detail, int port, boolean ssl) {

	}

	@Override
	public void onStart() {
	  // The start event is handed to the engine singleton, and any condition on fetching is
	  // decided there.
	  GmailProxyEngine.getInstance().fetchGmailProxyIfGmailSync();
	}

	@Override
	public void onSwitch(boolean result) {
	    GmailProxyEngine.getInstance().setGmailProxySwitchEnable(result);
	}

	@Override
	public void onStatus(boolean complete, int err_c) {
	}

	@Override
	public void onMessage(String message) {
		// Raw message text is forwarded unparsed, together with the stored context.
		MiPushUtils.handleNewMessage(context, message);
	}

    @Override
    public void onVisibility(boolean visibility) {
        // Visibility and enable changes go to two different AdManager methods, each receiving the
        // stored context.
        AdManager.getInstance().updateAdSwitch(context, visibility);
    }

    @Override
    public void onEnableChanged(boolean enable) {
        AdManager.getInstance().updateAdSwitchAlt(context, enable);
    }

}
