// Paper API stand-in.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    URL getSkin();
}
