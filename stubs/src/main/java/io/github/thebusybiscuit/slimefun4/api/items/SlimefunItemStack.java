// Slimefun stand-in.
package io.github.thebusybiscuit.slimefun4.api.items;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SlimefunItemStack extends ItemStack {
    private final String texture;

    public SlimefunItemStack(String texture, ItemMeta meta) {
        super(Material.PLAYER_HEAD, meta);
        this.texture = texture;
    }

    public Optional<String> getSkullTexture() {
        return Optional.ofNullable(texture);
    }
}
