// Stand-in for Geyser's API.
package org.geysermc.event.bus;

import java.util.function.Consumer;

import org.geysermc.event.subscribe.OwnedSubscriber;

public interface OwnedEventBus<O, E> {
    <T extends E, U extends OwnedSubscriber<O, T>> U subscribe(O owner, Class<T> eventClass, Consumer<T> consumer);
}
