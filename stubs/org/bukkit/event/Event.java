// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
