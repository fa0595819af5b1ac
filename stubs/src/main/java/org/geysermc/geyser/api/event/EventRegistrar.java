// Stand-in for Geyser's API.
package org.geysermc.geyser.api.event;

public interface EventRegistrar {
}
