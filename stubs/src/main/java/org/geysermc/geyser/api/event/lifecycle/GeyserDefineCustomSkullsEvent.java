// Stand-in for Geyser's API.
package org.geysermc.geyser.api.event.lifecycle;

import org.geysermc.event.Event;

public abstract class GeyserDefineCustomSkullsEvent implements Event {
    public enum SkullTextureType { USERNAME, UUID, PROFILE, SKIN_HASH }

    public abstract void register(String texture, SkullTextureType type);
}
