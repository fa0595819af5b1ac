package dev.zennono;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records of Slimefun skull textures:
 * <ul>
 *   <li><b>known</b> texture hash -> an item that uses it. Kept in a plain-text
 *       file that is read back on load; it is safe to delete.</li>
 *   <li><b>registered</b> texture hashes Geyser has already been given in this
 *       round. This is in memory only.</li>
 *   <li><b>ignored</b> texture hashes to skip.</li>
 * </ul>
 * A known hash counts as <em>pending</em> until it is marked registered.
 */
final class TextureCache {

    private final Path file;
    private final Map<String, String> known = new ConcurrentHashMap<>();      // hash -> first source id
    private final Set<String> registered = ConcurrentHashMap.newKeySet();    // hashes Geyser already has this round
    private final Set<String> ignored = ConcurrentHashMap.newKeySet();        // hashes to skip
    final AtomicInteger runtimeNewTextures = new AtomicInteger();

    TextureCache(Path dataFolder) {
        this.file = dataFolder.resolve("texture-cache.txt");
    }

    /** Read the cache from disk into the known set. */
    void load() throws IOException {
        // Cleared first, so a reload drops entries no longer in the file. Registered and ignored
        // hashes are untouched. If the read throws, known stays empty.
        known.clear();
        if (!Files.exists(file)) return;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // A line without '=' is a bare hash with source "cache". For example, "ab12=SOME_ID"
            // gives hash "ab12" and source "SOME_ID". Lines with an invalid hash are dropped.
            int eq = line.indexOf('=');
            String hash = (eq < 0 ? line : line.substring(0, eq)).trim();
            String source = eq < 0 ? "cache" : line.substring(eq + 1).trim();
            if (TextureExtractor.isValidHash(hash)) {
                known.put(hash, source);
            }
        }
    }

    /** Write the known set to disk, sorted so the file stays stable. */
    synchronized void save() throws IOException {
        Files.createDirectories(file.getParent());
        List<String> lines = new ArrayList<>();
        lines.add("# ZennoNo texture cache: <skin hash>=<first source>. Safe to delete; it is rebuilt automatically.");
        new TreeMap<>(known).forEach((h, s) -> lines.add(h + "=" + s));
        Files.write(file, lines, StandardCharsets.UTF_8);
    }

    // ---- known set ----

    /** Record a hash as known and report whether it had not been known before. */
    boolean addKnown(String hash, String source) {
        // The first source recorded for a hash is kept; later sources are ignored.
        return known.putIfAbsent(hash, source) == null;
    }

    boolean isKnown(String hash) {
        return known.containsKey(hash);
    }

    Map<String, String> knownSnapshot() {
        return Map.copyOf(known);
    }

    int knownCount() {
        return known.size();
    }

    // ---- registered set ----

    /** Start a new round: forget which hashes were registered; the known set stays intact. */
    void startRound() {
        // Only the round state is reset, so every known hash becomes pending again.
        registered.clear();
    }

    boolean markRegistered(String hash) {
        return registered.add(hash);
    }

    boolean isRegistered(String hash) {
        return registered.contains(hash);
    }

    int registeredCount() {
        return registered.size();
    }

    /** Known hashes that have not been registered in this round. */
    int pendingCount() {
        int n = 0;
        for (String hash : known.keySet()) {
            if (!registered.contains(hash)) n++;
        }
        return n;
    }

    Set<String> registeredSnapshot() {
        return Set.copyOf(registered);
    }

    // ---- ignore list ----

    boolean ignore(String hash) {
        // Returns false if the hash was already ignored.
        return ignored.add(hash);
    }

    boolean isIgnored(String hash) {
        return ignored.contains(hash);
    }

    int ignoredCount() {
        return ignored.size();
    }
}
