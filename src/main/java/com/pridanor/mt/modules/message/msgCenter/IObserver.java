/*
 * Callback that IMObserverManager.notice calls when the code it is registered under is signalled.
 */
package com.pridanor.mt.modules.message.msgCenter;

public interface IObserver {
    public void update();
}
