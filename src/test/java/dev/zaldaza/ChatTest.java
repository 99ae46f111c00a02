/*
 * End-to-end chat tests. Each one loads the plugin through ConsoleTest, types join, tp, prefix,
 * death and chat lines, and checks the printed lines tagged [to Name], [sound to Name] or
 * [console]. Expected text is MiniMessage as printed, so formats and colours are compared exactly.
 * Tests that edit files or register listeners drive start and type themselves. The rest use run,
 * which starts, types and stops.
 */
package dev.zaldaza;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zaldaza.api.ZaldaZaMessageEvent;
import dev.zaldaza.model.MessageContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ChatTest extends ConsoleTest {

    @Test
    void loadingCreatesDataFiles() throws Exception {
        // A bare start and stop must leave the config, the filter module, player data and the log
        // folder on disk.
        run();
        for (String file : new String[]{"config.yml", "modules/word-and-phrase-filter.yml", "playerdata.yml", "logs"}) {
            assertTrue(Files.exists(dataFolder().resolve(file)), file);
        }
    }

    @Test
    void globalChatUsesFormatAndPrefixInsteadOfVanilla() throws Exception {
        // The &c in the given prefix shows as <red>, the same formatted line reaches both players
        // and the console, and the vanilla <Alice> form never appears.
        String out = run("join Alice", "join Bob", "prefix Alice &c[Admin] ", "Alice: hola");
        String line = "<red>[Admin] </red>Alice<gray>: </gray>hola";
        has(out, "[to Alice] " + line, "[to Bob] " + line, "[console] " + line);
        hasNot(out, "<Alice>");
    }

    @Test
    void localChatStaysInWorldAndRadius() throws Exception {
        // Near is 100 blocks away in the same world and receives the ~ line, while Far at 500
        // blocks and Other in another world do not, so the default radius lies between 100 and
        // 500.
        String out = run("join Alice", "join Near", "join Far", "join Other",
                "tp Near world 100 64 0", "tp Far world 500 64 0", "tp Other nether 0 64 0", "Alice: ~cerca");
        String line = "<yellow>[Local] </yellow>Alice<gray>: </gray>cerca";
        has(out, "[to Alice] " + line, "[to Near] " + line, "[console] " + line);
        hasNot(out, "[to Far] <yellow>", "[to Other] <yellow>");
    }

    @Test
    void staffChatNeedsPermissionToSendAndToReceive() throws Exception {
        // # routes to staff chat: Sam holds the permission and is heard, while Alice is refused,
        // her text never prints, and she receives no staff line.
        String out = run("join Alice", "join Sam zaldaza.staffchat", "Sam: #hola staff", "Alice: #secreto");
        String line = "<red>[Staff] </red>Sam<gray>: </gray>hola staff";
        has(out, "[to Sam] " + line, "[console] " + line, "[to Alice] <red>No tienes permiso para hacer eso.");
        hasNot(out, "[to Alice] <red>[Staff]", "secreto");
    }

    @Test
    void wordFilterCensorsBlocksAndLetsThrough() throws Exception {
        // Seen from Mod: a listed word keeps its first two letters, so idiota becomes id**** and
        // tonto to***. estafa blocks the whole message and notifies only notify holders. tontorrón
        // and idiotez pass, idioto is still masked, and bypass leaves Boss's text untouched.
        String out = run("join Alice", "join Mod zaldaza.filter.notify", "join Boss zaldaza.filter.bypass",
                "Alice: hola idiota", "Alice: una estafa", "Alice: eres tonto", "Alice: tontorrón",
                "Alice: qué idiotez", "Alice: qué idiotez, eres idiota", "Alice: eres idioto", "Boss: hola idiota");
        has(out,
                "[to Mod] Alice<gray>: </gray>hola id****",
                "[to Alice] <red>Tu mensaje fue bloqueado por contener lenguaje inapropiado.",
                "[to Mod] <dark_gray>[</dark_gray><red>FILTER</red><dark_gray>] </dark_gray><gray>Alice </gray>"
                        + "<dark_gray>intentó decir: </dark_gray><white>una estafa",
                "[to Mod] Alice<gray>: </gray>eres to***",
                "[to Mod] Alice<gray>: </gray>tontorrón",
                "[to Mod] Alice<gray>: </gray>qué idiotez",
                "[to Mod] Alice<gray>: </gray>qué idiotez, eres id****",
                "[to Mod] Alice<gray>: </gray>eres id****",
                "[to Mod] Boss<gray>: </gray>hola idiota");
        hasNot(out, "</gray>una estafa", "[to Alice] <dark_gray>[</dark_gray><red>FILTER");
    }

    @Test
    void mentionHighlightsAndNotifiesTarget() throws Exception {
        // An online @Bob is gold, clicks to prefill /msg Bob and shows hover text, and Bob gets a
        // sound and a notice; the trailing ! stays outside the mention.
        String out = run("join Alice", "join Bob", "Alice: hola @Bob!");
        has(out, "[sound to Bob] ENTITY_EXPERIENCE_ORB_PICKUP", "[to Bob] <yellow>Alice te ha mencionado.",
                "[to Alice] Alice<gray>: </gray>hola <#ffd700><click:suggest_command:'/msg Bob '>"
                        + "<hover:show_text:'<gray>Clic para responder a </gray><white>Bob'>@Bob</hover></click></#ffd700>!");
    }

    @Test
    void mentionOfSelfIgnorerOrOfflineStaysPlain() throws Exception {
        // A self-mention, a mention of someone ignoring the sender, and an offline name all stay
        // plain, with no sound or notice.
        String out = run("join Alice", "join Bob", "Bob: /ignore Alice", "Alice: @Alice @Bob @Nadie");
        has(out, "[console] Alice<gray>: </gray>@Alice @Bob @Nadie");
        hasNot(out, "mencionado", "[sound");
    }

    @Test
    void joinFirstJoinQuitAndDeathReplaceVanilla() throws Exception {
        // Alice's first join gets the first-join broadcast and her rejoin the normal one; text
        // after the player name becomes the ☠ broadcast, and no vanilla join, quit or death line
        // appears.
        String out = run("join Alice", "join Bob", "quit Alice", "join Alice", "death Alice Alice cayó al vacío");
        has(out,
                "[console] <light_purple>¡Bienvenido por primera vez, </light_purple>Alice<light_purple>!",
                "[to Bob] <red>- </red>Alice <gray>ha salido.",
                "[to Bob] <green>+ </green>Alice <gray>se ha unido.",
                "[to Bob] <dark_gray>☠ </dark_gray>Alice cayó al vacío",
                "[console] <dark_gray>☠ </dark_gray>Alice cayó al vacío");
        hasNot(out, "joined the game", "left the game", "] Alice cayó");

        Path config = dataFolder().resolve("config.yml");
        // On a second run with death.enabled false, no death line appears at all, because
        // override_vanilla stays true and still clears the vanilla message.
        Files.writeString(config, Files.readString(config).replace("  death:\n    enabled: true", "  death:\n    enabled: false"));
        hasNot(run("join Alice", "death Alice Alice cayó al vacío"), "cayó");
    }

    @Test
    void chatStaffPrivateAndJoinQuitAreLogged() throws Exception {
        run("join Alice", "join Sam zaldaza.staffchat", "Alice: hola", "Sam: #reunión", "Alice: /msg Sam psst", "quit Sam");
        // Logs go to logs/ named after today's ISO date; each kind has its tag, global lines carry
        // the world name, and private messages use an arrow.
        String log = Files.readString(dataFolder().resolve("logs/" + LocalDate.now() + ".log"));
        has(log, "[JOIN] Alice", "[GLOBAL] (world) Alice: hola", "[STAFF] Sam: reunión", "[PM] Alice → Sam: psst", "[QUIT] Sam");
    }

    @Test
    void placeholderApiResolvesInFormatsOnly() throws Exception {
        Files.createDirectories(dataFolder());
        // Written before start, so this minimal config is kept; %player_name% in the format
        // resolves, while the same token typed by Alice stays literal.
        Files.writeString(dataFolder().resolve("config.yml"), "formats:\n  global: \"%player_name% dice {message}\"\n");
        has(run("join Alice", "Alice: hola %player_name%"), "[console] Alice dice hola %player_name%");
    }

    /**
     * Cancels any message containing secreto and upper-cases the rest by replacing the context;
     * the copy drops the target name, so it only suits messages without one.
     */
    public static class Censor implements Listener {
        @EventHandler
        public void onMessage(ZaldaZaMessageEvent event) {
            MessageContext ctx = event.getContext();
            if (ctx.getMessage().contains("secreto")) event.setCancelled(true);
            else event.setContext(new MessageContext(ctx.getType(), ctx.getSender(), ctx.getMessage().toUpperCase()));
        }
    }

    @Test
    void otherPluginsMayCancelOrReplaceMessages() throws Exception {
        // start and type are used instead of run so the listener can be registered between enable
        // and the first chat line.
        start();
        Bukkit.getPluginManager().registerEvents(new Censor(), Bukkit.getPluginManager().getPlugin("ZaldaZa"));
        String out = type("join Alice", "Alice: un secreto", "Alice: hola");
        server.stop();
        has(out, "[console] Alice<gray>: </gray>HOLA");
        hasNot(out, "secreto");
    }
}
