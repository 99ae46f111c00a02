/*
 * Command tests that drive messaging, toggles, ignore, mute, channel and reload through
 * ConsoleTest console lines, then check replies, sounds and spy copies per recipient. DISABLED and
 * OFFLINE are the two refusal texts several tests expect. The usage lines with escaped \\< are
 * what the server prints when the executor returns false.
 */
package dev.zaldaza;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CommandsTest extends ConsoleTest {

    private static final String DISABLED = "<red>Ese jugador no acepta tus mensajes privados.";
    private static final String OFFLINE = "<red>Ese jugador no está conectado.";

    @Test
    void msgReachesTargetWithSoundsAndSocialSpy() throws Exception {
        // Bob lacks the permission and is refused. Alice and Sam turn spy on, and Sam later turns
        // it off. So only Sam spies the first message, Alice as sender gets no spy copy, and
        // nobody spies the second.
        String out = run("join Alice zaldaza.socialspy", "join Bob", "join Sam zaldaza.socialspy",
                "Bob: /socialspy", "Alice: /socialspy", "Sam: /socialspy", "Alice: /msg Bob hola",
                "Sam: /socialspy", "Alice: /msg Bob otra");
        has(out,
                "[to Bob] <red>No tienes permiso para hacer eso.",
                "[to Sam] <green>SocialSpy activado.",
                "[to Alice] <light_purple>[Tú → </light_purple>Bob] hola",
                "[to Bob] <light_purple>[</light_purple>Alice → Tú] hola",
                "[sound to Bob] ENTITY_EXPERIENCE_ORB_PICKUP",
                "[sound to Alice] BLOCK_NOTE_BLOCK_PLING",
                "[to Sam] <dark_gray>[Spy] </dark_gray>Alice → Bob: hola",
                "[to Sam] <yellow>SocialSpy desactivado.");
        hasNot(out, "[to Alice] <dark_gray>[Spy]", "[to Sam] <dark_gray>[Spy] </dark_gray>Alice → Bob: otra");
    }

    @Test
    void msgToOfflineWithoutTextOrFromConsoleIsRefused() throws Exception {
        // /tell reaches the msg handler as an alias, bare /msg shows usage, and the console is
        // refused before any target lookup.
        String out = run("join Alice", "Alice: /tell Nadie hola", "Alice: /msg", "/msg Alice hola");
        has(out, "[to Alice] " + OFFLINE, "[to Alice] /msg \\<jugador> \\<mensaje>",
                "[console] <red>Este comando solo puede usarlo un jugador.");
    }

    @Test
    void replyAnswersLastConversation() throws Exception {
        // Before any conversation /r has no partner; after Alice messages Bob his reply reaches
        // her, and once she quits it reports her offline.
        String out = run("join Alice", "join Bob", "Bob: /r nadie", "Alice: /msg Bob hola", "Bob: /r que tal",
                "quit Alice", "Bob: /r sigues");
        has(out, "[to Bob] <red>No tienes a quién responder.",
                "[to Alice] <light_purple>[</light_purple>Bob → Tú] que tal", "[to Bob] " + OFFLINE);
    }

    @Test
    void msgToggleRefusesMessagesUnlessBypass() throws Exception {
        // With messages off, Bob refuses Alice but still receives from Mod, who holds msg.bypass;
        // turning them back on lets Alice through again.
        String out = run("join Alice", "join Bob", "join Mod zaldaza.msg.bypass", "Bob: /msgtoggle",
                "Alice: /msg Bob hola", "Mod: /msg Bob aviso", "Bob: /msgtoggle", "Alice: /msg Bob ya");
        has(out, "[to Bob] <yellow>Mensajes privados desactivados.", "[to Alice] " + DISABLED,
                "[to Bob] <light_purple>[</light_purple>Mod → Tú] aviso",
                "[to Bob] <green>Mensajes privados activados.",
                "[to Bob] <light_purple>[</light_purple>Alice → Tú] ya");
        hasNot(out, "Alice → Tú] hola");
    }

    @Test
    void ignoreHidesChatAndPrivateMessagesAndIsListed() throws Exception {
        // While Alice is ignored, Bob neither sees her chat, which still reaches the console, nor
        // accepts her private message, which gets the msgtoggle refusal; bare /ignore lists by
        // name.
        String out = run("join Alice", "join Bob", "Bob: /ignore", "Bob: /ignore Alice", "Bob: /ignore",
                "Alice: hola", "Alice: /msg Bob hola", "Bob: /ignore Alice");
        has(out, "[to Bob] <gray>No ignoras a nadie.", "[to Bob] <yellow>Ahora ignoras a Alice.",
                "[to Bob] <gray>Ignorados: Alice", "[console] Alice<gray>: </gray>hola", "[to Alice] " + DISABLED,
                "[to Bob] <green>Ya no ignoras a Alice.");
        hasNot(out, "[to Bob] Alice<gray>");
    }

    @Test
    void muteChatBlocksChatExceptBypass() throws Exception {
        // Alice lacks mutechat and is refused; once Mod mutes, Alice's line is refused and never
        // printed, Mod speaks through with the bypass, and unmuting restores Alice.
        String out = run("join Alice", "join Mod zaldaza.mutechat zaldaza.mutechat.bypass", "Alice: /mutechat",
                "Mod: /mutechat", "Alice: callado", "Mod: aviso", "Mod: /mutechat", "Alice: hola");
        has(out, "[to Alice] <red>No tienes permiso para hacer eso.", "[to Mod] <yellow>Chat silenciado.",
                "[to Alice] <red>El chat está silenciado.", "[console] Mod<gray>: </gray>aviso",
                "[to Mod] <green>Chat reactivado.", "[console] Alice<gray>: </gray>hola");
        hasNot(out, "callado");
    }

    @Test
    void channelSetsActiveChannelAndTriggerOnlyRedirects() throws Exception {
        // /channel local makes plain chat local, so Far at 1000 blocks misses it, while the !
        // trigger sends one message globally without the [Local] tag; staff without permission is
        // refused and an unknown name shows usage.
        String out = run("join Alice", "join Far", "tp Far world 1000 64 0", "Alice: /channel local",
                "Alice: hola", "Alice: !todos", "Alice: /channel staff", "Alice: /channel otro");
        has(out, "[to Alice] <green>Canal activo: local", "[to Alice] <yellow>[Local] </yellow>Alice<gray>: </gray>hola",
                "[to Far] Alice<gray>: </gray>todos", "[to Alice] <red>No tienes permiso para hacer eso.",
                "[to Alice] /channel \\<global|local|staff>");
        hasNot(out, "[to Far] <yellow>[Local]");
    }

    @Test
    void reloadReadsEditedConfigAndFilter() throws Exception {
        // Both files are edited before any reload. Alice is refused the reload, and the console's
        // reload prints the edited text. With the added filter entry, Alice's spam line is then
        // blocked as a whole.
        start();
        Path filter = dataFolder().resolve("modules/word-and-phrase-filter.yml");
        Files.writeString(filter, Files.readString(filter).replace("  - idiota", "  - idiota\n  - nocensor::spam"));
        Path config = dataFolder().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("ZaldaZa recargado.", "Listo."));
        String out = type("join Alice", "Alice: /zaldaza reload", "/zaldaza reload", "Alice: compra spam");
        server.stop();
        has(out, "[to Alice] <red>No tienes permiso para hacer eso.", "[console] <green>Listo.",
                "[to Alice] <red>Tu mensaje fue bloqueado por contener lenguaje inapropiado.");
    }

    @Test
    void togglesAreKeptAcrossRestarts() throws Exception {
        // The first run turns on Bob's spy, disables his messages and ignores Alice. In the second
        // run Bob joins without the spy permission, yet Carl is refused, Alice's chat stays hidden
        // and Carl's message is spied. All three settings therefore come back from saved player
        // data.
        run("join Alice", "join Bob zaldaza.socialspy", "Bob: /socialspy", "Bob: /msgtoggle", "Bob: /ignore Alice");
        String out = run("join Alice", "join Bob", "join Carl", "Alice: hola", "Carl: /msg Bob hola", "Carl: /msg Alice hey");
        has(out, "[to Carl] " + DISABLED, "[to Bob] <dark_gray>[Spy] </dark_gray>Carl → Alice: hey");
        hasNot(out, "[to Bob] Alice<gray>");
    }
}
