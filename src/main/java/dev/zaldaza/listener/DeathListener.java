/*
 * Turns death messages into pipeline messages. The handler runs at HIGHEST priority, so it reads
 * the text after lower-priority listeners have changed it. The text is flattened to plain, so any
 * colours in the vanilla component are lost.
 */
package dev.zaldaza.listener;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.model.MessageContext;
import dev.zaldaza.model.MessageType;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final ZaldaZa plugin;

    public DeathListener(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {
        // Captured before the override step below, which may null the event's message.
        Component vanilla = event.deathMessage();
        // A null message becomes "", and empty text never reaches the pipeline.
        String text = vanilla != null ? PlainTextComponentSerializer.plainText().serialize(vanilla) : "";

        if (plugin.getConfig().getBoolean("system_events.death.override_vanilla", true)) {
            event.deathMessage(null);
        }

        if (plugin.getConfig().getBoolean("system_events.death.enabled", true) && !text.isEmpty()) {
            plugin.getMessagePipeline().process(new MessageContext(MessageType.DEATH, event.getEntity(), text));
        }
    }
}
