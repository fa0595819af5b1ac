/*
 * Feeds head texture hashes to Geyser when Geyser fires its custom-skull event. subscribe hooks
 * onDefineSkulls to Geyser's event bus. Each event starts a new round in the cache, and with
 * auto-register on it also scans with the detector, adds the found hashes to the cache and saves
 * the cache if the known count grew. It then offers every known, non-ignored hash for which
 * markRegistered returns true to Geyser as a skin hash. The last scan is kept in a volatile field,
 * starting empty, for the command to report.
 */
package dev.zennono;

import org.geysermc.geyser.api.GeyserApi;
import org.geysermc.geyser.api.event.EventRegistrar;
import org.geysermc.geyser.api.event.lifecycle.GeyserDefineCustomSkullsEvent;

/** Gives Geyser the known head textures when it defines its custom skulls. */
final class GeyserSkullRegistry {

    private final ZennoNoPlugin plugin;
    private final SlimefunHeadDetector detector;
    private final TextureCache cache;
    private volatile SlimefunHeadDetector.ScanResult lastScan = SlimefunHeadDetector.ScanResult.empty();

    GeyserSkullRegistry(ZennoNoPlugin plugin, SlimefunHeadDetector detector, TextureCache cache) {
        this.plugin = plugin;
        this.detector = detector;
        this.cache = cache;
    }

    /**
     * Catching NoClassDefFoundError lets the plugin load without Geyser on the class path; a
     * warning is logged and nothing is subscribed.
     */
    void subscribe(EventRegistrar owner) {
        try {
            GeyserApi.api().eventBus().subscribe(owner, GeyserDefineCustomSkullsEvent.class, this::onDefineSkulls);
        } catch (NoClassDefFoundError | RuntimeException e) {
            plugin.getLogger().warning("Geyser not found, so Bedrock players see no Slimefun heads: " + e);
        }
    }

    private void onDefineSkulls(GeyserDefineCustomSkullsEvent event) {
        cache.startRound();
        int found = 0;
        // found stays 0 when auto-register is off, because no scan runs.
        if (plugin.config().autoRegister) {
            SlimefunHeadDetector.ScanResult scan = detector.scan();
            recordScan(scan);
            found = scan.hashToSource().size();
            int known = cache.knownCount();
            scan.hashToSource().forEach(cache::addKnown);
            // The save is skipped when the scan added nothing; for example, 5 known before and 5
            // after means no write.
            if (cache.knownCount() > known) plugin.saveCache();
        }
        int ignored = 0;
        // This loops over a snapshot of every known hash, not just this scan's. Hashes that were
        // already in the cache are offered even when auto-register is off.
        for (String hash : cache.knownSnapshot().keySet()) {
            if (cache.isIgnored(hash)) {
                ignored++;
            } else if (cache.markRegistered(hash)) {
                event.register(hash, GeyserDefineCustomSkullsEvent.SkullTextureType.SKIN_HASH);
            }
        }
        plugin.getLogger().info("Registered " + cache.registeredCount() + " head texture(s) with Geyser ("
                + found + " found by this scan, " + ignored + " ignored).");
    }

    void recordScan(SlimefunHeadDetector.ScanResult scan) {
        lastScan = scan;
    }

    SlimefunHeadDetector.ScanResult lastScan() {
        return lastScan;
    }
}
