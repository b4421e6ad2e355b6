package com.velberia.mail.ui;
public interface ListUiCallbacks {}
