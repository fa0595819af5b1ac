// Stand-in for Geyser's API.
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
