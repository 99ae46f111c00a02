// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * Paper's event also has viewers, a renderer and a message(Component) setter. Here the message is
 * fixed at construction.
 */
public class AsyncChatEvent extends PlayerEvent implements Cancellable {

    private final Component message;
    private boolean cancelled;

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message()                     { return message; }
    @Override public boolean isCancelled()         { return cancelled; }
    @Override public void setCancelled(boolean c)  { this.cancelled = c; }
}
