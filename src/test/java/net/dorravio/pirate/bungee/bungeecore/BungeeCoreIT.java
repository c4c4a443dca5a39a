/*
 * Runs the built plug-in end to end by starting StandInProxy as a separate JVM in target/proxy,
 * writing console lines to its standard input and asserting on its combined output. The data
 * folder under target/proxy/plugins/BungeeCore is wiped before and after each test, so every
 * test's first start seeds settings.yml from the bundled default. A test that calls run several
 * times keeps its edits between starts.
 */
package net.dorravio.pirate.bungee.bungeecore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's features, run in the stand-in proxy as the README starts it.
 */
class BungeeCoreIT {

    private static final File PROXY = new File("target/proxy");
    private static final Path DATA = Paths.get("target/proxy/plugins/BungeeCore");

    /**
     * Files.walk lists a folder before its contents, so reverse order deletes children first;
     * File.delete leaves a non-empty folder in place, and its result is ignored.
     */
    @BeforeEach
    @AfterEach
    void deleteDataFolder() throws IOException {
        if (Files.exists(DATA)) {
            try (Stream<Path> files = Files.walk(DATA)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    @Test
    void startSeedsSettingsAndRegistersACommandPerServer() throws Exception {
        String out = run("lobby", "survival", "nowhere");
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/settings.yml")),
                Files.readAllBytes(DATA.resolve("settings.yml")));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts matches:
        // the refusal must appear exactly twice, once each for lobby and survival, while nowhere
        // has no command.
        assertEquals(2, out.split("CONSOLE: \u00a7cOnly players can switch servers.", -1).length - 1, out);
        assertTrue(out.contains("Unknown command: nowhere"), out);
    }

    @Test
    void pingShowsTheMotdLinesAndEditsAfterRestart() throws Exception {
        assertTrue(run("ping").contains("\u00a76\u00a7lBungeeCore \u00a77proxy\n\u00a7aJoin us!"));
        // Three starts: the seeded lines joined by newlines, then lines read from the edited file,
        // then a file without MOTD-Display, which must yield the error text.
        Files.write(DATA.resolve("settings.yml"), "MOTD-Display:\n- '&cClosed'\n- '&eSoon'\n".getBytes(UTF_8));
        assertTrue(run("ping").contains("\u00a7cClosed\n\u00a7eSoon"));
        Files.write(DATA.resolve("settings.yml"), "Other: 1\n".getBytes(UTF_8));
        assertTrue(run("ping").contains("MOTD Error Occured"));
    }

    @Test
    void playerSwitchesServerOnce() throws Exception {
        String out = run("Steve: /survival", "Steve: /survival");
        int sending = out.indexOf("Steve: \u00a77Sending you to \u00a7esurvival\u00a77...");
        int moved = out.indexOf("Steve connected to survival");
        int sent = out.indexOf("Steve: \u00a7aYou are now on \u00a7esurvival\u00a7a.");
        // Output positions must follow this order: the sending notice, then the connect that
        // StandInProxy prints, then the arrival notice; the second /survival finds Steve already
        // there.
        assertTrue(0 <= sending && sending < moved && moved < sent, out);
        assertTrue(out.contains("Steve: \u00a7cYou are already connected to this server."), out);
    }

    /** Starts the stand-in with servers lobby and survival, feeds it the lines and returns its output. */
    private static String run(String... lines) throws Exception {
        // Uses the running JVM's java binary; standard error is merged so the returned text and
        // failure messages carry both.
        Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", "../test-classes" + File.pathSeparator + "lib/*", "StandInProxy", "lobby", "survival")
                .directory(PROXY).redirectErrorStream(true).start();
        // Closing standard input ends the proxy's console loop, which lets the process exit.
        try (OutputStream in = proxy.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(UTF_8));
        }
        // readAllBytes blocks until the process closes its output at exit; a non-zero exit code
        // fails the test with the output attached.
        String out = new String(proxy.getInputStream().readAllBytes(), UTF_8);
        assertEquals(0, proxy.waitFor(), out);
        return out;
    }
}
