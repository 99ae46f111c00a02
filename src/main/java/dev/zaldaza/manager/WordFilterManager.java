/*
 * Loads blocked words and phrases, plus whitelists, from modules/word-and-phrase-filter.yml,
 * copying the bundled file first if it is absent. process lowercases the message and walks the
 * entries in config order, skipping any that the whitelist neutralises. The first entry that is
 * detected decides the outcome. Detection is either a boundary-delimited exact match or a
 * per-token Jaro-Winkler comparison against block-similarity-threshold. Depending on the entry and
 * the censor settings, the result is BLOCK or a CENSOR that masks a single occurrence, and
 * matching staff plus the console are notified.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.util.ColorUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Sistema de filtro de palabras configurado en
 * modules/word-and-phrase-filter.yml.
 *
 * Soporta prefijos exact:: y nocensor::, similitud fuzzy
 * y una whitelist de palabras y frases.
 */
public class WordFilterManager {

    private final ZaldaZa plugin;
    private FileConfiguration config;

    /**
     * Kept in the order of blocked-words-and-phrases. This order matters because process stops at
     * the first entry that is detected.
     */
    private final List<FilterEntry>  blockedEntries     = new ArrayList<>();
    private final List<String>       whitelistedWords   = new ArrayList<>();
    /**
     * These command lists are lowercased on load like the word whitelist.
     */
    private final List<String>       censorWhitelistCmds = new ArrayList<>();
    private final List<String>       whitelistCmds      = new ArrayList<>();

    public WordFilterManager(ZaldaZa plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // Clearing the lists first lets load run again as a reload without keeping entries from
        // the previous load.
        blockedEntries.clear();
        whitelistedWords.clear();
        censorWhitelistCmds.clear();
        whitelistCmds.clear();

        File folder = new File(plugin.getDataFolder(), "modules");
        if (!folder.exists()) folder.mkdirs();

        File file = new File(folder, "word-and-phrase-filter.yml");
        // saveResource copies the bundled default only when the file is absent, so edits a server
        // has made to the file are not overwritten.
        if (!file.exists()) plugin.saveResource("modules/word-and-phrase-filter.yml", false);
        config = YamlConfiguration.loadConfiguration(file);

        // Defaults
        InputStream def = plugin.getResource("modules/word-and-phrase-filter.yml");
        if (def != null) {
            // The bundled copy is attached as the configuration's defaults.
            config.setDefaults(YamlConfiguration.loadConfiguration(
                new InputStreamReader(def, StandardCharsets.UTF_8)));
        }

        // Parsear entradas con soporte de prefijos exact:: y nocensor::
        for (String entry : config.getStringList("blocked-words-and-phrases")) {
            blockedEntries.add(FilterEntry.parse(entry));
        }

        whitelistedWords.addAll(
            config.getStringList("whitelisted-words-and-phrases").stream()
                  .map(String::toLowerCase).toList());
        censorWhitelistCmds.addAll(
            config.getStringList("censor-whitelisted-commands").stream()
                  .map(String::toLowerCase).toList());
        whitelistCmds.addAll(
            config.getStringList("whitelisted-commands").stream()
                  .map(String::toLowerCase).toList());

        plugin.getLogger().info("[ZaldaZa] WordFilter: " + blockedEntries.size() + " entradas cargadas.");
    }

    // ==================== Resultado del filtro ====================

    public static class FilterResult {
        /**
         * ALLOW keeps the message, CENSOR sends processedMessage in place of the original, and
         * BLOCK keeps the text unchanged in processedMessage.
         */
        public enum Action { ALLOW, CENSOR, BLOCK }
        public final Action  action;
        public final String  processedMessage;
        public final String  originalMessage;

        FilterResult(Action a, String processed, String original) {
            this.action           = a;
            this.processedMessage = processed;
            this.originalMessage  = original;
        }
    }

    // ==================== Proceso principal ====================

    /**
     * Filtra un mensaje y devuelve el resultado.
     */
    public FilterResult process(Player player, String message) {
        // A null player skips this check and is filtered normally. In that case notifyAdmins
        // reports the player as Desconocido.
        if (player != null && player.hasPermission("zaldaza.filter.bypass"))
            return new FilterResult(FilterResult.Action.ALLOW, message, message);

        String lowerMsg = message.toLowerCase();

        for (FilterEntry entry : blockedEntries) {
            // An entry is skipped only when it matches nothing outside the whitelisted words.
            if (isWhitelisted(lowerMsg, entry)) continue;
            if (!detect(lowerMsg, entry)) continue;

            // Encontrado
            if (entry.noCensor) {
                // nocensor entries always block, whatever censor.enabled says.
                notifyAdmins(player, message);
                return new FilterResult(FilterResult.Action.BLOCK, message, message);
            }
            // With censoring turned off, any detected entry falls through to BLOCK.
            if (config.getBoolean("censor.enabled", true)) {
                // Only the first occurrence found for this one entry is masked. Later occurrences
                // and other blocked entries stay in the censored text.
                String censored = censor(message, entry.word);
                if (config.getBoolean("censor.send-block-message-when-censored", false))
                    notifyAdmins(player, message);
                return new FilterResult(FilterResult.Action.CENSOR, censored, message);
            }
            notifyAdmins(player, message);
            return new FilterResult(FilterResult.Action.BLOCK, message, message);
        }
        return new FilterResult(FilterResult.Action.ALLOW, message, message);
    }

    // ==================== Detección avanzada ====================

    private boolean detect(String message, FilterEntry entry) {
        // message is already lowercase because callers pass lowerMsg or a lowercased token, so
        // only the entry word is lowercased here.
        String word = entry.word.toLowerCase();
        if (entry.exact) return containsExact(message, word);
        String[] tokens = message.split("\\s+");
        double threshold = config.getDouble("block-similarity-threshold", 0.88);
        for (String token : tokens) {
            // Removes every character outside lowercase Latin letters, the Spanish accented
            // vowels, ñ, ü and digits. Tokens that become empty are skipped. For example, "hola!!"
            // becomes "hola".
            String clean = token.replaceAll("[^a-záéíóúñü0-9]", "").toLowerCase();
            if (clean.isEmpty()) continue;
            if (clean.equals(word)) return true;
            // A token can block without an exact match. For example, "casa" against the word
            // "cosa" scores 0.85, which is under the default of 0.88 and is not detected.
            if (similarity(clean, word) >= threshold) return true;
        }
        // A phrase never equals a single token, so phrases containing a space are matched here as
        // literal substrings.
        if (word.contains(" ") && message.contains(word)) return true;
        return false;
    }

    private boolean containsExact(String message, String word) {
        // A boundary is the start or end of the text, whitespace, or any character outside the
        // listed letters. Digits and punctuation count as boundaries, so exact::gato matches
        // "gato1" and "el gato!" but not "gatos".
        String pattern = "(^|\\s|[^a-záéíóúñ])" + Pattern.quote(word) + "($|\\s|[^a-záéíóúñ])";
        return message.matches(".*" + pattern + ".*")
            || message.equals(word)
            || message.contains(" " + word + " ")
            || message.startsWith(word + " ")
            || message.endsWith(" " + word);
    }

    private boolean isWhitelisted(String message, FilterEntry entry) {
        for (String w : whitelistedWords)
            message = message.replace(w, " ");
        return !detect(message, entry);
    }

    // ==================== Censura ====================

    private String censor(String original, String word) {
        // A custom censor-char keeps only its first character.
        char censorChar = config.getString("censor.censor-char", "*").charAt(0);
        boolean partial = config.getBoolean("censor.partially-censor", true);
        boolean shorten = config.getBoolean("censor.shorten", true);

        String lower = original.toLowerCase();
        // Only the first literal occurrence is replaced. A fuzzy match that does not appear
        // literally censors the first token that detect matches instead.
        int idx = lower.indexOf(word.toLowerCase());
        // Scans forward position by position. Whitespace positions produce an empty token and
        // advance by one character, and other positions jump past the token they read.
        for (int at = 0; idx == -1 && at < lower.length(); at++) {
            String token = lower.substring(at).split("\\s+", 2)[0];
            // The matched token replaces word, so the mask covers that token's actual length,
            // including any punctuation attached to it.
            if (!token.isEmpty() && detect(token, new FilterEntry(word, false, false))) { idx = at; word = token; }
            at += token.length();
        }
        // If neither a literal nor a fuzzy token is found, the text is returned unchanged but is
        // still reported as CENSOR.
        if (idx == -1) return original;

        StringBuilder sb = new StringBuilder(original);
        int start = idx;
        int end = idx + word.length();

        String replacement;
        // Keeps the first two characters, then at most five mask characters when shorten is on.
        // With the default * and an 8-letter word such as "ejemplos", 6 masked characters are
        // capped at 5, giving "ej*****".
        if (partial && word.length() > 2) {
            int visibleChars = 2;
            int stars = word.length() - visibleChars;
            if (shorten && stars > 5) stars = 5;
            replacement = original.substring(start, start + visibleChars)
                        + String.valueOf(censorChar).repeat(stars);
        } else {
            // Words of two characters or fewer, or any word when partial is off, are fully masked,
            // with the same cap of five. "no" becomes "**".
            int stars = word.length();
            if (shorten && stars > 5) stars = 5;
            replacement = String.valueOf(censorChar).repeat(stars);
        }
        sb.replace(start, end, replacement);
        return sb.toString();
    }

    // ==================== Notificación admins ====================

    private void notifyAdmins(Player sender, String originalMessage) {
        // When admin-notify.enabled is false, nothing is sent to players or to the console.
        if (!config.getBoolean("admin-notify.enabled", true)) return;
        String perm = config.getString("admin-notify.permission", "zaldaza.filter.notify");
        String msgTemplate = config.getString("admin-notify.message",
            "&8[&cFILTER&8] &7{player} &8intentó decir&8: &f{message}");

        String playerName = sender != null ? sender.getName() : "Desconocido";
        // The placeholders are substituted before colour parsing, so the player name and the
        // message text are parsed together with the template.
        Component notify = ColorUtil.parse(
            msgTemplate.replace("{player}", playerName)
                       .replace("{message}", originalMessage));

        plugin.getServer().getOnlinePlayers().stream()
              .filter(p -> p.hasPermission(perm))
              .forEach(p -> p.sendMessage(notify));

        plugin.getServer().getConsoleSender().sendMessage(notify);
    }

    // ==================== Fuzzy similarity (Jaro-Winkler) ====================

    private double similarity(String a, String b) {
        if (a.equals(b)) return 1.0;
        if (a.isEmpty() || b.isEmpty()) return 0.0;
        // Characters match only within this window. For two 4-letter words the window is
        // max(4/2-1, 0) = 1 position either side.
        int matchDist = Math.max(Math.max(a.length(), b.length()) / 2 - 1, 0);
        boolean[] aMatched = new boolean[a.length()];
        boolean[] bMatched = new boolean[b.length()];
        int matches = 0, transpositions = 0;
        for (int i = 0; i < a.length(); i++) {
            int start = Math.max(0, i - matchDist);
            int end   = Math.min(i + matchDist + 1, b.length());
            for (int j = start; j < end; j++) {
                if (!bMatched[j] && a.charAt(i) == b.charAt(j)) {
                    // Each character of b can be claimed by at most one character of a. The scan
                    // takes the first free equal character in the window.
                    bMatched[j] = true; aMatched[i] = true; matches++; break;
                }
            }
        }
        if (matches == 0) return 0.0;
        int k = 0;
        for (int i = 0; i < a.length(); i++) {
            if (aMatched[i]) {
                while (!bMatched[k]) k++;
                if (a.charAt(i) != b.charAt(k)) transpositions++;
                k++;
            }
        }
        // For "casa" against "cosa" there are 3 matches and 0 transpositions, so jaro = (3/4 + 3/4
        // + 3/3) / 3 ≈ 0.833.
        double jaro = ((double) matches / a.length()
                     + (double) matches / b.length()
                     + (matches - transpositions / 2.0) / matches) / 3;
        int prefix = 0;
        for (int i = 0; i < Math.min(4, Math.min(a.length(), b.length())); i++) {
            if (a.charAt(i) == b.charAt(i)) prefix++;
            else break;
        }
        // The common prefix, capped at four characters, lifts the score by 0.1 per character.
        // "casa" and "cosa" share 1 prefix character, so the score is 0.833 + 0.1 × 0.167 = 0.85.
        return jaro + prefix * 0.1 * (1 - jaro);
    }

    // ==================== Internal class ====================

    private static class FilterEntry {
        final String  word;
        final boolean exact;
        final boolean noCensor;
        FilterEntry(String word, boolean exact, boolean noCensor) {
            this.word = word; this.exact = exact; this.noCensor = noCensor;
        }
        /**
         * Only one prefix is stripped, with nocensor:: checked first. For example,
         * "nocensor::exact::x" gives a non-exact nocensor entry whose word is "exact::x".
         */
        static FilterEntry parse(String raw) {
            if (raw.startsWith("nocensor::"))
                return new FilterEntry(raw.substring("nocensor::".length()), false, true);
            if (raw.startsWith("exact::"))
                return new FilterEntry(raw.substring("exact::".length()), true, false);
            return new FilterEntry(raw, false, false);
        }
    }

    public Component getBlockMessage() {
        // Reads block-message from the filter file each call and colour-parses it, falling back to
        // the built-in Spanish text.
        return ColorUtil.parse(config.getString("block-message",
            "&cTu mensaje fue bloqueado por contener lenguaje inapropiado."));
    }

    /**
     * True once load has assigned a configuration.
     */
    public boolean isEnabled() { return config != null; }
}
