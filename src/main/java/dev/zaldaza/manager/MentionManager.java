/*
 * Turns a chat message into a component by splitting it on single spaces and joining the tokens
 * back with single spaces. Each token that starts with the configured symbol and names an online
 * player becomes a colored mention: hovering shows a hint, and clicking suggests a /msg command.
 * Other text is color-parsed with any click, hover and insertion removed, so player text carries
 * no events of its own. Each successful mention also calls notifyTarget, which plays a sound and
 * sends a mention_received message to the mentioned player.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.util.ColorUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.List;

public class MentionManager {

    private final ZaldaZa plugin;

    public MentionManager(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("mentions.enabled", true);
    }

    /**
     * Procesa el mensaje, detecta menciones y devuelve un Component con los jugadores
     * mencionados resaltados y con hover+clic para responder.
     */
    public Component process(Player sender, String message) {
        // When mentions are off, the text is still color-parsed and stripped of events.
        if (!isEnabled()) return parseText(message);

        String symbol = plugin.getConfig().getString("mentions.symbol", "@");
        String highlightColor = plugin.getConfig().getString("mentions.highlight_color", "<#FFD700>");
        boolean selfEnabled = plugin.getConfig().getBoolean("mentions.self_mention", false);

        TextComponent.Builder result = Component.text();

        // Dividir el mensaje en tokens y volver a unirlos con espacios
        String[] tokens = message.split(" ");
        // Consecutive spaces give empty tokens, and each still gets its leading space, so runs of
        // spaces survive. Trailing spaces are lost because split drops trailing empty strings.
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (i > 0) result.append(Component.text(" "));

            // At least one character must follow the symbol, so a lone "@" stays plain text.
            if (token.startsWith(symbol) && token.length() > symbol.length()) {
                String targetName = token.substring(symbol.length());
                // Limpiar puntuación al final (ej: @Nombre, → Nombre)
                String suffix = "";
                // Only one trailing character is peeled off: "@Steve," gives target "Steve" and
                // suffix ",", while "@Steve!!" gives "Steve!", which matches no player.
                if (!targetName.isEmpty()) {
                    char last = targetName.charAt(targetName.length() - 1);
                    if (!Character.isLetterOrDigit(last) && last != '_') {
                        suffix = String.valueOf(last);
                        targetName = targetName.substring(0, targetName.length() - 1);
                    }
                }

                Player target = Bukkit.getPlayerExact(targetName);
                if (target != null && target.isOnline()) {
                    // No mencionarse a sí mismo
                    if (!selfEnabled && target.equals(sender)) {
                        // The whole original token, symbol and punctuation included, is shown as
                        // plain text.
                        result.append(parseText(token));
                        continue;
                    }

                    // Check ignore: si el mencionado ignora al sender, mostrar texto sin link
                    if (plugin.getPlayerDataManager().isIgnoring(target.getUniqueId(), sender.getUniqueId())) {
                        result.append(parseText(token));
                        continue;
                    }

                    // Crear componente clicable + hoverable
                    Component mention = ColorUtil.parse(highlightColor + symbol + target.getName())
                            .hoverEvent(HoverEvent.showText(ColorUtil.parse("&7Clic para responder a &f" + target.getName())))
                            .clickEvent(ClickEvent.suggestCommand("/msg " + target.getName() + " "));

                    result.append(mention);
                    // The stripped punctuation is re-added after the mention as plain,
                    // unhighlighted text.
                    if (!suffix.isEmpty()) result.append(Component.text(suffix));

                    // Notificar al mencionado
                    notifyTarget(sender, target);
                } else {
                    // Jugador offline → mostrar como texto normal
                    result.append(parseText(token));
                }
            } else {
                result.append(parseText(token));
            }
        }

        return result.build();
    }

    private static Component parseText(String text) {
        return withoutEvents(ColorUtil.parse(text));
    }

    /**
     * Recurses into every child so events nested anywhere in the tree are cleared as well.
     */
    private static Component withoutEvents(Component component) {
        List<Component> children = new ArrayList<>();
        for (Component child : component.children()) {
            children.add(withoutEvents(child));
        }
        return component.clickEvent(null)
                .hoverEvent(null)
                .insertion(null)
                .children(children);
    }

    private void notifyTarget(Player sender, Player target) {
        String soundName = plugin.getConfig().getString("mentions.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
        // An unknown sound name throws from valueOf and is ignored, so the chat message is still
        // sent.
        try {
            Sound sound = Sound.valueOf(soundName);
            target.playSound(target.getLocation(), sound, 1f, 1.5f);
        } catch (IllegalArgumentException ignored) {}

        plugin.getMessagesUtil().send(target, "mention_received", "{sender}", sender.getName());
    }
}
