package com.velberia.mail.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * The row left in place of a conversation swiped out of the list: it tells what was done to it
 * (the toast bar operation of its {@link LeaveBehindData}).
 */
public class LeaveBehindItem extends TextView {
    private LeaveBehindData data;

    public LeaveBehindItem(Context context) {
        super(context);
    }

    public void bind(LeaveBehindData data) {
        this.data = data;
        setText(data.toastBarOperation.getDescription(getContext()));
    }

    public LeaveBehindData getData() {
        return data;
    }
}
