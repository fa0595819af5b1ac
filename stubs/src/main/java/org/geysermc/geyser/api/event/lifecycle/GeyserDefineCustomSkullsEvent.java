// Geyser API stand-in.
package org.geysermc.geyser.api.event.lifecycle;

public abstract class GeyserDefineCustomSkullsEvent {
    public enum SkullTextureType { USERNAME, UUID, PROFILE, SKIN_HASH }

    public abstract void register(String texture, SkullTextureType type);
}
