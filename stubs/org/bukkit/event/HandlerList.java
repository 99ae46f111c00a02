// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
// Listeners are kept by the stand-in PluginManager, so this list holds nothing.
package org.bukkit.event;

public class HandlerList {
}
