/*
 * Checks once, at construction, whether the PlaceholderAPI plugin is loaded, and routes text
 * through it only if it was found then. apply resolves placeholders for a given player, and
 * applyGlobal resolves them with no player. Both return "" for null text and return the text
 * unchanged when the hook is disabled.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class PlaceholderAPIHook {

    private final ZaldaZa plugin;
    private boolean enabled = false;

    public PlaceholderAPIHook(ZaldaZa plugin) {
        this.plugin = plugin;
        // A plugin loaded after this check is never seen, because enabled is not updated
        // afterwards.
        if (plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            this.enabled = true;
            plugin.getLogger().info("[ZaldaZa] PlaceholderAPI: conectado ✔");
        } else {
            plugin.getLogger().info("[ZaldaZa] PlaceholderAPI no encontrado.");
        }
    }

    public boolean isEnabled() { return enabled; }

    /**
     * Resuelve todos los placeholders de PAPI en el texto dado.
     */
    public String apply(Player player, String text) {
        if (!enabled || text == null) return text != null ? text : "";
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    public String applyGlobal(String text) {
        if (!enabled || text == null) return text != null ? text : "";
        return PlaceholderAPI.setPlaceholders(null, text);
    }
}
