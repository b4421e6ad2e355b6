/*
 * Holds the state shared by the HTML builders: a growing body buffer, a count of rows written, and
 * a clock value fixed at construction that subclasses use as the base for relative times.
 */
package com.velberia.archive.detail.view.body;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

abstract class HtmlBuilderBase {

	private final Context context;
	private final SimpleDateFormat dateFormat;
	private final long startTime;
	private int tagCount;
	private StringBuilder body;

	HtmlBuilderBase(Context context) {
		body = new StringBuilder();
		this.context = context;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		this.startTime = System.currentTimeMillis();
		this.tagCount = 0;
	}

	protected StringBuilder getBody() {
		return body;
	}

	protected void setBody(StringBuilder body) {
		this.body = body;
	}

	protected Context getContext() {
		return context;
	}

	protected void incrementTagCount() {
		tagCount++;
	}
	
	protected int getTagCount() {
		return tagCount;
	}
	
	protected long getStartTime() {
		return startTime;
	}

	/**
	 * Formats as yyyy-MM-dd in the default locale, so hours and minutes are dropped.
	 */
	protected String formatDate(long time) {
		return dateFormat.format(new Date(time));
	}
	
}
