// Paper API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(File dataFolder, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return StandInServer.current.commands.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return StandInServer.current;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Bukkit also sets the jar's config.yml as defaults. Here a missing key falls back only to
     * each getter's default.
     */
    public void reloadConfig() {
        config = new FileConfiguration(new File(dataFolder, "config.yml")) { };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
