// Geyser API stand-in.
package org.geysermc.event.subscribe;

public interface OwnedSubscriber<O, E> {
}
