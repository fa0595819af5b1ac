// Paper API stand-in.
package org.bukkit;

public enum Material {
    PLAYER_HEAD, DIAMOND
}
