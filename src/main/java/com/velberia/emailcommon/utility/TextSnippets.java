/*
 * Builds mail previews as a SnippetResult holding body text, a quote offset and a cleaned summary
 * string. buildFromBuffer only HTML-cleans a buffer into the summary. buildSnippet caps the input,
 * splits off quoted text with QuotedTextExtractor, and takes the summary from SummaryService or
 * from the body's leading part. That summary is then capped, whitespace-normalized and cleaned.
 */
package com.velberia.emailcommon.utility;

import android.content.Context;

import com.velberia.mail.chat.text.QuotedTextExtractor;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.chat.text.SummaryRequest;
import com.velberia.mail.chat.text.SummaryService;
import com.velberia.mail.chat.text.TextCleaner;
import com.velberia.mail.ui.SubjectPrefixHelper;

public class TextSnippets {
	/**
	 * The whole buffer goes through HtmlCleaner. Text is left empty and offset is -1, so callers
	 * get no body or quote position from this path.
	 */
	public static SnippetResult buildFromBuffer(StringBuffer contend, boolean backup) {
		SnippetResult snippet = new SnippetResult();
		snippet.setSummary(HtmlCleaner.clean(contend, backup));
		snippet.setText(new StringBuffer(""));
		snippet.setOffset(-1L);
		snippet.setReady(true);
		return snippet;
	}
	public static SnippetResult buildSnippet(String fromAddress, String subject, StringBuffer htmlBody, Context context) {
		SnippetResult result = new SnippetResult();
		StringBuffer htmlBodyTruncated = new StringBuffer();
        int MAX_INPUT_LENGTH = 150000;//150K
		// Bodies longer than 150000 chars keep only their first 150000; a 200000-char body keeps
		// chars 0 to 149999.
		if (htmlBody.length() > MAX_INPUT_LENGTH) {
            htmlBodyTruncated.append(htmlBody.substring(0, MAX_INPUT_LENGTH));
        } else {
            htmlBodyTruncated.append(htmlBody);
        }
		String strippedSubject = SubjectPrefixHelper.stripPrefixes(subject);//本项目中没有对subject进行preHander
		QuotedTextExtractor extractor = new QuotedTextExtractor(htmlBodyTruncated, context);//本项目中没有对htmlBodyTruncated进行preHander
		StringBuffer body = new StringBuffer(extractor.extractBody());
		result.setText(body);//邮件正文
        result.setOffset(extractor.getQuoteStart());
        int indexOfNewMessage = extractor.getPrefixLength(); 
        StringBuffer snippet;//邮件摘要
        // A prefix length of -1 sends sender, stripped subject and body to the singleton summary
        // service, which is initialized with the context first. Otherwise the snippet is the first
        // indexOfNewMessage chars of the body.
        if (indexOfNewMessage == -1) {
        	SummaryService.getInstance().init(context);
        	snippet = SummaryService.getInstance().summarize(new SummaryRequest(fromAddress, strippedSubject, body));
        } else {
        	// When the prefix reaches the body's end, snippet is a copy of body, so the
        	// cut below leaves the stored text whole.
        	snippet = indexOfNewMessage<body.length() ? new StringBuffer(body.substring(0,indexOfNewMessage)) : new StringBuffer(body);
        }

        String strEmoji = SpecialText.getSnipPicText(context);


        // The delimiter is set on the shared cleaner before cleanText runs, so this call's
        // SpecialText string applies.
        TextCleaner.getInstance().setDelimiter(strEmoji);
        snippet.trimToSize();

        int MAX_SNIPPET_LENGTH = 2000;//2K
        // A 3500-char snippet keeps chars 0 to 1999 before it is normalized and cleaned.
        if (snippet.length()>MAX_SNIPPET_LENGTH) {
            snippet.delete(MAX_SNIPPET_LENGTH, snippet.length());
        }
    	String clearTempStr = TextCleaner.getInstance().cleanText(TextCleaner.getInstance().normalizeWhitespace(snippet.toString()), true);

        result.setSummary(clearTempStr);
        result.setReady(true);
        return result;
	}

	public static class SnippetResult {
		private StringBuffer text;
		private String summary;
		/**
		 * Holds the extractor's quote start, or -1 when built from a buffer.
		 */
		private long offset;
		private boolean ready;

		public boolean isReady(){
			return ready;
		}

		public void setReady(boolean ready){
			this.ready = ready;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public StringBuffer getText() {
			return text;
		}

		public void setText(StringBuffer text) {
			this.text = text;
		}

		public long getOffset() {
			return offset;
		}

		public void setOffset(long offset) {
			this.offset = offset;
		}
	}
}
