package com.velberia.skin.model;

/**
 * The error of a skin server reply whose "code" is not 0: the code and the reply's "message".
 */
public class SkinError {

    public int errorCode;
    public String message;

    public SkinError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
