// Paper API stand-in.
package com.destroystokyo.paper.profile;

import java.util.Set;

public interface PlayerProfile extends org.bukkit.profile.PlayerProfile {
    Set<ProfileProperty> getProperties();
}
