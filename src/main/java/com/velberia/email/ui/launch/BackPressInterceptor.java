package com.velberia.email.ui.launch;

public interface BackPressInterceptor {
    // Interceptor of back press
    // @return true: intercepted, so that the host should not deal with it
    boolean handleBackPressed();
}
