/*
 * Keeps per-player chat state in memory and mirrors part of it in playerdata.yml in the plugin
 * data folder. The constructor calls load, which fills the SocialSpy, message-toggle and ignore
 * collections from the file. Every toggle method calls save right after changing its set, so the
 * file is rewritten on each change. The active channel and the reply partners are kept only in
 * memory and are never written by save.
 */
package dev.zaldaza.manager;

import dev.zaldaza.ZaldaZa;
import dev.zaldaza.channel.ChatChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Gestiona los datos persistentes de los jugadores:
 * canal activo, SocialSpy, toggle de mensajes privados, ignore lists.
 */
public class PlayerDataManager {

    private final ZaldaZa plugin;
    /**
     * Assigned by load. save writes back into the same configuration object, so keys in the file
     * that this class does not manage are kept.
     */
    private File dataFile;
    private FileConfiguration data;

    // En memoria para acceso rápido
    private final Map<UUID, ChatChannel>  channels     = new HashMap<>();
    /**
     * Holds the UUIDs that receive SocialSpy copies. It is persisted as a string list under the
     * socialspy key.
     */
    private final Set<UUID>               socialSpyEnabled = new HashSet<>();
    private final Set<UUID>               msgToggled   = new HashSet<>(); // jugadores con msgs desactivados
    /**
     * Maps an owner to the UUIDs that owner ignores. It is persisted as one string list per owner,
     * under ignore.<owner-uuid>.
     */
    private final Map<UUID, Set<UUID>>    ignoreLists  = new HashMap<>();
    // Última persona que mandó mensaje (para /r)
    private final Map<UUID, UUID>         lastRecipient = new HashMap<>();

    public PlayerDataManager(ZaldaZa plugin) {
        this.plugin = plugin;
        load();
    }

    // ==================== Persistencia ====================

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!dataFile.exists()) {
            // An IOException is swallowed here. loadConfiguration still runs and gives whatever it
            // manages to read.
            try { dataFile.createNewFile(); } catch (IOException ignored) {}
        }
        data = YamlConfiguration.loadConfiguration(dataFile);

        // SocialSpy
        List<String> spyList = data.getStringList("socialspy");
        // UUID.fromString throws IllegalArgumentException on a malformed entry. The exception
        // leaves load and therefore the constructor as well.
        spyList.forEach(s -> socialSpyEnabled.add(UUID.fromString(s)));

        // MsgToggle
        List<String> toggleList = data.getStringList("msgtoggle");
        toggleList.forEach(s -> msgToggled.add(UUID.fromString(s)));

        // Ignore lists
        if (data.isConfigurationSection("ignore")) {
            // getKeys(false) gives only the direct children of ignore. Each child key is taken as
            // the owner's UUID string.
            for (String uuidStr : data.getConfigurationSection("ignore").getKeys(false)) {
                UUID owner = UUID.fromString(uuidStr);
                Set<UUID> ignored = new HashSet<>();
                data.getStringList("ignore." + uuidStr).forEach(s -> ignored.add(UUID.fromString(s)));
                ignoreLists.put(owner, ignored);
            }
        }
    }

    public void save() {
        // SocialSpy
        List<String> spyList = new ArrayList<>();
        socialSpyEnabled.forEach(u -> spyList.add(u.toString()));
        // Each save replaces the whole list, so the file matches the in-memory set exactly.
        data.set("socialspy", spyList);

        // MsgToggle
        List<String> toggleList = new ArrayList<>();
        msgToggled.forEach(u -> toggleList.add(u.toString()));
        data.set("msgtoggle", toggleList);

        // Ignore lists
        ignoreLists.forEach((owner, ignored) -> {
            List<String> list = new ArrayList<>();
            ignored.forEach(u -> list.add(u.toString()));
            // An owner whose set has become empty is still written, as an empty list. On the next
            // load that owner gets an empty set back.
            data.set("ignore." + owner.toString(), list);
        });

        // On failure only a warning is logged. The in-memory state stays as it is and is written
        // again on the next save.
        try { data.save(dataFile); } catch (IOException e) {
            plugin.getLogger().warning("[ZaldaZa] Error al guardar datos: " + e.getMessage());
        }
    }

    // ==================== Channels ====================

    public ChatChannel getChannel(Player p) {
        // A player with no entry, either never set or removed by removeChannel or removePlayer,
        // counts as being in GLOBAL.
        return channels.getOrDefault(p.getUniqueId(), ChatChannel.GLOBAL);
    }

    public void setChannel(Player p, ChatChannel ch) {
        channels.put(p.getUniqueId(), ch);
    }

    public void removeChannel(Player p) {
        channels.remove(p.getUniqueId());
    }

    // ==================== SocialSpy ====================

    public boolean hasSocialSpy(UUID uuid) {
        return socialSpyEnabled.contains(uuid);
    }

    /** @return true si ahora está habilitado */
    public boolean toggleSocialSpy(UUID uuid) {
        // Returns the new state. It is false when the UUID was present and has been removed, and
        // true when it has been added.
        if (socialSpyEnabled.contains(uuid)) {
            socialSpyEnabled.remove(uuid);
            save();
            return false;
        } else {
            socialSpyEnabled.add(uuid);
            save();
            return true;
        }
    }

    // ==================== Msg Toggle ====================

    public boolean hasMsgToggled(UUID uuid) {
        return msgToggled.contains(uuid);
    }

    /** @return true si ahora está habilitado (recibe PMs) */
    public boolean toggleMsg(UUID uuid) {
        // Membership here means private messages are disabled, so the return value is inverted.
        // Removing the UUID returns true because the player now accepts messages, and adding it
        // returns false.
        if (msgToggled.contains(uuid)) {
            msgToggled.remove(uuid);
            save();
            return true;
        } else {
            msgToggled.add(uuid);
            save();
            return false;
        }
    }

    // ==================== Ignore ====================

    public boolean isIgnoring(UUID owner, UUID target) {
        // getOrDefault with an empty set answers for owners who have no list, without adding an
        // entry to the map.
        return ignoreLists.getOrDefault(owner, Collections.emptySet()).contains(target);
    }

    /** @return true si ahora ignora al jugador */
    public boolean toggleIgnore(UUID owner, UUID target) {
        // Creates the owner's set on first use. After two toggles of the same target the owner
        // keeps an empty set, and save writes it.
        ignoreLists.computeIfAbsent(owner, k -> new HashSet<>());
        Set<UUID> list = ignoreLists.get(owner);
        if (list.contains(target)) {
            list.remove(target);
            save();
            return false;
        } else {
            list.add(target);
            save();
            return true;
        }
    }

    public Set<UUID> getIgnoreList(UUID owner) {
        // Hands back the stored set itself, so changes the caller makes reach the next save.
        // Owners without a list get Collections.emptySet(), which cannot be modified.
        return ignoreLists.getOrDefault(owner, Collections.emptySet());
    }

    // ==================== Last Recipient (para /r) ====================

    public UUID getLastRecipient(UUID sender) {
        return lastRecipient.get(sender);
    }

    public void setLastRecipient(UUID sender, UUID target) {
        lastRecipient.put(sender, target);
        // Both directions are overwritten. After A messages B, /r from A goes to B and /r from B
        // goes to A, and any earlier partner of either player is replaced.
        lastRecipient.put(target, sender); // reply bidireccional
    }

    // ==================== Cleanup ====================

    public void removePlayer(UUID uuid) {
        // Only in-memory entries keyed by this UUID are dropped. Other players' reply entries that
        // point at it stay, and the persisted sets are left alone.
        channels.remove(uuid);
        lastRecipient.remove(uuid);
    }
}
