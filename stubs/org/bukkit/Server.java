// Stand-in for the Paper server (not served by any registry here), with its console start.
// It loads the plug-in that plugin.yml names (data folder plugins/NAME), with stand-ins of
// PlaceholderAPI and of the LuckPerms plug-in present, and reads lines from standard input:
//   join NAME [PERMISSION ...]   quit NAME            NAME: TEXT        NAME: /CMD ARGS    /CMD ARGS
//   tp NAME WORLD X Y Z          death NAME TEXT      prefix NAME TEXT  suffix NAME TEXT
// Only the members ZaldaZa calls are here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.platform.PlayerAdapter;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs one plug-in on a single thread, turning console lines into Bukkit events and commands and
 * printing what senders receive; unlike a Paper server it has no ticks and keeps no player data
 * across starts, and events and tasks run at once on the thread reading input.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, Player> seen = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    // LuckPerms meta set from the console: "prefix NAME" / "suffix NAME" -> text
    private final Map<String, String> luckPermsMeta = new HashMap<>();
    private final JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) server.line(line);
            } catch (RuntimeException e) {
                System.out.println("[server] " + e);
            }
        }
        server.stop();
    }

    public Server(File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        pluginManager.addPlugin("PlaceholderAPI", new Plugin() {});
        pluginManager.addPlugin("LuckPerms", new Plugin() {});
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, luckPerms(null));

        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        ConfigurationSection section = description.getConfigurationSection("commands");
        for (String name : section != null ? section.getKeys(false) : Set.<String>of()) {
            // Only usage and aliases are read from plugin.yml, so a command's permission is never
            // checked before its executor runs, where Paper refuses a sender lacking it.
            PluginCommand command = new PluginCommand(name, section.getString(name + ".usage", "/" + name));
            commands.put(name, command);
            section.getStringList(name + ".aliases").forEach(alias -> commands.put(alias, command));
        }
        String name = description.getString("name", "");
        plugin = (JavaPlugin) Class.forName(description.getString("main", "")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), Logger.getLogger(name));
        pluginManager.addPlugin(name, plugin);
        plugin.onEnable();
    }

    /** The LuckPerms API as the plug-in would hand it over: player adapter and meta data only. */
    private Object luckPerms(String player) {
        return Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LuckPerms.class, PlayerAdapter.class, CachedMetaData.class},
                (self, method, args) -> switch (method.getName()) {
                    case "getPlayerAdapter" -> self;
                    case "getMetaData" -> luckPerms(((Player) args[0]).getName());
                    case "getPrefix" -> luckPermsMeta.get("prefix " + player);
                    case "getSuffix" -> luckPermsMeta.get("suffix " + player);
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }

    public void stop() {
        plugin.onDisable();
    }

    /** One console line. */
    public void line(String line) {
        String[] words = line.split(" ");
        String[] parts = line.split(" ", 3);
        if (line.startsWith("/")) {
            command(console, line.substring(1));
            return;
        }
        if (words[0].equals("join") && words.length > 1) {
            // Played before means joined earlier in this run, where Paper checks saved player
            // data.
            Player player = new Player(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length)),
                    seen.containsKey(words[1]), new Location(world("world"), 0, 64, 0));
            online.put(player.getName(), player);
            seen.put(player.getName(), player);
            // A plain text join message, where Paper sends the yellow translated vanilla message.
            PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(player.getName() + " joined the game"));
            pluginManager.callEvent(event);
            if (event.joinMessage() != null) broadcast(event.joinMessage());
            return;
        }
        if ((words[0].equals("prefix") || words[0].equals("suffix")) && parts.length == 3) {
            luckPermsMeta.put(words[0] + " " + words[1], parts[2]);
            return;
        }
        boolean chat = words[0].endsWith(":");
        Player player = chat ? online.get(words[0].substring(0, words[0].length() - 1))
                : words.length > 1 ? online.get(words[1]) : null;
        if (player == null) {
            System.out.println("[server] Unknown line or player not online: " + line);
            return;
        }
        if (chat) {
            String text = line.substring(words[0].length()).trim();
            if (text.startsWith("/")) {
                command(player, text.substring(1));
                return;
            }
            // Fired synchronously on the input thread, where Paper fires AsyncChatEvent off the
            // main thread.
            AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) broadcast(Component.text("<" + player.getName() + "> ").append(event.message()));
        } else if (words[0].equals("quit")) {
            PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game"));
            pluginManager.callEvent(event);
            online.remove(player.getName());
            if (event.quitMessage() != null) broadcast(event.quitMessage());
        } else if (words[0].equals("tp") && words.length == 6) {
            player.teleport(new Location(world(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5])));
        } else if (words[0].equals("death") && parts.length == 3) {
            PlayerDeathEvent event = new PlayerDeathEvent(player, Component.text(parts[2]));
            pluginManager.callEvent(event);
            if (event.deathMessage() != null) broadcast(event.deathMessage());
        } else {
            System.out.println("[server] Unknown line: " + line);
        }
    }

    private void command(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public PluginManager getPluginManager()               { return pluginManager; }
    public BukkitScheduler getScheduler()                 { return scheduler; }
    public ConsoleCommandSender getConsoleSender()        { return console; }
    public Collection<? extends Player> getOnlinePlayers() { return online.values(); }
    /**
     * Exact and case-sensitive here, where Bukkit matches the name ignoring case.
     */
    public Player getPlayerExact(String name)             { return online.get(name); }
    public PluginCommand getPluginCommand(String name)    { return commands.get(name); }

    public Player getPlayer(UUID id) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : seen.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return () -> null;
    }

    /** To every player online and to the console. */
    public int broadcast(Component message) {
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size() + 1;
    }
}
