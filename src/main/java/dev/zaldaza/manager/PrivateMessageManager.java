/*
 * Sends a private message from one online player to another. The target's message toggle is
 * checked first, which the zaldaza.msg.bypass permission can skip, and then the target's ignore
 * list, which has no bypass. After both checks pass, the reply pair is recorded and three contexts
 * go through the message pipeline. reply looks up the stored partner and passes it back through
 * the same checks.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.model.MessageContext;
import dev.zaldaza.model.MessageType;

import java.util.UUID;

import org.bukkit.entity.Player;

public class PrivateMessageManager {

    private final ZaldaZa plugin;

    public PrivateMessageManager(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    /**
     * Envía un mensaje privado.
     * @return true si se envió exitosamente
     */
    public boolean sendMessage(Player sender, Player target, String message) {
        // Verificar toggle de mensajes
        if (plugin.getPlayerDataManager().hasMsgToggled(target.getUniqueId())
                && !sender.hasPermission("zaldaza.msg.bypass")) {
            // The toggle check and the ignore check both send the same msg_disabled key, so the
            // sender cannot tell which one blocked the message.
            plugin.getMessagesUtil().send(sender, "msg_disabled");
            return false;
        }

        // Verificar ignore
        if (plugin.getPlayerDataManager().isIgnoring(target.getUniqueId(), sender.getUniqueId())) {
            plugin.getMessagesUtil().send(sender, "msg_disabled");
            return false;
        }

        // Guardar referencia last recipient (para /r)
        plugin.getPlayerDataManager().setLastRecipient(sender.getUniqueId(), target.getUniqueId());

        // Enviar a través del pipeline
        plugin.getMessagePipeline().process(
            new MessageContext(MessageType.PRIVATE_SENT, sender, message, target.getName())
        );
        // All three contexts carry the same sender, text and target name; only the message type
        // differs. They are processed in this order: sent, received, then SOCIALSPY.
        plugin.getMessagePipeline().process(
            new MessageContext(MessageType.PRIVATE_RECV, sender, message, target.getName())
        );

        // SocialSpy
        plugin.getMessagePipeline().process(
            new MessageContext(MessageType.SOCIALSPY, sender, message, target.getName())
        );

        // Logging happens only on this path, after the pipeline calls, so rejected messages are
        // never logged.
        plugin.getLogManager().logPrivate(sender.getName(), target.getName(), message);
        return true;
    }

    /**
     * Responde al último mensaje recibido por el sender.
     */
    public boolean reply(Player sender, String message) {
        // Null when no conversation has been recorded for this sender since startup or since
        // removePlayer cleared it.
        UUID targetId = plugin.getPlayerDataManager().getLastRecipient(sender.getUniqueId());
        if (targetId == null) {
            plugin.getMessagesUtil().send(sender, "msg_no_reply");
            return false;
        }
        // getPlayer returns null for a player who is not online. The isOnline test covers a stale
        // reference.
        Player target = plugin.getServer().getPlayer(targetId);
        if (target == null || !target.isOnline()) {
            plugin.getMessagesUtil().send(sender, "msg_offline");
            return false;
        }
        // Going through sendMessage runs the toggle and ignore checks again and refreshes the
        // reply pair for both players.
        return sendMessage(sender, target, message);
    }
}
