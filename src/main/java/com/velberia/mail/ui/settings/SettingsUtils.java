/*
 * Writes a summary onto a Preference, or onto the R.id.summary TextView of a custom preference
 * row, and falls back to a default text when no summary is given. It also reads that TextView's
 * text back, and one reader can turn the default text into an empty string.
 */
package com.velberia.mail.ui.settings;

import android.preference.Preference;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

public class SettingsUtils {

    public static void updatePreferenceSummary(Preference preference, String summary, int defummary) {
        if (summary != null) {
            preference.setSummary(summary);
        } else {
            preference.setSummary(defummary);
        }
    }


	public static void updatePreferenceSummary(ViewGroup preferenceView, String summary, String defummary) {
		// Here an empty string also falls back to defummary, while the Preference overload falls
		// back only on null.
		if (!TextUtils.isEmpty(summary)) {
			((TextView) preferenceView.findViewById(R.id.summary)).setText(summary);
		}else{
			((TextView) preferenceView.findViewById(R.id.summary)).setText(defummary);
		}
	}

	/**
	 * 获取设置界面summary中的文字
	 * @param preferenceView
	 * @return
	 */
	public static String getPreferenceSummary(ViewGroup preferenceView) {
		TextView summaryView = (TextView) preferenceView.findViewById(R.id.summary);
		return summaryView.getText().toString();
	}

	/**
	 * 获取设置界面summary中的文字
	 * @param preferenceView
	 * @param defummary summary中默认的文字
	 * @return
	 */
	public static String getPreferenceSummary(ViewGroup preferenceView, String defummary) {
		TextView summaryView = (TextView) preferenceView.findViewById(R.id.summary);
		String summaryStr = summaryView.getText().toString();
		// Example: if defummary is "Not set" and the row shows it, the caller gets "" instead of
		// the placeholder.
		if (summaryStr.equals(defummary)) {
			summaryStr = "";
		}
		return summaryStr;
	}
}
