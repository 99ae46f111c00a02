/*
 * Holds one server-wide chat mute flag, volatile so async chat handlers see changes.
 */
package dev.zaldaza.manager;

public class ChatMuteManager {

    private volatile boolean muted = false;

    public boolean isMuted()   { return muted; }
    public boolean toggle()    { muted = !muted; return muted; }
    public void setMuted(boolean v) { muted = v; }
}
