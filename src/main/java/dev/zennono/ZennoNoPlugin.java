/*
 * Wires the plugin together at enable time. The config is loaded first, then the texture cache is
 * read from disk and the config's ignore list is applied to it. Next the Slimefun bridge, the head
 * detector and the Geyser registry are built, and the command handler is attached. Geyser
 * subscription, the event listener and a delayed rescan only happen when the config enables them.
 * rescanAndRemember is the shared path that runs a scan, passes it to the registry and merges new
 * hashes into the cache. warnOnce keys persist until reloadAll clears them.
 */
package dev.zennono;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.geyser.api.event.EventRegistrar;

/**
 * ZennoNo main class.
 * <p>
 * Collects the skull textures of Slimefun items and registers them with Geyser
 * as custom skulls.
 */
public final class ZennoNoPlugin extends JavaPlugin implements EventRegistrar {

    private ConfigManager config;
    private TextureCache cache;
    private SlimefunBridge bridge;
    private SlimefunHeadDetector detector;
    private GeyserSkullRegistry geyserRegistry;
    private HeadListener listener;
    /**
     * add returns false for a key already present, so each warning key logs once until reloadAll
     * clears the set.
     */
    private final Set<String> warned = ConcurrentHashMap.newKeySet();

    @Override
    public void onEnable() {
        this.config = new ConfigManager(this);
        config.load();

        // The cache is loaded after config.load because loadCache reads config.ignore.
        this.cache = new TextureCache(getDataFolder().toPath());
        loadCache();

        this.bridge = SlimefunBridge.create(this);
        this.detector = new SlimefunHeadDetector(this);
        this.geyserRegistry = new GeyserSkullRegistry(this, detector, cache);

        // Commands always work, even if the plugin is disabled in the config.
        PluginCommand cmd = getCommand("zennono");
        // getCommand returns null when the command is not declared in plugin.yml, and in that case
        // no handler is attached.
        if (cmd != null) {
            CommandHandler handler = new CommandHandler(this);
            cmd.setExecutor(handler);
            cmd.setTabCompleter(handler);
        }

        // Returning here skips the Geyser subscription, the listener and the late rescan, but the
        // commands set up above stay active.
        if (!config.enabled) {
            getLogger().info("Disabled in config.yml (commands remain available).");
            return;
        }

        // The heads are handed to Geyser when it fires its custom-skull event.
        geyserRegistry.subscribe(this);
        registerListener();

        scheduleLateRescan();

        getLogger().info("Ready. Slimefun heads are registered with Geyser when Geyser starts its custom skulls.");
    }

    @Override
    public void onDisable() {
        if (listener != null) HandlerList.unregisterAll(listener);
        // Both null checks cover an onEnable that stopped early, since saveCache reads
        // config.cache.
        if (cache != null && config != null) saveCache();
    }

    /** Re-read config and disk cache; re-create the Slimefun bridge. */
    void reloadAll() {
        config.load();
        loadCache();
        this.bridge = SlimefunBridge.create(this);
        warned.clear();
        // registerListener unregisters any previous listener first, so reloading never leaves two
        // listeners registered.
        registerListener();
    }

    /**
     * Returns how many scanned hashes were new to the cache. For example, if a scan finds 3 hashes
     * and 2 are already known, it returns 1, saves the cache and logs the info message.
     */
    int rescanAndRemember(String reason) {
        SlimefunHeadDetector.ScanResult scan = detector.scan();
        geyserRegistry.recordScan(scan);
        int added = 0;
        for (Map.Entry<String, String> e : scan.hashToSource().entrySet()) {
            if (cache.addKnown(e.getKey(), e.getValue())) added++;
        }
        if (added > 0) {
            saveCache();
            getLogger().info(reason + ": found " + added + " Slimefun head texture(s) Geyser was not given at startup"
                    + (config.cache
                        ? ". They are saved and will be registered at the next Geyser start (restart the server)."
                        : ". Enable 'cache' in config.yml so they can be registered at the next start."));
        } else {
            debug(reason + ": no new head textures.");
        }
        return added;
    }

    private void scheduleLateRescan() {
        if (config.lateRescanSeconds <= 0 || bridge == null || !config.autoRegister) return;
        // The delay is in ticks at 20 per second, so 30 seconds becomes 600 ticks. The rescan is
        // skipped when the delay is zero or negative, when there is no bridge, or when
        // autoRegister is off.
        getServer().getScheduler().runTaskLater(this, () -> rescanAndRemember("Late rescan"),
                config.lateRescanSeconds * 20L);
    }

    private void loadCache() {
        try {
            cache.load();
        } catch (IOException | RuntimeException e) {
            getLogger().warning("Could not read texture-cache.txt (" + e + "); starting with an empty cache.");
        }
        // Ignore entries from the config are applied even when reading the cache file failed.
        config.ignore.forEach(cache::ignore);
    }

    void saveCache() {
        // Does nothing when caching is turned off, and write errors are logged rather than thrown.
        if (!config.cache) return;
        try {
            cache.save();
        } catch (IOException e) {
            getLogger().warning("Could not write texture-cache.txt: " + e);
        }
    }

    private void registerListener() {
        if (listener != null) {
            HandlerList.unregisterAll(listener);
            listener = null;
        }
        if (config.enabled && config.watchEvents && bridge != null) {
            listener = new HeadListener(this, cache);
            getServer().getPluginManager().registerEvents(listener, this);
        }
    }

    void debug(String message) {
        // The null check lets debug be called before onEnable has set config without throwing.
        if (config != null && config.debug) {
            getLogger().info("[debug] " + message);
        }
    }

    void warnOnce(String key, String message) {
        if (warned.add(key)) getLogger().warning(message);
    }

    ConfigManager config() {
        return config;
    }

    TextureCache cache() {
        return cache;
    }

    SlimefunBridge bridge() {
        return bridge;
    }

    SlimefunHeadDetector detector() {
        return detector;
    }

    GeyserSkullRegistry geyserRegistry() {
        return geyserRegistry;
    }
}
