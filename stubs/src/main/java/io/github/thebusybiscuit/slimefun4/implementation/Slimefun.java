// Slimefun stand-in: its registry is read afresh from slimefun-items.txt in the server folder.
package io.github.thebusybiscuit.slimefun4.implementation;

import com.destroystokyo.paper.profile.*;
import com.google.gson.JsonParser;
import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.api.items.*;
import io.github.thebusybiscuit.slimefun4.core.SlimefunRegistry;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerTextures;
import standin.StandInServer;

public final class Slimefun {
    public static SlimefunRegistry getRegistry() {
        SlimefunRegistry registry = new SlimefunRegistry(new ArrayList<>(), new ArrayList<>());
        List<SlimefunItem> items = registry.getAllSlimefunItems();
        Path file = StandInServer.current.folder.resolve("slimefun-items.txt");
        try {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                String[] f = line.trim().split("\\s+");
                // Lines with fewer than three fields are skipped. The fields are addon, id, kind
                // and an optional value.
                if (f.length < 3) continue;
                SlimefunAddon addon = () -> f[0];
                String value = f.length > 3 ? f[3] : null;
                if (value != null && value.matches("[0-9a-f]+")) { // Slimefun turns a bare hash into a base64 value
                    value = Base64.getEncoder().encodeToString(
                            ("{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + value + "\"}}}").getBytes());
                }
                // Only declared rows return the value through getSkullTexture. Profile and head
                // rows keep it only in the meta, and a row without a value gets a meta with no
                // profile.
                ItemStack head = new SlimefunItemStack(f[2].equals("declared") ? value : null, new Head(value));
                if (f[2].equals("group")) {
                    registry.getAllItemGroups().add(new ItemGroup(new NamespacedKey(f[0].toLowerCase(), f[1]), addon, head));
                } else {
                    items.add(new SlimefunItem(f[1], addon, f[2].matches("declared|profile|head") ? head : new ItemStack(Material.valueOf(f[2]), null)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return registry;
    }

    // A head's meta, as Paper makes it: the texture value in its profile, owner profile and component string.
    private record Head(String value) implements SkullMeta, PlayerProfile, PlayerTextures {
        public PlayerProfile getPlayerProfile() {
            return value == null ? null : this;
        }

        public PlayerProfile getOwnerProfile() {
            return getPlayerProfile();
        }

        public Set<ProfileProperty> getProperties() {
            return Set.of(new ProfileProperty("textures", value));
        }

        public PlayerTextures getTextures() {
            return this;
        }

        public URL getSkin() {
            try {
                return new URL(JsonParser.parseString(new String(Base64.getDecoder().decode(value))).getAsJsonObject()
                        .getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString());
            } catch (Exception e) {
                return null;
            }
        }

        public String getAsComponentString() {
            return value == null ? "[]" : "[minecraft:profile={properties:[{name:\"textures\",value:\"" + value + "\"}]}]";
        }
    }
}
