package dev.zaldaza.listener;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.channel.ChatChannel;
import dev.zaldaza.manager.WordFilterManager;
import dev.zaldaza.model.MessageContext;
import dev.zaldaza.model.MessageType;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChatListener implements Listener {

    private final ZaldaZa plugin;

    public ChatListener(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancela el evento de chat vanilla y procesa el mensaje con el pipeline propio.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        // Cancelling first keeps the vanilla broadcast out whatever happens below; every early
        // return just drops the message after feedback to the sender. With ignoreCancelled, chats
        // already cancelled by other listeners never reach this handler.
        event.setCancelled(true);

        Player player = event.getPlayer();
        // Plain text drops any formatting in the incoming component, so all later steps work on an
        // unstyled string.
        String raw = PlainTextComponentSerializer.plainText().serialize(event.message());

        // Verificar si el chat está muteado
        if (plugin.getChatMuteManager().isMuted()) {
            if (!player.hasPermission("zaldaza.mutechat.bypass")) {
                plugin.getMessagesUtil().send(player, "mutechat_blocked");
                return;
            }
        }

        // WordFilter
        WordFilterManager.FilterResult filterResult = plugin.getWordFilterManager().process(player, raw);
        // BLOCK ends processing before trigger detection, so a blocked message never reaches any
        // channel or log.
        if (filterResult.action == WordFilterManager.FilterResult.Action.BLOCK) {
            player.sendMessage(plugin.getWordFilterManager().getBlockMessage());
            return;
        }
        if (filterResult.action == WordFilterManager.FilterResult.Action.CENSOR) {
            // Censoring happens before trigger detection, so the trigger must survive the filter
            // for channel routing to still apply.
            raw = filterResult.processedMessage;
        }

        // Detectar trigger o usar canal activo del jugador
        ChatChannel triggerChannel = plugin.getChannelManager().detectTrigger(raw);
        ChatChannel activeChannel = plugin.getPlayerDataManager().getChannel(player);
        // A trigger only redirects this one message; the player's stored channel is left
        // unchanged.
        ChatChannel channel = triggerChannel != null ? triggerChannel : activeChannel;
        String cleanMsg = triggerChannel != null
                ? plugin.getChannelManager().stripTrigger(raw)
                : raw;

        // Verificar permisos de staffchat
        if (channel == ChatChannel.STAFF && !player.hasPermission("zaldaza.staffchat")) {
            plugin.getMessagesUtil().send(player, "no_permission");
            return;
        }

        // Determinar tipo de mensaje
        MessageType type = switch (channel) {
            case GLOBAL -> MessageType.GLOBAL_CHAT;
            case LOCAL  -> MessageType.LOCAL_CHAT;
            case STAFF  -> MessageType.STAFF_CHAT;
        };

        // Despachar en el hilo principal del servidor
        // This handler runs off the main thread; the pipeline and logging are moved onto the main
        // thread, so the message is sent one tick later.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            plugin.getMessagePipeline().process(new MessageContext(type, player, cleanMsg));

            // Log
            if (type == MessageType.STAFF_CHAT) {
                // Staff messages go only to the staff log, never to the chat log.
                plugin.getLogManager().logStaff(player.getName(), cleanMsg);
            } else {
                plugin.getLogManager().logChat(player.getWorld().getName(), player.getName(), channel.name(), cleanMsg);
            }
        });
    }
}
