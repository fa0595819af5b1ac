// Stand-in for Geyser's API.
package org.geysermc.geyser.api.event;

import org.geysermc.event.Event;
import org.geysermc.event.bus.OwnedEventBus;

public interface EventBus<R extends EventRegistrar> extends OwnedEventBus<R, Event> {
}
