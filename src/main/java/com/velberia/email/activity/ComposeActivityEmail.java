package com.velberia.email.activity;

import android.view.Menu;

import com.velberia.mail.compose.ComposeActivity;

public class ComposeActivityEmail extends ComposeActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
