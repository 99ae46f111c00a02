// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String usage) { super(name, usage); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** An executor that returns false gets plugin.yml's usage sent back. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Skips Bukkit's permission check and plug-in fallback executor.
        boolean done = executor.onCommand(sender, this, label, args);
        if (!done) sender.sendMessage(Component.text(getUsage().replace("<command>", label)));
        return done;
    }
}
