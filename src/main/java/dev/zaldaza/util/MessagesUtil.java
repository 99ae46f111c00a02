package dev.zaldaza.util;

import dev.zaldaza.ZaldaZa;

import org.bukkit.command.CommandSender;

/**
 * Envía los textos de messages.<clave> en config.yml.
 */
public class MessagesUtil {

    private final ZaldaZa plugin;

    public MessagesUtil(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    /** @param replacements pares placeholder, valor: "{sender}", "Alex" */
    public void send(CommandSender to, String key, String... replacements) {
        // A missing key sends the key itself, for example "no_permission".
        String text = plugin.getConfig().getString("messages." + key, key);
        // Pairs are replaced in order and a trailing unpaired value is ignored. Replacing happens
        // before colour parsing, so & codes in values are coloured too.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        to.sendMessage(ColorUtil.parse(text));
    }
}
