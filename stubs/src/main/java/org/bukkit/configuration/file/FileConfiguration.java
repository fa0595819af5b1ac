// Paper API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    protected FileConfiguration(File file) {
        try (Reader in = new FileReader(file)) {
            Map<String, Object> map = new Yaml().load(in);
            if (map != null) values.putAll(map);
        } catch (IOException e) {
            // no config.yml: each value takes its default
        }
    }

    public boolean getBoolean(String path, boolean def) {
        // Reads top-level keys only; Bukkit also reads dotted paths into nested sections.
        return values.get(path) instanceof Boolean b ? b : def;
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number n ? n.intValue() : def;
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
