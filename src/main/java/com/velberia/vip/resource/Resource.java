/*
 * Runnable task plus a release step; Priority ranks by declaration order, HIGH first.
 */
package com.velberia.vip.resource;

public interface Resource extends Runnable {

    void execute();

    enum Priority {
        /**
         * 高优先级
         */
        HIGH,
        /**
         * 默认优先级
         */
        DEFAULT,
        /**
         * 低优先级
         */
        LOW,
    }

}
