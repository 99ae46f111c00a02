// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Static access to the Server; setServer here replaces it, while Bukkit throws when a server is
 * already set.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer()                          { return server; }
    public static void setServer(Server server)               { Bukkit.server = server; }
    public static PluginManager getPluginManager()            { return server.getPluginManager(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static ConsoleCommandSender getConsoleSender()     { return server.getConsoleSender(); }
    public static Player getPlayerExact(String name)          { return server.getPlayerExact(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id)     { return server.getOfflinePlayer(id); }
    public static int broadcast(Component message)            { return server.broadcast(message); }
}
