/*
 * Process-wide registry holding one action-log hook and one network hook. Each falls back to a
 * default implementation when none has been registered.
 */
package com.dortefen.lego.clientlog;

import java.util.concurrent.atomic.AtomicReference;

public class LegoPlugin {
    public static LegoPlugin legoPlugin = new LegoPlugin();

    private final AtomicReference<ActionLogHook> sHook = new AtomicReference<>();
    private final AtomicReference<AbsLegoNetworkHook> sNetworkHook = new AtomicReference<>();

    public static boolean registerHook(ActionLogHook hook) {
        // The first registration wins. Returns false if a hook is already set, including a default
        // that getHook installed.
        return legoPlugin.sHook.compareAndSet(null, hook);
    }

    public static ActionLogHook getHook() {
        if(legoPlugin.sHook.get() == null) {
            // compareAndSet avoids replacing a hook that another thread registered between the
            // null check and this set.
            legoPlugin.sHook.compareAndSet(null, new DefaultActionLogHook());
        }
        return legoPlugin.sHook.get();
    }

    public static boolean registerNetworkHook(AbsLegoNetworkHook hook) {
        return legoPlugin.sNetworkHook.compareAndSet(null, hook);
    }

    public static AbsLegoNetworkHook getNetworkHook() {
        if(legoPlugin.sNetworkHook.get() == null) {
            legoPlugin.sNetworkHook.compareAndSet(null, new DefaultNetworkHook());
        }
        return legoPlugin.sNetworkHook.get();
    }
}
