// Paper API stand-in.
package org.bukkit.profile;

public interface PlayerProfile {
    PlayerTextures getTextures();
}
