// Stand-in for Slimefun: its registry is read afresh from slimefun-items.txt in the server folder (see README.md).
package io.github.thebusybiscuit.slimefun4.implementation;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.core.SlimefunRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import standin.StandInServer;
import standin.StandInServer.Head;

public final class Slimefun {
    public static SlimefunRegistry getRegistry() {
        SlimefunRegistry registry = new SlimefunRegistry();
        List<SlimefunItem> items = registry.getAllSlimefunItems();
        Path file = StandInServer.current.folder.resolve("slimefun-items.txt");
        try {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 3 || f[0].startsWith("#")) continue;
                SlimefunAddon addon = () -> f[0];
                String value = f.length > 3 ? f[3] : null;
                switch (f[2]) {
                    case "declared" -> {
                        String base64 = value.matches("[0-9a-f]+") ? fromHash(value) : value;
                        items.add(new SlimefunItem(f[1], addon, new SlimefunItemStack(base64, new Head(base64))));
                    }
                    case "profile", "head" -> items.add(new SlimefunItem(f[1], addon, new ItemStack(Material.PLAYER_HEAD, new Head(value))));
                    case "group" -> registry.getAllItemGroups().add(
                            new ItemGroup(new NamespacedKey(f[0].toLowerCase(), f[1]), addon, new ItemStack(Material.PLAYER_HEAD, new Head(value))));
                    default -> items.add(new SlimefunItem(f[1], addon, new ItemStack(Material.valueOf(f[2]), null)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return registry;
    }

    /** A bare texture hash as the base64 "textures" value that Slimefun makes of it. */
    private static String fromHash(String hash) {
        String json = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + hash + "\"}}}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
