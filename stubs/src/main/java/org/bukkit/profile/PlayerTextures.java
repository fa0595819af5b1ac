// Stand-in for Paper's API.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    URL getSkin();
}
