package com.velberia.common.theme;

/**
 * this is the theme enum 
 *
 */
public enum EmailTheme {
    
    /**
     * normal theme 
     */
    NORMAL,
    
    /**
     * night model 
     */
    NIGHT;
}
