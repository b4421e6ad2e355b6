/*
 * Declares an observer registry: attach and detach ISkinUpdate observers, then notify all attached
 * observers at once.
 */
package com.velberia.skin.lib.listener;

public interface ISkinLoader {

    /**
     * 添加皮肤观察者， 换肤时实时并自动设置新皮肤.
     */
    void attach(ISkinUpdate pObserverView);

    /**
     * 删除皮肤观察者.
     */
    void detach(ISkinUpdate pObserverView);

    /**
     * 通知全部皮肤观察者更新.
     */
    void notifySkinUpdate();
}
