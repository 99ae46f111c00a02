/*
 * Single path for every message type. process fires the cancelable ZaldaZaMessageEvent and
 * continues with the context the event returns, so listeners can replace it. It then picks a
 * format string from config by type, expands it into a component and sends it to recipients chosen
 * by type. Expansion first resolves PlaceholderAPI on the format, then swaps fixed {key} tokens
 * for prebuilt components while color-parsing the literal text between them. process returns false
 * only when the event is cancelled.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.api.ZaldaZaMessageEvent;
import dev.zaldaza.model.MessageContext;
import dev.zaldaza.model.MessageType;
import dev.zaldaza.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class MessagePipeline {

    private final ZaldaZa plugin;

    public MessagePipeline(ZaldaZa plugin) {
        this.plugin = plugin;
    }

    // ── Punto de entrada principal ────────────────────────────────────────────

    /**
     * Procesa y despacha un MessageContext.
     * Dispara ZaldaZaMessageEvent (cancelable) antes de enviar.
     */
    public boolean process(MessageContext ctx) {
        // Disparar evento cancelable
        ZaldaZaMessageEvent event = new ZaldaZaMessageEvent(ctx);
        // callEvent runs listeners synchronously, so they see and can change the context before
        // anything is built or sent.
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;

        // Usar el contexto tal vez modificado por el evento
        ctx = event.getContext();

        Component message = buildMessage(ctx);
        dispatch(message, ctx);

        return true;
    }

    // ── Construcción del componente final ────────────────────────────────────

    private Component buildMessage(MessageContext ctx) {
        // A missing format path gives "", so the build loop never runs and an empty component is
        // still dispatched.
        String format = resolveFormat(ctx);
        return buildComponent(format, ctx);
    }

    // ── Motor de construcción de componentes ─────────────────────────────────

    private Component buildComponent(String format, MessageContext ctx) {
        Player sender = ctx.getSender();

        // Resolver PlaceholderAPI sobre el formato antes de hidratar
        if (sender != null && plugin.getPapiHook().isEnabled()) {
            format = plugin.getPapiHook().apply(sender, format);
        }

        Component prefixComp  = resolvePrefix(sender);
        Component suffixComp  = resolveSuffix(sender);
        // The display name is color-parsed, while the name and world are inserted as literal text.
        Component senderComp  = sender != null ? ColorUtil.parse(sender.getDisplayName()) : Component.empty();
        Component nameComp    = sender != null ? Component.text(sender.getName())          : Component.empty();
        Component worldComp   = sender != null ? Component.text(sender.getWorld().getName()) : Component.empty();
        Component targetComp  = Component.text(ctx.getTargetName());

        // Aplicar mentions si es chat global/local
        Component messageComp;
        // Only global and local chat with a sender get mention handling; other types use
        // event-free parsing.
        if (sender != null && (ctx.getType() == MessageType.GLOBAL_CHAT || ctx.getType() == MessageType.LOCAL_CHAT)) {
            messageComp = plugin.getMentionManager().process(sender, ctx.getMessage());
        } else {
            messageComp = parseText(ctx.getMessage());
        }

        // Tabla de reemplazos ordenada para el parser
        String[] keys = {
            "{prefix}", "{suffix}", "{display_name}", "{name}",
            "{world}",  "{message}", "{target}",      "{sender}",
            "{death_message}"
        };
        // Values match keys by index, so a new key needs its value at the same position. {sender}
        // reuses nameComp, and {death_message} is the message parsed without mentions.
        Component[] vals = {
            prefixComp, suffixComp, senderComp, nameComp,
            worldComp,  messageComp, targetComp, nameComp,
            parseText(ctx.getMessage())
        };

        TextComponent.Builder builder = Component.text();
        int cursor = 0;

        // Each pass finds the earliest key at or after the cursor. Literal text before it is
        // parsed, the key's component is appended, and the cursor jumps past the key. Example:
        // "&7{name}: {message}" appends "&7", nameComp (cursor 8), ": ", messageComp (cursor 19 =
        // length), and then stops. On an equal position, the earlier key in the array wins because
        // of the strict less-than check.
        while (cursor < format.length()) {
            int nearestPos = Integer.MAX_VALUE;
            int nearestIdx = -1;

            for (int i = 0; i < keys.length; i++) {
                int pos = format.indexOf(keys[i], cursor);
                if (pos != -1 && pos < nearestPos) {
                    nearestPos = pos;
                    nearestIdx = i;
                }
            }

            if (nearestIdx == -1) {
                builder.append(ColorUtil.parse(format.substring(cursor)));
                break;
            }

            if (nearestPos > cursor) {
                builder.append(ColorUtil.parse(format.substring(cursor, nearestPos)));
            }

            builder.append(vals[nearestIdx]);
            // Inserted components are never rescanned, so a message containing "{prefix}" stays
            // literal.
            cursor = nearestPos + keys[nearestIdx].length();
        }

        return builder.build();
    }

    private static Component parseText(String text) {
        return withoutEvents(ColorUtil.parse(text));
    }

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

    // ── Prefijo / sufijo vía LuckPerms ───────────────────────────────────────

    private Component resolvePrefix(Player player) {
        if (player == null) return Component.empty();
        String raw = plugin.getLuckPermsHook().getRawPrefix(player);
        // An empty prefix becomes an empty component rather than parsed empty text.
        return raw.isEmpty() ? Component.empty() : ColorUtil.parse(raw);
    }

    private Component resolveSuffix(Player player) {
        if (player == null) return Component.empty();
        String raw = plugin.getLuckPermsHook().getRawSuffix(player);
        return raw.isEmpty() ? Component.empty() : ColorUtil.parse(raw);
    }

    // ── Formato según tipo ────────────────────────────────────────────────────

    private String resolveFormat(MessageContext ctx) {
        // A switch expression over an enum must cover every constant, so adding a MessageType will
        // not compile until a case is added here.
        String path = switch (ctx.getType()) {
            case GLOBAL_CHAT    -> "formats.global";
            case LOCAL_CHAT     -> "formats.local";
            case STAFF_CHAT     -> "formats.staff";
            case PRIVATE_SENT   -> "formats.msg_sent";
            case PRIVATE_RECV   -> "formats.msg_received";
            case SOCIALSPY      -> "formats.socialspy";
            case JOIN           -> "formats.join";
            case QUIT           -> "formats.quit";
            case DEATH          -> "formats.death";
            case FIRST_JOIN     -> "formats.first_join";
        };
        return plugin.getConfig().getString(path, "");
    }

    // ── Despacho según tipo de mensaje ────────────────────────────────────────

    private void dispatch(Component message, MessageContext ctx) {
        Collection<? extends Player> online = Bukkit.getOnlinePlayers();
        Player sender = ctx.getSender();

        switch (ctx.getType()) {

            case GLOBAL_CHAT -> {
                // A null sender passes null into isIgnoring; the console always receives global
                // chat.
                online.stream()
                        .filter(p -> !plugin.getPlayerDataManager()
                                .isIgnoring(p.getUniqueId(), sender != null ? sender.getUniqueId() : null))
                        .forEach(p -> p.sendMessage(message));
                Bukkit.getConsoleSender().sendMessage(message);
            }

            case LOCAL_CHAT -> {
                // Local chat without a sender is sent to no one, not even the console.
                if (sender == null) return;
                // Radius 0 means the whole world. Otherwise the squared distance is compared with
                // radius² computed as a long, e.g. 200 gives 40000, so large radii cannot overflow
                // int. The sender is always within range at distance 0.
                int radius = plugin.getConfig().getInt("channels.local.radius", 200);
                online.stream()
                        .filter(p -> p.getWorld().equals(sender.getWorld()))
                        .filter(p -> radius == 0 || p.getLocation().distanceSquared(sender.getLocation())
                                <= (long) radius * radius)
                        .filter(p -> !plugin.getPlayerDataManager()
                                .isIgnoring(p.getUniqueId(), sender.getUniqueId()))
                        .forEach(p -> p.sendMessage(message));
                Bukkit.getConsoleSender().sendMessage(message);
            }

            case STAFF_CHAT -> {
                // Staff chat is delivered by permission alone; ignore lists are not checked.
                online.stream()
                        .filter(p -> p.hasPermission("zaldaza.staffchat"))
                        .forEach(p -> p.sendMessage(message));
                Bukkit.getConsoleSender().sendMessage(message);
            }

            // The sender sees only their own copy here; the recipient's copy comes from a separate
            // PRIVATE_RECV context, which is processed and cancellable on its own.
            case PRIVATE_SENT -> {
                if (sender != null) sender.sendMessage(message);
            }

            case PRIVATE_RECV -> {
                // If the target is offline, nothing is delivered, but the sender still hears the
                // sent sound, which plays during this step.
                Player target = Bukkit.getPlayerExact(ctx.getTargetName());
                if (target != null) {
                    target.sendMessage(message);
                    playSound(target, "private_messages.sound_received");
                }
                if (sender != null) {
                    playSound(sender, "private_messages.sound_sent");
                }
            }

            case SOCIALSPY -> {
                // Spies get the copy except the sender; the console gets none.
                online.stream()
                        .filter(p -> plugin.getPlayerDataManager().hasSocialSpy(p.getUniqueId()))
                        .filter(p -> sender == null || !p.equals(sender))
                        .forEach(p -> p.sendMessage(message));
            }

            case JOIN, QUIT, DEATH, FIRST_JOIN -> {
                Bukkit.broadcast(message);
            }
        }
    }

    private void playSound(Player player, String configPath) {
        String name = plugin.getConfig().getString(configPath, "");
        // A blank config value turns the sound off, and an unknown name is silently skipped.
        if (name == null || name.isEmpty()) return;
        try {
            player.playSound(player.getLocation(), Sound.valueOf(name), 1f, 1f);
        } catch (IllegalArgumentException ignored) {}
    }
}
