/*
 * Holds the plugin's settings as plain fields, which each load() call refills from config.yml.
 */
package dev.zennono;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/** The settings in config.yml. */
final class ConfigManager {

    private final ZennoNoPlugin plugin;
    boolean enabled;
    boolean autoRegister;
    boolean includeItemGroups;
    int lateRescanSeconds;
    boolean watchEvents;
    boolean cache;
    boolean debug;
    List<String> ignore;

    ConfigManager(ZennoNoPlugin plugin) {
        this.plugin = plugin;
    }

    void load() {
        // saveDefaultConfig writes the bundled file only when none exists. reloadConfig must come
        // next so that the file on disk is read again, with any edits since the last load.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration c = plugin.getConfig();
        enabled = c.getBoolean("enabled", true);
        autoRegister = c.getBoolean("auto-register", true);
        includeItemGroups = c.getBoolean("include-item-groups", true);
        lateRescanSeconds = c.getInt("late-rescan-seconds", 30);
        watchEvents = c.getBoolean("watch-events", true);
        cache = c.getBoolean("cache", true);
        debug = c.getBoolean("debug", false);
        // A missing ignore key gives an empty list rather than null.
        ignore = c.getStringList("ignore");
    }
}
