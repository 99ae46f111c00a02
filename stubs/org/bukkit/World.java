// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit;

public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName()   { return name; }
}
