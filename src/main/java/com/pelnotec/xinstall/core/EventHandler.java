package com.pelnotec.xinstall.core;

import com.pelnotec.xinstall.internal.model.InstallData;

/**
 * 事件监听统一处理: runs on each answer after the store has taken it and before the callback sees
 * it. One handler serves one store and its callback.
 */
public class EventHandler {
    private boolean installTaken = false;

    public static EventHandler create(Callback callback, InstallData store) {
        return new EventHandler();
    }

    /**
     * firstFetch is true only for the first install answer; later installs and every wake-up are
     * not a first fetch.
     */
    public void handle(InstallData store) {
        store.setFirstFetch(store.isInstall() && !installTaken);
        installTaken |= store.isInstall();
    }
}
