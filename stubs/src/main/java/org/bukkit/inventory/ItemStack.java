// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final ItemMeta meta;

    public ItemStack(Material type, ItemMeta meta) {
        this.type = type;
        this.meta = meta;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Gives the stored meta; Bukkit gives a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }
}
