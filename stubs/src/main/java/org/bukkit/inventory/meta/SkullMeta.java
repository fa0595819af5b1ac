// Paper API stand-in.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile();

    org.bukkit.profile.PlayerProfile getOwnerProfile();
}
