// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit;

/** The sounds config.yml names. */
public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_EXPERIENCE_ORB_PICKUP
}
