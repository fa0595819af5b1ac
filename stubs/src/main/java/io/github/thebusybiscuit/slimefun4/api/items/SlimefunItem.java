// Stand-in for Slimefun.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import java.util.Objects;

import org.bukkit.inventory.ItemStack;

public class SlimefunItem {
    private final String id;
    private final SlimefunAddon addon;
    private final ItemStack item;

    public SlimefunItem(String id, SlimefunAddon addon, ItemStack item) {
        this.id = id;
        this.addon = addon;
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public SlimefunAddon getAddon() {
        return addon;
    }

    public ItemStack getItem() {
        return item;
    }

    public static SlimefunItem getByItem(ItemStack stack) {
        for (SlimefunItem i : Slimefun.getRegistry().getAllSlimefunItems()) {
            if (stack != null && i.item.getType() == stack.getType() && Objects.equals(i.item.getItemMeta(), stack.getItemMeta())) return i;
        }
        return null;
    }
}
