// Stand-in for Paper's API.
package org.bukkit.profile;

public interface PlayerProfile {
    PlayerTextures getTextures();
}
