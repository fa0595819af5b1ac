// Geyser API stand-in.
package org.geysermc.geyser.api;

import org.geysermc.geyser.api.event.EventBus;
import org.geysermc.geyser.api.event.EventRegistrar;
import standin.StandInServer;

public interface GeyserApi {
    static GeyserApi api() {
        return StandInServer.current;
    }

    EventBus<EventRegistrar> eventBus();
}
