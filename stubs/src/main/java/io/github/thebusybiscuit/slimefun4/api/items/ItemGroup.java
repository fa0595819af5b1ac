// Slimefun stand-in.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public record ItemGroup(NamespacedKey getKey, SlimefunAddon getAddon, ItemStack item) {
}
