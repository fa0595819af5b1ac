// Stand-in for Geyser's API.
package org.geysermc.event.subscribe;

public interface OwnedSubscriber<O, E> {
}
