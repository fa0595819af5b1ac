// Stand-in for Slimefun.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class ItemGroup {
    private final NamespacedKey key;
    private final SlimefunAddon addon;
    protected final ItemStack item;

    public ItemGroup(NamespacedKey key, SlimefunAddon addon, ItemStack item) {
        this.key = key;
        this.addon = addon;
        this.item = item;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public SlimefunAddon getAddon() {
        return addon;
    }
}
