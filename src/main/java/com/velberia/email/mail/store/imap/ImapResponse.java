package com.velberia.email.mail.store.imap;

/**
 * One response line: tagged ("A1 OK ..."), untagged ("* 3 EXISTS") or a continuation request
 * ("+ ..."). The elements are those after the tag, so for "* 3 EXISTS" element 0 is "3".
 */
public class ImapResponse extends ImapList {
    private final String mTag;
    private final boolean mIsContinuationRequest;

    ImapResponse(String tag, boolean isContinuationRequest) {
        mTag = tag;
        mIsContinuationRequest = isContinuationRequest;
    }

    public String getTag() {
        return mTag;
    }

    public boolean isTagged() {
        return mTag != null;
    }

    public boolean isContinuationRequest() {
        return mIsContinuationRequest;
    }

    public boolean isOk() {
        return is(0, "OK");
    }

    public boolean isNo() {
        return is(0, "NO");
    }

    public boolean isBad() {
        return is(0, "BAD");
    }

    /**
     * True for an untagged data response whose element at index is the keyword, e.g. index 1 and
     * "FETCH" for "* 3 FETCH (...)".
     */
    public boolean isDataResponse(int index, String keyword) {
        return !isTagged() && !isContinuationRequest() && is(index, keyword);
    }

    /**
     * The response code of a status response without its brackets ("READ-WRITE",
     * "APPENDUID 38505 3955"), or "".
     */
    public String getResponseCodeOrEmpty() {
        String code = getStringOrEmpty(1).getString();
        if (code.startsWith("[")) {
            int end = code.lastIndexOf(']');
            return code.substring(1, end > 0 ? end : code.length());
        }
        return "";
    }

    /**
     * The text of a status response after the status and the response code.
     */
    public String getStatusResponseTextOrEmpty() {
        StringBuilder sb = new StringBuilder();
        int start = getStringOrEmpty(1).getString().startsWith("[") ? 2 : 1;
        for (int i = start; i < size(); i++) {
            ImapElement e = get(i);
            if (e.isString()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(((ImapString) e).getString());
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return (mIsContinuationRequest ? "+" : mTag == null ? "*" : mTag) + " " + super.toString();
    }
}
