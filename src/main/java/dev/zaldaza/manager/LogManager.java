/*
 * Appends plain-text log lines to one file per formatted date, inside a configurable folder under
 * the plugin data folder. Each public method checks its own config switch, builds a line with an
 * HH:mm:ss time and a bracketed tag, and passes it to write. write checks the global logs.enabled
 * switch and opens the file in append mode for that single line. The date pattern is fixed when
 * the object is built, while the folder can be re-read later.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.util.ColorUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {

    private final ZaldaZa plugin;

    public LogManager(ZaldaZa plugin) {
        this.plugin = plugin;
        // With the default yyyy-MM-dd pattern, each calendar day gets its own file, named from the
        // formatted date plus .log.
        String pattern = plugin.getConfig().getString("logs.date_format", "yyyy-MM-dd");
        this.dateFormat = new SimpleDateFormat(pattern);
        this.logsFolder = new File(plugin.getDataFolder(),
                plugin.getConfig().getString("logs.folder", "logs"));
        if (!this.logsFolder.exists()) logsFolder.mkdirs();
    }

    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private File logsFolder;

    /**
     * Later writes go to the newly configured folder, which is created if missing. Lines already
     * written stay in the old folder.
     */
    public void reload() {
        plugin.getConfig().getString("logs.date_format", "yyyy-MM-dd");
        // El formato de fecha no se recrea en reload, se deja igual
        this.logsFolder = new File(plugin.getDataFolder(),
                plugin.getConfig().getString("logs.folder", "logs"));
        if (!logsFolder.exists()) logsFolder.mkdirs();
    }

    // ── API pública ───────────────────────────────────────────────────────────

    public void logChat(String world, String player, String channel, String message) {
        if (!plugin.getConfig().getBoolean("logs.log_chat", true)) return;
        // Color codes are stripped so the file holds plain text, e.g. "[12:00:01] [GLOBAL] (world)
        // Steve: hi".
        write("[" + time() + "] [" + channel + "] (" + world + ") " + player + ": " + ColorUtil.strip(message));
    }

    public void logPrivate(String sender, String target, String message) {
        if (!plugin.getConfig().getBoolean("logs.log_private", true)) return;
        write("[" + time() + "] [PM] " + sender + " → " + target + ": " + ColorUtil.strip(message));
    }

    public void logStaff(String player, String message) {
        if (!plugin.getConfig().getBoolean("logs.log_staff", true)) return;
        write("[" + time() + "] [STAFF] " + player + ": " + ColorUtil.strip(message));
    }

    public void logJoinQuit(String player, String action) {
        if (!plugin.getConfig().getBoolean("logs.log_join_quit", true)) return;
        // Action is upper-cased, so "join" and "JOIN" both give "[JOIN]".
        write("[" + time() + "] [" + action.toUpperCase() + "] " + player);
    }

    /**
     * No category switch applies here; only logs.enabled can stop system lines.
     */
    public void logSystem(String message) {
        write("[" + time() + "] [SYSTEM] " + message);
    }

    // ── Método privado ────────────────────────────────────────────────────────

    private void write(String line) {
        if (!plugin.getConfig().getBoolean("logs.enabled", true)) return;

        // The file name is computed on every write, so lines written after midnight go into the
        // next day's file without a restart.
        File logFile = new File(logsFolder, dateFormat.format(new Date()) + ".log");
        // FileWriter is opened with append=true and closed by try-with-resources after each line,
        // so no handle stays open between writes.
        try (PrintWriter pw = new PrintWriter(new FileWriter(logFile, true))) {
            pw.println(line);
        } catch (IOException e) {
            // On failure the line is dropped and only a warning is logged; callers never see the
            // exception.
            plugin.getLogger().warning("[ZaldaZa] Error al escribir log: " + e.getMessage());
        }
    }

    private String time() {
        return timeFormat.format(new Date());
    }
}
