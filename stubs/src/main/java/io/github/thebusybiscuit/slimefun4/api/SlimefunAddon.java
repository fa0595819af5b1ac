// Stand-in for Slimefun.
package io.github.thebusybiscuit.slimefun4.api;

public interface SlimefunAddon {
    String getName();
}
