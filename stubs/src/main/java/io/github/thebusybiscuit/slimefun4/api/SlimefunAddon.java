// Slimefun stand-in.
package io.github.thebusybiscuit.slimefun4.api;

public interface SlimefunAddon {
    String getName();
}
