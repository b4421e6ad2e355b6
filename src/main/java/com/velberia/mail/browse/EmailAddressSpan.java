/*
 * A link span for an email address. A tap opens compose addressed to it from the stored account,
 * and it draws in link color without an underline.
 */
package com.velberia.mail.browse;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.providers.Account;

public class EmailAddressSpan extends URLSpan {

	private String address;
	private Account account;

	@Override
	public void onClick(View widget) {
		ComposeOpenUtils.startComposeTo(widget.getContext(),
				account,
				address);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	protected EmailAddressSpan(Account account, String address) {
		// The URL is null because onClick is overridden and never reads it.
		super((String) null);
		this.account = account;
		this.address = address;
	}

}
