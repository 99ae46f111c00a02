// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Bukkit's is an EntityDeathEvent, not a PlayerEvent.
 */
public class PlayerDeathEvent extends PlayerEvent {

    private Component deathMessage;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        super(player);
        this.deathMessage = deathMessage;
    }

    public Player getEntity()                        { return getPlayer(); }
    public Component deathMessage()                  { return deathMessage; }
    public void deathMessage(Component deathMessage) { this.deathMessage = deathMessage; }
}
