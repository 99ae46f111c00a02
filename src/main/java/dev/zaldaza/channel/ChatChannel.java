/*
 * Channel set; lowercased names form config keys and /channel arguments.
 */
package dev.zaldaza.channel;

public enum ChatChannel {
    GLOBAL, LOCAL, STAFF
}
