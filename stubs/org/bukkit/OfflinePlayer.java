// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit;

public interface OfflinePlayer {
    /** null when the server never saw this player. */
    String getName();
}
