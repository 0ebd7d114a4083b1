/*
 * A lazily created singleton that maps an integer type code to a single IObserver. Callers
 * register a listener with addIMObserver, and notice(type) later calls update() on whichever
 * observer holds that code. If no observer holds the code, notice does nothing. The IM_REFRESH_*
 * constants are the type codes used as keys.
 */
package com.pridanor.mt.modules.message.msgCenter;

import android.util.SparseArray;

public class IMObserverManager {

    private static IMObserverManager instance;

    /**
     * Keyed by type code with at most one observer per key; the null checks below re-create or
     * skip the map if it is ever null.
     */
    private SparseArray<IObserver> IMListeners = new SparseArray<>();
    public static final int IM_REFRESH_CHAT = 20;
    public static final int IM_REFRESH_SYSTEM_RECORDLIST = 21;
    public static final int IM_REFRESH_CONVERSATION_RECORDLIST= 22;
    public static final int IM_REFRESH_CHAT_RECORD = 25;
    public static final int IM_REFRESH_SHARE_FILE = 26;


    private IMObserverManager() {

    }

    public static IMObserverManager getInstance() {
        if (instance == null) {
            instance = new IMObserverManager();
        }

        return instance;
    }

    public void addIMObserver(int imType, IObserver observer) {
        if (IMListeners == null)
            IMListeners = new SparseArray<>();
            // SparseArray.append falls back to put when the key is not larger than every existing
            // key, so registering a code again replaces the earlier observer.
            IMListeners.append(imType, observer);

    }

    public void removeIMObserver(int roomType) {
        if (IMListeners != null) {
            IMListeners.remove(roomType);
        }

    }

    public void removeAllIMObserver(){
        if (IMListeners != null) {
            IMListeners.clear();
        }
    }

    /**
     * 推送通知
     */
    public void notice(int roomType) {
        if (IMListeners != null) {
            IObserver observer = IMListeners.get(roomType);
            if (observer != null) {
                observer.update();
            }
        }
    }
}
