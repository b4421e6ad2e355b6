package com.velberia.mail.ui;

import com.velberia.email.activity.BaseActivity;

/**
 * The screen that picks an account's mailbox; its title bar is the toolbar of BaseActivity
 * (ToolbarHelper adds the setup bar to it through getToolBar()).
 */
public class MailboxSelectionActivity extends BaseActivity {
}
