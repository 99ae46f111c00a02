// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> map) {
        super(map != null ? map : new LinkedHashMap<>());
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        // Bad YAML throws here; Bukkit logs it and returns an empty configuration.
        return new YamlConfiguration(new Yaml().load(reader));
    }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }
}
