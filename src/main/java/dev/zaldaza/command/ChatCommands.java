/*
 * Serves all eight registered commands from one executor, dispatching on the command's registered
 * name so that an alias such as /tell reaches the msg branch. mutechat and zaldaza work for any
 * sender, the console included. Every other name requires a Player, and the console gets
 * player_only instead. Replies go through MessagesUtil keys with placeholder pairs. Toggled state
 * lives in PlayerDataManager, and message delivery lives in PrivateMessageManager.
 */
package dev.zaldaza.command;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.channel.ChatChannel;
import dev.zaldaza.manager.PlayerDataManager;
import dev.zaldaza.util.MessagesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /msg, /r, /msgtoggle, /socialspy, /ignore, /mutechat, /channel y /zaldaza reload.
 * Devolver false hace que el servidor muestre el uso de plugin.yml.
 */
public class ChatCommands implements CommandExecutor {

    private final ZaldaZa plugin;

    public ChatCommands(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessagesUtil messages = plugin.getMessagesUtil();

        // ── Comandos que también puede usar la consola ──
        switch (command.getName()) {
            case "mutechat" -> {
                if (!sender.hasPermission("zaldaza.mutechat")) {
                    messages.send(sender, "no_permission");
                } else {
                    messages.send(sender, plugin.getChatMuteManager().toggle() ? "mutechat_on" : "mutechat_off");
                }
                return true;
            }
            case "zaldaza" -> {
                // Anything but exactly one argument equal to reload, in any case, returns false so
                // the usage text is shown; the argument check runs first, so a sender without
                // permission who types wrong arguments sees usage, not no_permission.
                if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) return false;
                if (!sender.hasPermission("zaldaza.reload")) {
                    messages.send(sender, "no_permission");
                    return true;
                }
                // The config is reread first so the reloads that follow and the reply below see
                // the edited file; the tests change the reload_done text and expect the new
                // wording at once.
                plugin.reloadConfig();
                plugin.getLogManager().reload();
                plugin.getWordFilterManager().load();
                messages.send(sender, "reload_done");
                return true;
            }
        }

        // ── Comandos solo para jugadores ──
        if (!(sender instanceof Player player)) {
            messages.send(sender, "player_only");
            return true;
        }
        PlayerDataManager data = plugin.getPlayerDataManager();
        UUID uuid = player.getUniqueId();

        switch (command.getName()) {
            case "msg" -> {
                // Fewer than two arguments means no target or no text; the target must be online
                // under that exact name, and the remaining arguments are rejoined with single
                // spaces.
                if (args.length < 2) return false;
                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null) {
                    messages.send(player, "msg_offline");
                    return true;
                }
                String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                plugin.getPrivateMessageManager().sendMessage(player, target, message);
            }
            case "r" -> {
                // Any text is accepted; choosing the partner and refusing when there is none or
                // they are offline happens in PrivateMessageManager.
                if (args.length == 0) return false;
                plugin.getPrivateMessageManager().reply(player, String.join(" ", args));
            }
            case "msgtoggle" -> messages.send(player, data.toggleMsg(uuid) ? "msgtoggle_on" : "msgtoggle_off");
            case "socialspy" -> {
                if (!player.hasPermission("zaldaza.socialspy")) {
                    messages.send(player, "no_permission");
                    return true;
                }
                messages.send(player, data.toggleSocialSpy(uuid) ? "socialspy_on" : "socialspy_off");
            }
            case "ignore" -> {
                if (args.length == 0) {
                    // Lista de ignorados por nombre; un jugador que el servidor no conoce queda como UUID.
                    List<String> names = new ArrayList<>();
                    for (UUID ignored : data.getIgnoreList(uuid)) {
                        String name = Bukkit.getOfflinePlayer(ignored).getName();
                        names.add(name != null ? name : ignored.toString());
                    }
                    if (names.isEmpty()) messages.send(player, "ignore_list_empty");
                    else messages.send(player, "ignore_list", "{players}", String.join(", ", names));
                    return true;
                }
                // Adding or removing needs the target online, while the list above still shows
                // stored entries for players who are offline.
                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null) {
                    messages.send(player, "msg_offline");
                    return true;
                }
                // true means the target is now ignored; the reply always uses the target's current
                // name.
                boolean ignoring = data.toggleIgnore(uuid, target.getUniqueId());
                messages.send(player, ignoring ? "ignore_on" : "ignore_off", "{player}", target.getName());
            }
            case "channel" -> {
                // Upper-casing lets any case match, so local or Local both give LOCAL; an unknown
                // name throws IllegalArgumentException and returns false, so /channel otro shows
                // the usage.
                if (args.length != 1) return false;
                ChatChannel channel;
                try {
                    channel = ChatChannel.valueOf(args[0].toUpperCase());
                } catch (IllegalArgumentException e) {
                    return false;
                }
                // Only STAFF is gated; switching to global or local needs no permission.
                if (channel == ChatChannel.STAFF && !player.hasPermission("zaldaza.staffchat")) {
                    messages.send(player, "no_permission");
                    return true;
                }
                data.setChannel(player, channel);
                messages.send(player, "channel_changed", "{channel}", channel.name().toLowerCase());
            }
        }
        // Player branches that were handled end here; false comes only from the explicit argument
        // checks above.
        return true;
    }
}
