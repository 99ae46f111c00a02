package dev.zaldaza;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base de los tests: ZaldaZa cargado por el servidor de sustitución como lo hace el arranque de
 * consola, con plugins/ en una carpeta temporal, y las líneas escritas como en la consola.
 */
abstract class ConsoleTest {

    /**
     * The real stdout is kept so restoreOut can put it back after every test.
     */
    private static final PrintStream STDOUT = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * A new folder for each test method.
     */
    @TempDir Path plugins;
    Server server;

    Server start() throws Exception {
        // autoflush makes every printed line reach the buffer before type reads it.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(plugins.toFile());
        return server;
    }

    /** Escribe las líneas en el servidor ya arrancado y devuelve lo que imprimieron. */
    String type(String... lines) {
        // Cleared first, so each call returns only its own output.
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Arranca, escribe las líneas y para el servidor. */
    String run(String... lines) throws Exception {
        start();
        String printed = type(lines);
        server.stop();
        return printed;
    }

    Path dataFolder() {
        return plugins.resolve("ZaldaZa");
    }

    static void has(String out, String... lines) {
        // Each expected text must end a printed line. hasNot matches any substring.
        for (String line : lines) assertTrue(out.contains(line + "\n"), "falta «" + line + "» en:\n" + out);
    }

    static void hasNot(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), "sobra «" + part + "» en:\n" + out);
    }

    @AfterEach
    void restoreOut() {
        System.setOut(STDOUT);
    }
}
