// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
// What a sender receives is printed: "[to NAME] " for a player, "[console] " for the console,
// then the MiniMessage form of the component (colours, hover and click show).
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

public abstract class CommandSender {

    private final String name;

    protected CommandSender(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract boolean hasPermission(String permission);

    public void sendMessage(Component message) {
        String to = this instanceof Player ? "to " + name : name;
        System.out.println("[" + to + "] " + MiniMessage.miniMessage().serialize(message));
    }
}
