package com.velberia.email.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;

import com.velberia.common.theme.ThemeUtils;

public class BaseListActivity extends ListActivity {
    private View mWindowBackGround;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindowBackGround = ThemeUtils.setTheme(this);
    }

    @Override
    protected void onDestroy() {
        ThemeUtils.releaseView(this, mWindowBackGround);
        mWindowBackGround = null;
        super.onDestroy();
    }
}
