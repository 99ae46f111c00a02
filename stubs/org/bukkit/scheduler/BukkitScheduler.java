// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
// The stand-in server has a single thread: a task runs at once.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    public void runTask(Plugin plugin, Runnable task) {
        task.run();
    }
}
