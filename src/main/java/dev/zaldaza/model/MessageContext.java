/*
 * Value passed through the message pipeline and the API event, with final fields and no setters.
 * To change a message, a listener builds a new context, as the Censor test listener does. The
 * three-argument constructor serves messages without a recipient.
 */
package dev.zaldaza.model;

import org.bukkit.entity.Player;

/**
 * Un mensaje a procesar por el pipeline: tipo, emisor, texto y destinatario ("" si no hay).
 */
public class MessageContext {

    private final MessageType type;
    private final Player sender;
    private final String message;
    private final String targetName;

    public MessageContext(MessageType type, Player sender, String message) {
        this(type, sender, message, "");
    }

    public MessageContext(MessageType type, Player sender, String message, String targetName) {
        this.type = type;
        this.sender = sender;
        this.message = message;
        this.targetName = targetName;
    }

    public MessageType getType()   { return type; }
    public Player getSender()      { return sender; }
    public String getMessage()     { return message; }
    public String getTargetName()  { return targetName; }
}
