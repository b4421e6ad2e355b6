/*
 * Builds the HTML block for a meeting invitation from an asset template. It fills text
 * placeholders from resources and, based on the message flags, marks one response radio as checked
 * and the others as disabled. Any failure returns an empty string.
 */
package com.velberia.archive.detail.view.body;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;

public class MeetingInviteHtmlBuilder extends HtmlBuilderBase {

	private final String template;

	public MeetingInviteHtmlBuilder(Context context) {
		super(context);
		template = "archive_meeting_template.html";
	}

	public String buildInviteHtml(EmailContent.MessageBodyText meetingMessage, long flags) {
		try {
			String templateContent = MailBodyHtmlUtils.readAssetTemplate(getContext(), template, -1, -1, true);
			// index of the preselected response radio, taken from the message flags
			int clickedRadioIndex = 0;
			// If 0x40 is set, the first radio stays checked. Otherwise 0x100 is tested before
			// 0x80, so flags 0x180 give index 1, and with neither set the index is -1 and all
			// three radios are disabled.
			if ((flags & 0x40L) == 0) {
				if ((flags & 0x100L) != 0) {
					clickedRadioIndex = 1;
				} else if ((flags & 0x80L) != 0) {
					clickedRadioIndex = 2;
				} else {
					clickedRadioIndex = -1;
				}
			}

			Resources resources = getContext().getResources();
			// The invite text is HTML-encoded before newlines become <br>, so the inserted tags
			// are not escaped.
			String result = templateContent
					.replace("$calendar_invitation$", resources.getString(R.string.message_invite_title))
					.replace("$view_in_calendar$", resources.getString(R.string.message_invite_calendar_view))
					.replace("$time_and_location$", TextUtils.htmlEncode(meetingMessage.textContent).replaceAll("\\n", "<br>"))
					.replace("$radio-yes$", resources.getString(R.string.message_invite_accept))
					.replace("$radio-maybe$", resources.getString(R.string.message_invite_tentative))
					.replace("$radio-no$", resources.getString(R.string.message_invite_decline))
					.replace("$response_hint$", resources.getString(R.string.meeting_response_mail_text))
					.replace("id=\"radio-yes\"", "id=\"radio-yes\" " + radioState(clickedRadioIndex, 0))
					.replace("id=\"radio-maybe\"", "id=\"radio-maybe\" " + radioState(clickedRadioIndex, 1))
					.replace("id=\"radio-no\"", "id=\"radio-no\" " + radioState(clickedRadioIndex, 2));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String radioState(int clickedRadioIndex, int selfIndex) {
		return clickedRadioIndex == selfIndex ? "checked" : "disabled";
	}
}
