// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
