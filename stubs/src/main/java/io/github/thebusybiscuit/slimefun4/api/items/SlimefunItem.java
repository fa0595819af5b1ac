// Slimefun stand-in.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import java.util.Objects;

import org.bukkit.inventory.ItemStack;

public record SlimefunItem(String getId, SlimefunAddon getAddon, ItemStack getItem) {
    /**
     * Null stack throws; Slimefun returns null.
     */
    public static SlimefunItem getByItem(ItemStack stack) {
        for (SlimefunItem i : Slimefun.getRegistry().getAllSlimefunItems()) {
            if (i.getItem.getType() == stack.getType() && Objects.equals(i.getItem.getItemMeta(), stack.getItemMeta())) return i;
        }
        return null;
    }
}
