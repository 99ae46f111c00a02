/*
 * Wraps one MessageContext in a cancellable Bukkit event whose context can be replaced. Whoever
 * fires it must read isCancelled and getContext again after dispatch rather than keep the context
 * it passed in.
 */
package dev.zaldaza.api;

import dev.zaldaza.model.MessageContext;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Se lanza antes de enviar cada mensaje. Otros plugins pueden cancelarlo o reemplazar el contexto.
 */
public class ZaldaZaMessageEvent extends Event implements Cancellable {

    /**
     * Bukkit locates listeners through the static getHandlerList, so it and getHandlers must
     * return this same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private MessageContext context;
    private boolean cancelled = false;

    public ZaldaZaMessageEvent(MessageContext context) {
        this.context = context;
    }

    public MessageContext getContext()            { return context; }
    public void setContext(MessageContext context) { this.context = context; }

    @Override public boolean isCancelled()        { return cancelled; }
    @Override public void setCancelled(boolean c) { this.cancelled = c; }

    @Override public HandlerList getHandlers()    { return HANDLERS; }
    public static HandlerList getHandlerList()    { return HANDLERS; }
}
