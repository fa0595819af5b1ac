/*
 * Tests the plugin end to end by running a StandInServer on a background thread in a temporary
 * folder. Console lines are fed through a pipe, and the test checks the printed log and the saved
 * texture-cache.txt. start writes config.yml (when given) and the Slimefun item list. stop sends
 * the lines, closes the pipe and waits up to 20 seconds. The folder lasts the whole test method,
 * so a later run in the same method sees the config.yml and cache file left by an earlier run.
 */
package dev.zennono;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** ZennoNo's jobs on the stand-in server, which takes the plugin from the class path. */
class ZennoNoTest {
    /**
     * Each line is addon, id, kind and optional value, as Slimefun.getRegistry parses it. SAME_1
     * and SAME_2 share aa01, BROKEN's value is not hex so it cannot be decoded, BARE has no value,
     * and GEM is a plain DIAMOND.
     */
    private static final String ITEMS = "A SAME_1 declared aa01\nA SAME_2 declared aa01\nA OTHER declared bb02\n"
            + "B PROFILE profile cc03\nB BARE head\nB BROKEN declared %%%\nB GEM DIAMOND\nB IGNORED declared ee05\nB tools group dd04";
    @TempDir
    Path dir;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PipedWriter console;
    private Thread server;

    private void start(String config, String items) throws IOException {
        Path data = Files.createDirectories(dir.resolve("plugins/ZennoNo"));
        if (config != null) Files.writeString(data.resolve("config.yml"), config);
        Files.writeString(dir.resolve("slimefun-items.txt"), items);
        log.reset();
        console = new PipedWriter();
        PipedReader input = new PipedReader(console);
        StandInServer host = new StandInServer(dir, new PrintStream(log, true));
        server = new Thread(() -> assertDoesNotThrow(() -> host.run(input)));
        server.start();
    }

    private String stop(String... lines) throws Exception {
        // Closing the writer ends the server's reader, which then queues stop. The server disables
        // its plugins and run returns.
        console.write(String.join("\n", lines) + "\n");
        console.close();
        // The join gives up after 20 seconds without failing, and the log is read either way.
        server.join(20_000);
        return log.toString();
    }

    private String run(String config, String items, String... lines) throws Exception {
        start(config, items);
        return stop(lines);
    }

    private String cache() throws IOException {
        return Files.readString(dir.resolve("plugins/ZennoNo/texture-cache.txt"));
    }

    private static List<String> registered(String out) {
        // Takes the fifth word of "[Geyser] Registered custom skull <hash> (SKIN_HASH)", which is
        // the hash, and sorts the list so registration order does not matter.
        return out.lines().filter(l -> l.startsWith("[Geyser] Registered") && l.endsWith("(SKIN_HASH)"))
                .map(l -> l.split(" ")[4]).sorted().toList();
    }

    @Test
    void startsAndCanBeDisabledInConfig() throws Exception {
        assertTrue(run(null, "").contains("[ZennoNo] INFO: Ready."));
        // With enabled false, the command still answers with usage, but Ready is never logged.
        String out = run("enabled: false", "", "zennono");
        assertTrue(out.contains("Disabled in config.yml") && out.contains("Usage: /zennono") && !out.contains("Ready."), out);
    }

    @Test
    void givesGeyserEachDistinctSlimefunHead() throws Exception {
        // Turning item groups off drops dd04, the tools group. ee05 is ignored, BARE and BROKEN
        // give no hash, and SAME_1 and SAME_2 collapse into one aa01.
        assertEquals(List.of("aa01", "bb02", "cc03"), registered(run("ignore: [ee05]\ninclude-item-groups: false", ITEMS)));
        String out = run("ignore: [ee05]", ITEMS);
        assertEquals(List.of("aa01", "bb02", "cc03", "dd04"), registered(out), out);
        // Splitting on the message gives exactly two parts only when it appears once.
        assertEquals(2, out.split("BROKEN declares a texture that could not be decoded").length, out);
        assertTrue(cache().contains("aa01=SAME_1") && cache().contains("dd04=b:tools"), cache());
        // This run keeps the previous config.yml and has an empty item list, so all four hashes
        // must come from texture-cache.txt.
        assertEquals(List.of("aa01", "bb02", "cc03", "dd04"), registered(run(null, "")), "from texture-cache.txt");
    }

    @Test
    void lateRescanFindsHeadsAddedWhileRunning() throws Exception {
        start("late-rescan-seconds: 1", "");
        // Waits up to 2 seconds (100 × 20 ms) for Geyser's round over the empty list before
        // filling the file. It then sleeps 2 seconds so the 1-second late rescan can run.
        for (int i = 0; i < 100 && !log.toString().contains("Registered 0"); i++) Thread.sleep(20);
        Files.writeString(dir.resolve("slimefun-items.txt"), ITEMS);
        Thread.sleep(2000);
        // The five are the distinct hashes aa01, bb02, cc03, dd04 and ee05, since nothing is
        // ignored here.
        assertTrue(stop().contains("Late rescan: found 5"), log.toString());
        assertTrue(cache().contains("cc03=PROFILE"), cache());
    }

    @Test
    void zennonoCommand() throws Exception {
        // With auto-register off, Geyser's round scans nothing, so the rescan finds all five. GEM
        // shows inspect on a non-head, and PROFILE shows a texture held only in the profile.
        String out = run("auto-register: false\nignore: [ee05]", ITEMS, "zennono rescan", "zennono status", "zennono sources",
                "zennono inspect", "hold GEM", "player zennono inspect", "hold PROFILE", "player zennono inspect",
                "zennono reload", "zennono what", "tab zennono s");
        // 9 sources are the nine lines and 8 heads leave out GEM. Of B's 2 problems, one is the
        // head without texture and one is the malformed head.
        for (String expected : List.of("Rescan found 5", "enabled in config.yml; Slimefun found",
                "5 known, 0 registered this round, 5 pending, 1 ignored, 0 new at runtime",
                "9 sources, 8 heads, 1 without texture, 1 malformed", "B: 6 sources, 5 heads, 2 problems", "[B: BARE]",
                "Only a player", "player] Not a PLAYER_HEAD", "OK hash=cc03", "cc03: known true, registered false, ignored false",
                "reloaded", "Usage: /zennono <status|sources|inspect|rescan|reload>", "[status, sources]")) {
            assertTrue(out.contains(expected), expected + " in\n" + out);
        }
    }

    @Test
    void remembersHeadsSeenInOpenedInventories() throws Exception {
        // With watch-events off, opening PROFILE logs no new head.
        assertFalse(run("auto-register: false\nwatch-events: false", ITEMS, "open PROFILE").contains("New Slimefun"));
        String out = run("auto-register: false", ITEMS, "open PROFILE", "open PROFILE", "zennono status");
        // Two opens log PROFILE once, because the second open finds cc03 already known.
        assertEquals(2, out.split("New Slimefun head PROFILE").length, out);
        assertTrue(out.contains("1 new at runtime") && cache().contains("cc03=PROFILE"), out);
    }
}
