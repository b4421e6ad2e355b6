package com.velberia.email.statistics;

/**
 * In-memory exception record whose fields match the ExceptionTable name, stack and time columns.
 */
class ExceptionInfo {
    /**
     * exception name
     * <p>
     * Type: TEXT
     * </p>
     */
    String name;

    /**
     * stack info
     * <p>
     * Type: TEXT
     * </p>
     */
    String trace;

    /**
     * time info
     * <p>
     * Type: TEXT
     * </p>
     */
    String time;
}
