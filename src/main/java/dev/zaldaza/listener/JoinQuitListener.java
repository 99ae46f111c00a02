/*
 * Sends this plugin's own join, first-join and quit lines through the message pipeline, each with
 * an empty message text, and can clear the vanilla line depending on config. Every join and quit
 * is written to the log whether or not the broadcast is enabled, and quitting drops the player's
 * stored data. Both handlers run at HIGHEST priority, so the vanilla message is cleared after
 * lower-priority listeners have run.
 */
package dev.zaldaza.listener;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.model.MessageContext;
import dev.zaldaza.model.MessageType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitListener implements Listener {

    private final ZaldaZa plugin;

    public JoinQuitListener(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        boolean override = plugin.getConfig().getBoolean("system_events.join.override_vanilla", true);
        if (override) {
            event.joinMessage(null);
        }

        // FIRST_JOIN is chosen only when the player has never played before and
        // system_events.first_join.enabled (default true) is on. With that flag off, a first join
        // falls back to the normal JOIN format.
        boolean firstJoin = !event.getPlayer().hasPlayedBefore();
        MessageType type = firstJoin && plugin.getConfig().getBoolean("system_events.first_join.enabled", true)
                ? MessageType.FIRST_JOIN
                : MessageType.JOIN;

        if (plugin.getConfig().getBoolean("system_events.join.enabled", true)) {
            plugin.getMessagePipeline().process(new MessageContext(type, event.getPlayer(), ""));
        }

        plugin.getLogManager().logJoinQuit(event.getPlayer().getName(), "JOIN");
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        boolean override = plugin.getConfig().getBoolean("system_events.quit.override_vanilla", true);
        if (override) {
            event.quitMessage(null);
        }

        if (plugin.getConfig().getBoolean("system_events.quit.enabled", true)) {
            plugin.getMessagePipeline().process(new MessageContext(MessageType.QUIT, event.getPlayer(), ""));
        }

        plugin.getLogManager().logJoinQuit(event.getPlayer().getName(), "QUIT");
        // This runs after the quit message is dispatched and logged, so the pipeline can still
        // read this player's data during the quit.
        plugin.getPlayerDataManager().removePlayer(event.getPlayer().getUniqueId());
    }
}
