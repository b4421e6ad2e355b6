package com.velberia.mail.perf;

/**
 * The code paths {@link PC} counts, each with the tag its statistics line shows and whether it
 * is counted. No path is counted yet, so the list is empty.
 */
public enum PID {
    ;

    private final String mTag;
    private final boolean mEnable;

    PID(String tag, boolean enable) {
        mTag = tag;
        mEnable = enable;
    }

    public String getTag() {
        return mTag;
    }

    public boolean getEnable() {
        return mEnable;
    }
}
