// Paper API stand-in.
package org.bukkit.event;

import standin.StandInServer;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        StandInServer.current.listeners.remove(listener);
    }
}
