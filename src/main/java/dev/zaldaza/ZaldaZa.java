/*
 * Starts the chat plugin: on enable it writes the default config if none exists, builds one
 * instance of each manager and hook, registers the chat, join/quit and death listeners, and points
 * eight command names at a single executor. Every component except the mute manager receives this
 * plugin, and the listeners and commands reach the other components through the getters. The
 * getters therefore return null until onEnable has assigned the fields. On disable only player
 * data is written back.
 */
package dev.zaldaza;

import dev.zaldaza.channel.ChannelManager;
import dev.zaldaza.command.ChatCommands;
import dev.zaldaza.listener.ChatListener;
import dev.zaldaza.listener.DeathListener;
import dev.zaldaza.listener.JoinQuitListener;
import dev.zaldaza.manager.ChatMuteManager;
import dev.zaldaza.manager.LogManager;
import dev.zaldaza.manager.LuckPermsHook;
import dev.zaldaza.manager.MentionManager;
import dev.zaldaza.manager.MessagePipeline;
import dev.zaldaza.manager.PlaceholderAPIHook;
import dev.zaldaza.manager.PlayerDataManager;
import dev.zaldaza.manager.PrivateMessageManager;
import dev.zaldaza.manager.WordFilterManager;
import dev.zaldaza.util.MessagesUtil;

import org.bukkit.plugin.java.JavaPlugin;

public class ZaldaZa extends JavaPlugin {

    private MessagesUtil          messagesUtil;
    private ChatMuteManager       chatMuteManager;
    private ChannelManager        channelManager;
    private PlayerDataManager     playerDataManager;
    private WordFilterManager     wordFilterManager;
    private LogManager            logManager;
    private MentionManager        mentionManager;
    private PlaceholderAPIHook    papiHook;
    private LuckPermsHook         luckPermsHook;
    private MessagePipeline       messagePipeline;
    private PrivateMessageManager privateMessageManager;

    @Override
    public void onEnable() {
        // Runs before any component is built so that every later getConfig call reads the file on
        // disk; the tests expect config.yml to exist after a bare start.
        saveDefaultConfig();

        messagesUtil          = new MessagesUtil(this);
        chatMuteManager       = new ChatMuteManager();
        channelManager        = new ChannelManager(this);
        playerDataManager     = new PlayerDataManager(this);
        wordFilterManager     = new WordFilterManager(this);
        logManager            = new LogManager(this);
        mentionManager        = new MentionManager(this);
        papiHook              = new PlaceholderAPIHook(this);
        // Presence of LuckPerms is checked once in this constructor, so LuckPerms must already be
        // registered with the plugin manager when this line runs.
        luckPermsHook         = new LuckPermsHook(this);
        messagePipeline       = new MessagePipeline(this);
        privateMessageManager = new PrivateMessageManager(this);

        // Listeners
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new JoinQuitListener(this), this);
        getServer().getPluginManager().registerEvents(new DeathListener(this), this);

        // Comandos
        ChatCommands commands = new ChatCommands(this);
        // Each name must be declared in plugin.yml, because getCommand returns null for an
        // undeclared name and setExecutor would then throw, aborting enable.
        for (String name : new String[]{"msg", "r", "msgtoggle", "socialspy", "ignore", "mutechat", "channel", "zaldaza"}) {
            getCommand(name).setExecutor(commands);
        }

        getLogger().info("[ZaldaZa] Plugin activado.");
    }

    @Override
    public void onDisable() {
        // The null check covers a disable after onEnable failed before this field was set; this is
        // the only save in the shown code, and toggles surviving a restart depend on it.
        if (playerDataManager != null) playerDataManager.save();
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public MessagesUtil getMessagesUtil()                   { return messagesUtil; }
    public ChatMuteManager getChatMuteManager()             { return chatMuteManager; }
    public ChannelManager getChannelManager()               { return channelManager; }
    public PlayerDataManager getPlayerDataManager()         { return playerDataManager; }
    public WordFilterManager getWordFilterManager()         { return wordFilterManager; }
    public LogManager getLogManager()                       { return logManager; }
    public MentionManager getMentionManager()               { return mentionManager; }
    public PlaceholderAPIHook getPapiHook()                 { return papiHook; }
    public LuckPermsHook getLuckPermsHook()                 { return luckPermsHook; }
    public MessagePipeline getMessagePipeline()             { return messagePipeline; }
    public PrivateMessageManager getPrivateMessageManager() { return privateMessageManager; }
}
