package dev.zaldaza.channel;

import dev.zaldaza.ZaldaZa;

/**
 * Detecta el trigger de canal (channels.<canal>.trigger) al inicio de un mensaje.
 */
public class ChannelManager {

    private final ZaldaZa plugin;

    public ChannelManager(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    /** @return el canal cuyo trigger inicia el mensaje, o null si ninguno */
    public ChatChannel detectTrigger(String message) {
        // Channels are tried in enum order, so if one trigger is a prefix of another, the earlier
        // channel wins.
        for (ChatChannel channel : ChatChannel.values()) {
            String trigger = getTrigger(channel);
            // Un trigger vacío deja al canal sin trigger.
            if (!trigger.isEmpty() && message.startsWith(trigger)) return channel;
        }
        return null;
    }

    /** Quita el trigger y los espacios que le siguen. */
    public String stripTrigger(String message) {
        ChatChannel channel = detectTrigger(message);
        if (channel == null) return message;
        // With trigger "#", "#  hola" gives "hola".
        return message.substring(getTrigger(channel).length()).stripLeading();
    }

    private String getTrigger(ChatChannel channel) {
        // The key is built from the lowercased name, for example "channels.staff.trigger". A
        // missing key counts as no trigger.
        return plugin.getConfig().getString("channels." + channel.name().toLowerCase() + ".trigger", "");
    }
}
