package dev.zennono;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** ZennoNo's jobs on the stand-in server, which takes the plugin from the class path. */
class ZennoNoTest {

    @TempDir
    Path dir;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PipedWriter console;
    private Thread server;

    private static String value(String hash) {
        String json = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + hash + "\"}}}";
        return Base64.getEncoder().encodeToString(json.getBytes());
    }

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
        for (String line : lines) console.write(line + "\n");
        console.close();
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

    private static Set<String> registered(String out) {
        Set<String> hashes = new TreeSet<>();
        Matcher m = Pattern.compile("Registered custom skull (\\w+) \\(SKIN_HASH\\)").matcher(out);
        while (m.find()) hashes.add(m.group(1));
        return hashes;
    }

    @Test
    void startsAndCanBeDisabledInConfig() throws Exception {
        assertTrue(run(null, "").contains("[ZennoNo] INFO: Ready."));
        String out = run("enabled: false", "", "zennono");
        assertTrue(out.contains("Disabled in config.yml") && out.contains("Usage: /zennono"), out);
        assertFalse(out.contains("Ready."), out);
    }

    @Test
    void givesGeyserEachDistinctSlimefunHead() throws Exception {
        String items = "A SAME_1 declared " + value("aa01") + "\nA SAME_2 declared " + value("aa01")
                + "\nA OTHER declared bb02\nB PROFILE profile " + value("cc03") + "\nB BARE head\nB BROKEN declared %%%\n"
                + "B GEM DIAMOND\nB IGNORED declared ee05\nB tools group " + value("dd04") + "\n";
        String out = run("ignore: [ee05]", items);
        assertEquals(Set.of("aa01", "bb02", "cc03", "dd04"), registered(out), out);
        assertEquals(2, out.split("BROKEN declares a texture that could not be decoded").length, out);
        assertTrue(cache().contains("aa01=SAME_1") && cache().contains("dd04=b:tools"), cache());

        assertEquals(Set.of("aa01", "bb02", "cc03", "dd04"), registered(run(null, "")), "from texture-cache.txt");
        Files.delete(dir.resolve("plugins/ZennoNo/texture-cache.txt"));
        assertEquals(Set.of("aa01", "bb02", "cc03"), registered(run("ignore: [ee05]\ninclude-item-groups: false", items)));
    }

    @Test
    void lateRescanFindsHeadsAddedWhileRunning() throws Exception {
        start("late-rescan-seconds: 1", "");
        for (int i = 0; i < 100 && !log.toString().contains("Registered 0"); i++) Thread.sleep(20);
        Files.writeString(dir.resolve("slimefun-items.txt"), "A LATE profile " + value("ab12"));
        Thread.sleep(2000);
        assertTrue(stop().contains("Late rescan: found 1"), log.toString());
        assertTrue(cache().contains("ab12=LATE"), cache());
    }

    @Test
    void zennonoCommand() throws Exception {
        String out = run("auto-register: false", "A HEAD profile " + value("cc03") + "\nA BARE head\nA GEM DIAMOND\n",
                "zennono rescan", "zennono status", "zennono sources", "zennono inspect", "hold GEM", "player zennono inspect",
                "hold HEAD", "player zennono inspect", "zennono reload", "zennono what", "tab zennono s");
        for (String expected : List.of("Rescan found 1 new", "enabled in config.yml; Slimefun found.",
                "Textures: 1 known, 0 registered this round, 1 pending, 0 ignored, 0 new at runtime.",
                "Last scan: 3 sources, 2 heads, 1 without texture, 0 malformed", "A: 3 sources, 2 heads, 1 problems",
                "Heads without a readable texture: A: BARE", "Only a player can run /zennono inspect",
                "[to player] Not a PLAYER_HEAD", "[to player] paper-profile:    OK hash=cc03",
                "[to player] Hash cc03: known true, registered false, ignored false.", "ZennoNo reloaded",
                "Usage: /zennono <status|sources|inspect|rescan|reload>", "Completions: [status, sources]")) {
            assertTrue(out.contains(expected), expected + " in\n" + out);
        }
    }

    @Test
    void remembersHeadsSeenInOpenedInventories() throws Exception {
        String items = "A SEEN profile " + value("ab12") + "\n";
        String out = run("auto-register: false", items, "open SEEN", "open SEEN", "zennono status");
        assertEquals(2, out.split("New Slimefun head SEEN").length, out);
        assertTrue(out.contains("1 new at runtime") && cache().contains("ab12=SEEN"), out);
        assertEquals(Set.of("ab12"), registered(run(null, items)));

        Files.delete(dir.resolve("plugins/ZennoNo/texture-cache.txt"));
        assertFalse(run("auto-register: false\nwatch-events: false", items, "open SEEN").contains("New Slimefun head"));
    }
}
