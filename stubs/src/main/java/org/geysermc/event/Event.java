// Stand-in for Geyser's API.
package org.geysermc.event;

public interface Event {
}
