/*
 * Builds preview snippets for message bodies and wraps them, with quote data, in SnippetInfo.
 * Plain text is shortened by TextUtilities without quote analysis. HTML is split by QuoteParser
 * into unquoted text and a quote index, then cut at a rule position or summarized, capped and
 * cleaned by ChatBetterText.
 */
package com.velberia.emailcommon.utility;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.mail.chat.parser.ChatBetterText;
import com.velberia.mail.chat.parser.QuoteParser;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.chat.text.SummaryRequest;
import com.velberia.mail.chat.text.SummaryService;
import com.velberia.mail.ui.SubjectMergeInfo;

public class SnippetUtility {
    public static final int MAX_READ_LENGTH = 200;

    /**
     * Upper bound on the HTML snippet text before ChatBetterText cleanup.
     */
    public static final int MAX_READ_CHAT_LENGTH = 2000;

    public static final int MAX_WRITE_LENGTH = 2000;

    public static SnippetInfo makeSnippetFromText(StringBuffer sb, boolean chatmode) {
        SnippetInfo info = new SnippetInfo();
        String snippet = TextUtilities.makeSnippet4Text(sb, chatmode);
        info.setSnippet(snippet);
        info.setNoQuoteText(new StringBuffer(""));
        // -1 marks that no quote position was computed for plain text, and the unquoted text is
        // left empty.
        info.setQuoteIdx(-1);
        info.setBodyCalc(true);
        return info;
    }

    public static SnippetInfo makeSnippetFromHtmlText(String from,String subject, StringBuffer sb, Context context) {
        SnippetInfo info = new SnippetInfo();
        StringBuffer html = new StringBuffer();
        // Bounds the parsing work: longer bodies are cut to their first 150000 characters before
        // quote parsing.
        if (sb.length() > 150000) {
            html.append(sb.substring(0, 150000));
        } else {
            html.append(sb);
        }

        // Reduces the subject to its raw form so the summary request gets it without merge
        // decorations.
        String fixedSubject = SubjectMergeInfo.findRawSubject(subject);
        QuoteParser parser = new QuoteParser(html, context);
        StringBuffer prebodytext = new StringBuffer(parser.getBodyWithoutQuoteText());
        info.setNoQuoteText(prebodytext);
        info.setQuoteIdx(parser.getBodyNodesIndex());

        String signaturestring = "";
        StringBuffer trimedbodytext = null;
        // -1 means the parser found no rule position; the body then goes to the summary service,
        // which is initialized with the context first.
        int pos = parser.getHrPositionInText();
        if (pos == -1) {
            SummaryService.getInstance().init(context);
            trimedbodytext = SummaryService.getInstance().summarize(new SummaryRequest(from,fixedSubject, prebodytext));
        } else if (pos < prebodytext.length()) {
           trimedbodytext = new StringBuffer(prebodytext.substring(0, pos));
        }else{
            trimedbodytext = new StringBuffer(prebodytext);
        }

        // Loads the special picture texts into the shared ChatBetterText instance before
        // eraseSpecialStr and getBetterBodytext use it.
        ChatBetterText.getInstance().init(SpecialText.getSnipPicText(context));
        trimedbodytext.trimToSize();
        // Normalizes an empty result to a fresh empty buffer.
        if (TextUtils.isEmpty(trimedbodytext)) {
            trimedbodytext = new StringBuffer("");
        }
        // Example: a 2500-character body loses characters 2000 to 2499, leaving exactly 2000.
        if (trimedbodytext.length() > MAX_READ_CHAT_LENGTH) {
            trimedbodytext.delete(MAX_READ_CHAT_LENGTH,trimedbodytext.length());
        }
        // Special strings are erased first, then the remaining text is tidied by getBetterBodytext
        // with its flag set to true.
        signaturestring = ChatBetterText.getInstance().eraseSpecialStr(trimedbodytext.toString());
        signaturestring = ChatBetterText.getInstance().getBetterBodytext(signaturestring, true);
        info.setSnippet(signaturestring);
        info.setBodyCalc(true);
        return info;
    }

    /**
     * Result holder: mQuoteIdx is -1 for plain text or the parser's body node index for HTML, and
     * both builders set isBodyCalc to true.
     */
    public static class SnippetInfo {
        private long mQuoteIdx;

        private StringBuffer mNoQuoteText;

        private String snippet;

        private boolean isBodyCalc;

        public boolean getBodyCalc() {
            return isBodyCalc;
        }

        public void setBodyCalc(boolean bodyCalc) {
            isBodyCalc = bodyCalc;
        }

        public String getSnippet() {
            return snippet;
        }

        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        public StringBuffer getNoQuoteText() {
            return mNoQuoteText;
        }

        public void setNoQuoteText(StringBuffer noQuoteText) {
            this.mNoQuoteText = noQuoteText;
        }

        public long getQuoteIdx() {
            return mQuoteIdx;
        }

        public void setQuoteIdx(long quoteIdx) {
            this.mQuoteIdx = quoteIdx;
        }
    }

}
