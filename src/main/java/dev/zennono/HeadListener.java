/*
 * Adds textured items that players see in opened inventories to the cache's known set, when the
 * Slimefun bridge gives an id for them. Hashes already known or ignored are skipped before the id
 * lookup. Each new head raises the runtime counter and is logged. The cache is saved once per
 * event, and only if the known count grew.
 */
package dev.zennono;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;

/** Remembers Slimefun heads that players see in opened inventories and that the scans missed. */
final class HeadListener implements Listener {

    private final ZennoNoPlugin plugin;
    private final TextureCache cache;

    HeadListener(ZennoNoPlugin plugin, TextureCache cache) {
        this.plugin = plugin;
        this.cache = cache;
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        int known = cache.knownCount();
        for (ItemStack item : event.getInventory().getContents()) {
            String hash = TextureExtractor.fromItem(item).map(TextureExtractor.Texture::hash).orElse(null);
            if (hash == null || cache.isKnown(hash) || cache.isIgnored(hash)) continue;
            String id = plugin.bridge().idOf(item);
            // When addKnown returns false, the item counts as not new, so the counter and log line
            // are skipped.
            if (id == null || !cache.addKnown(hash, id)) continue;
            cache.runtimeNewTextures.incrementAndGet();
            plugin.getLogger().info("New Slimefun head " + id + " (" + hash + "); Geyser gets it at its next start.");
        }
        if (cache.knownCount() > known) plugin.saveCache();
    }
}
