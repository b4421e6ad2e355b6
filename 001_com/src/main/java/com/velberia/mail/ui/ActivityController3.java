package com.velberia.mail.ui;
public abstract class ActivityController3 {}
