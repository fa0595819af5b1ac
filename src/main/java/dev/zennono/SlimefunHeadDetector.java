/*
 * Turns the Slimefun item list from the plugin's bridge into a set of distinct skull texture
 * hashes, along with counts for the whole scan and for each addon. Each source is sorted into one
 * of three cases. An item with a declared base64 texture is decoded directly. A PLAYER_HEAD stack
 * is read through TextureExtractor. Anything else is counted but skipped. Decoded hashes are
 * deduplicated so that the first item seen for a hash is the one recorded. The result is returned
 * as an immutable-style record, and nothing is cached between calls.
 */
package dev.zennono;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.bukkit.Material;

/**
 * Scans the Slimefun item registry and collects every skull texture it
 * references, deduplicated by texture hash so identical heads from different
 * items collapse into one entry.
 */
final class SlimefunHeadDetector {

    /**
     * Supplies the bridge, the config, the logger and the warnOnce/debug helpers used during a
     * scan.
     */
    private final ZennoNoPlugin plugin;

    // Scan counters:
    // - sourcesScanned: every Slimefun item (all get bucketed in perAddon[addon][0]).
    // - headsFound: items with a declared texture plus PLAYER_HEAD items.
    // - headsWithoutTexture: PLAYER_HEAD items whose texture could not be read.
    // - malformed: declared textures that could not be decoded, plus unexpected exceptions.
    record ScanResult(Map<String, String> hashToSource, int sourcesScanned, int headsFound,
                      int headsWithoutTexture, int malformed, long millis,
                      Map<String, int[]> perAddon /* addon -> {sources, heads, problems} */,
                      List<String> noTextureIds) {
        /**
         * Used when there is no bridge or the registry could not be read, so callers always get a
         * result with zero counts instead of null.
         */
        static ScanResult empty() {
            return new ScanResult(Map.of(), 0, 0, 0, 0, 0, Map.of(), List.of());
        }
    }

    SlimefunHeadDetector(ZennoNoPlugin plugin) {
        this.plugin = plugin;
    }

    ScanResult scan() {
        SlimefunBridge bridge = plugin.bridge();
        // A missing bridge ends the scan here, before the timer starts or the registry is read.
        if (bridge == null) {
            return ScanResult.empty();
        }
        long start = System.currentTimeMillis();
        List<SlimefunBridge.Source> sources;
        try {
            sources = bridge.sources(plugin.config().includeItemGroups, plugin);
        } catch (ReflectiveOperationException | RuntimeException e) {
            plugin.getLogger().warning("Could not read the Slimefun registry: " + e);
            return ScanResult.empty();
        }

        // Insertion order follows the scan, and putIfAbsent keeps the first id: if items A then B
        // both resolve to hash h, found holds h=A.
        Map<String, String> found = new LinkedHashMap<>(); // hash -> first source id
        // The TreeMap orders addon names naturally, so per-addon output always comes out sorted.
        Map<String, int[]> perAddon = new TreeMap<>();
        List<String> noTextureIds = new ArrayList<>();
        int heads = 0;
        int noTexture = 0;
        int malformed = 0;

        for (SlimefunBridge.Source src : sources) {
            int[] stat = perAddon.computeIfAbsent(src.addon(), k -> new int[3]);
            // stat[0] is bumped before any continue, so every source counts toward its addon,
            // including non-heads.
            stat[0]++;
            try {
                Optional<TextureExtractor.Texture> texture;
                if (src.declaredTexture() != null) {
                    // Highest priority: the item itself declares its skull texture.
                    texture = TextureExtractor.fromBase64(src.declaredTexture());
                    // A declared texture counts as a head even when it fails to decode, so a bad
                    // declaration adds to heads, malformed and stat[2] together.
                    heads++;
                    stat[1]++;
                    if (texture.isEmpty()) {
                        malformed++;
                        stat[2]++;
                        plugin.warnOnce("malformed:" + src.id(),
                                "Slimefun item " + src.id() + " declares a texture that could not be decoded; skipping it.");
                        continue;
                    }
                } else if (src.stack() != null && src.stack().getType() == Material.PLAYER_HEAD) {
                    heads++;
                    stat[1]++;
                    texture = TextureExtractor.fromItem(src.stack());
                    if (texture.isEmpty()) {
                        noTexture++;
                        stat[2]++;
                        // Only the first 25 ids are kept as examples, but noTexture still counts
                        // every such head.
                        if (noTextureIds.size() < 25) {
                            noTextureIds.add(src.addon() + ": " + src.id());
                        }
                        plugin.debug("Head without readable texture: " + src.addon() + " / " + src.id());
                        continue;
                    }
                } else {
                    continue; // not a head
                }
                String hash = texture.get().hash();
                // putIfAbsent returns the earlier source id when the hash is already present, and
                // that id is only used in the debug line.
                String previous = found.putIfAbsent(hash, src.id());
                plugin.debug("Slimefun head " + src.addon() + " / " + src.id() + " -> hash " + hash + " (via "
                        + texture.get().via() + ")" + (previous != null ? " (same texture as " + previous + ")" : ""));
            } catch (RuntimeException e) {
                // Any runtime failure on one item is recorded as malformed and the loop moves on
                // to the next source.
                malformed++;
                stat[2]++;
                plugin.warnOnce("error:" + src.id(), "Unexpected problem with " + src.id() + ": " + e);
            }
        }
        // get(0) cannot fail here, because the first head without a texture is always added while
        // the list is still under 25.
        if (noTexture > 0) {
            plugin.warnOnce("notexture-summary", noTexture + " Slimefun head item(s) had no readable texture, e.g. "
                    + noTextureIds.get(0) + ". Hold one and run /zennono inspect, or see /zennono sources.");
        }
        // sourcesScanned is the full source count, not only the heads.
        return new ScanResult(found, sources.size(), heads, noTexture, malformed,
                System.currentTimeMillis() - start, perAddon, noTextureIds);
    }
}
