/*
 * Reads a player's LuckPerms prefix and suffix, giving "" when LuckPerms was absent at
 * construction or the player has none. Presence is checked once through the plugin manager. The
 * LuckPerms API is called only when that check passed, so a LuckPerms enabled later goes unseen
 * until the hook is rebuilt.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;

import org.bukkit.entity.Player;

public class LuckPermsHook {

    private final ZaldaZa plugin;
    private boolean enabled = false;

    public LuckPermsHook(ZaldaZa plugin) {
        this.plugin = plugin;
        if (plugin.getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            this.enabled = true;
            plugin.getLogger().info("[ZaldaZa] LuckPerms: conectado ✔");
        } else {
            plugin.getLogger().info("[ZaldaZa] LuckPerms no encontrado.");
        }
    }

    public boolean isEnabled() { return enabled; }

    /** Prefijo del jugador sin procesar, "" si no tiene o el hook está apagado. */
    public String getRawPrefix(Player player) {
        return enabled ? orEmpty(getMeta(player).getPrefix()) : "";
    }

    public String getRawSuffix(Player player) {
        return enabled ? orEmpty(getMeta(player).getSuffix()) : "";
    }

    private CachedMetaData getMeta(Player player) {
        // Uses the cached metadata for the online player; its prefix or suffix may be null, which
        // orEmpty turns into "".
        return LuckPermsProvider.get().getPlayerAdapter(Player.class).getMetaData(player);
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }
}
