package com.velberia.archive.data;

/**
 * The envelope of an archive server answer: code (SUCCESS or an error), result (its message) and
 * data.
 */
public class Result<T> {
    public static final Integer SUCCESS = 0;
    public static final int NOT_ENOUGH_SPACE = 20;
    public static final int DELETE_BY_USER = 24;

    private int code;
    private String result;
    private T data;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", result=" + result + ", data=" + data + "}";
    }
}
