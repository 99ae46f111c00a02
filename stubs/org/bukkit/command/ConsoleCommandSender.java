// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.command;

/**
 * Every permission is granted here, even one Bukkit registers with default false.
 */
public class ConsoleCommandSender extends CommandSender {

    public ConsoleCommandSender() { super("console"); }

    @Override public boolean hasPermission(String permission) { return true; }
}
