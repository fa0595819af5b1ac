// Geyser API stand-in: subscribe keeps the erasure of Geyser's OwnedEventBus.subscribe.
package org.geysermc.geyser.api.event;

import java.util.function.Consumer;

import org.geysermc.event.subscribe.OwnedSubscriber;

public interface EventBus<R extends EventRegistrar> {
    <T, U extends OwnedSubscriber<R, T>> U subscribe(Object owner, Class<T> eventClass, Consumer<T> consumer);
}
