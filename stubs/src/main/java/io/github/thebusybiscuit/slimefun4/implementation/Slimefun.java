// Stand-in for Slimefun: its registry is read afresh from slimefun-items.txt in the server folder (see README.md).
package io.github.thebusybiscuit.slimefun4.implementation;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.api.items.*;
import io.github.thebusybiscuit.slimefun4.core.SlimefunRegistry;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.inventory.ItemStack;
import standin.StandInServer;
import standin.StandInServer.Head;

public final class Slimefun {
    public static SlimefunRegistry getRegistry() {
        SlimefunRegistry registry = new SlimefunRegistry(new ArrayList<>(), new ArrayList<>());
        List<SlimefunItem> items = registry.getAllSlimefunItems();
        Path file = StandInServer.current.folder.resolve("slimefun-items.txt");
        try {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 3 || f[0].startsWith("#")) continue;
                SlimefunAddon addon = () -> f[0];
                String value = f.length > 3 ? f[3] : null;
                if (value != null && value.matches("[0-9a-f]+")) { // Slimefun turns a bare hash into a base64 value
                    value = Base64.getEncoder().encodeToString(
                            ("{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + value + "\"}}}").getBytes());
                }
                ItemStack head = new SlimefunItemStack(f[2].equals("declared") ? value : null, new Head(value));
                switch (f[2]) {
                    case "declared", "profile", "head" -> items.add(new SlimefunItem(f[1], addon, head));
                    case "group" -> registry.getAllItemGroups().add(new ItemGroup(new NamespacedKey(f[0].toLowerCase(), f[1]), addon, head));
                    default -> items.add(new SlimefunItem(f[1], addon, new ItemStack(Material.valueOf(f[2]), null)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return registry;
    }
}
