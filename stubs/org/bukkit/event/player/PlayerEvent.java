// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class PlayerEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    protected PlayerEvent(Player player) { this.player = player; }

    public final Player getPlayer() { return player; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
}
