package com.velberia.email.activity;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velberia.email.R;
import com.velberia.mail.utils.MailUtils;
import com.velberia.skin.lib.base.AppCompatPreferenceActivity;

public class BasePreferenceActivity extends AppCompatPreferenceActivity {

    private Toolbar mPrivToolBar;

    public Toolbar getToolBar() {
        return mPrivToolBar;
    }

    public void initToolBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        mPrivToolBar = (Toolbar) view.findViewById(R.id.toolbar);

        int statusHeight = MailUtils.getStatusHeight(this);
        view.findViewById(R.id.toolbar_top).getLayoutParams().height = statusHeight;

        View content = findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)content.getLayoutParams();
        int newTopMargin = statusHeight + getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height);
        layoutParams.setMargins(layoutParams.leftMargin, newTopMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        FrameLayout rootLayout = (FrameLayout) content.getParent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, newTopMargin);
        rootLayout.addView(view, params);

        setSupportActionBar(mPrivToolBar);
    }
}
