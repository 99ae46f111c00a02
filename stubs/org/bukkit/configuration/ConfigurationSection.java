// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
// Values under dotted paths ("a.b.c") in nested maps, as SnakeYAML reads them.
// getX(path, def) gives def when the path is absent; getStringList(path) falls back to the defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nested-map configuration whose getKeys ignores deep and gives only top-level keys, where Bukkit
 * with deep true also lists nested paths.
 */
public class ConfigurationSection {

    protected final Map<String, Object> map;
    private ConfigurationSection defaults;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public Object get(String path, Object def) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> m)) return def;
            value = m.get(key);
        }
        return value != null ? value : def;
    }

    public String getString(String path, String def)     { Object v = get(path, null); return v != null ? v.toString() : def; }
    public boolean getBoolean(String path, boolean def)  { return get(path, null) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def)              { return get(path, null) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def)     { return get(path, null) instanceof Number n ? n.doubleValue() : def; }
    public boolean isConfigurationSection(String path)   { return get(path, null) instanceof Map; }

    public List<String> getStringList(String path) {
        Object value = get(path, defaults != null ? defaults.get(path, null) : null);
        List<String> list = new ArrayList<>();
        // Every element becomes a string here, even null or a map, where Bukkit keeps only strings
        // and primitive wrappers.
        if (value instanceof List<?> l) l.forEach(o -> list.add(String.valueOf(o)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path, null) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null;
    }

    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> at = map;
        for (int i = 0; i < keys.length - 1; i++) {
            at = (Map<String, Object>) at.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        }
        if (value == null) at.remove(keys[keys.length - 1]);
        else at.put(keys[keys.length - 1], value);
    }
}
