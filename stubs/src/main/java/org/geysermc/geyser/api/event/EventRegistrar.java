// Geyser API stand-in.
package org.geysermc.geyser.api.event;

public interface EventRegistrar {
}
