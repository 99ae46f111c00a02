/*
 * Rewrites legacy ampersand codes into MiniMessage tags and lets MiniMessage build the component,
 * so both notations may be mixed in one string. strip reuses parse and serializes the result to
 * plain text, removing both kinds of markup.
 */
package dev.zaldaza.util;

import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Colores: códigos & (&c, &l, &#RRGGBB) y etiquetas MiniMessage (<#FFD700>, <red>...).
 */
public final class ColorUtil {

    private static final Pattern HEX    = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern LEGACY = Pattern.compile("(?i)&([0-9a-fk-or])");
    private static final String  CODES  = "0123456789abcdefklmnor";
    private static final String[] TAGS  = {
        "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
        "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
        "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"
    };

    private ColorUtil() {}

    public static Component parse(String text) {
        if (text == null || text.isEmpty()) return Component.empty();
        // Como en el formato clásico, un color cierra los formatos abiertos antes.
        String mini = HEX.matcher(text).replaceAll("<reset><#$1>");
        // CODES and TAGS are parallel arrays, so index i of CODES names TAGS[i]. Indices below 16
        // are colours and get a reset first. For example, &c is index 12 and becomes <reset><red>,
        // while &l is index 17 and becomes <bold>. (?i) plus toLowerCase makes &C behave like &c.
        mini = LEGACY.matcher(mini).replaceAll(m -> {
            int i = CODES.indexOf(m.group(1).toLowerCase());
            return (i < 16 ? "<reset><" : "<") + TAGS[i] + ">";
        });
        return MiniMessage.miniMessage().deserialize(mini);
    }

    /** Texto plano, sin códigos ni etiquetas. */
    public static String strip(String text) {
        return PlainTextComponentSerializer.plainText().serialize(parse(text));
    }
}
