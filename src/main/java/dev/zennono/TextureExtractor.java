package dev.zennono;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Reads skull texture data from items and from base64 texture values, plus
 * the Minecraft texture hash that identifies the actual skin.
 * <p>
 * The hash is recovered without any network call. Several strategies are
 * tried in order; the first one that yields a hash wins.
 */
final class TextureExtractor {

    private TextureExtractor() {
    }

    /** A resolved texture: the base64 payload (empty if unknown), its skin hash and the strategy used. */
    record Texture(String base64, String hash, String via) {
    }

    /**
     * Only lowercase hex matches, which is why callers lowercase before testing.
     */
    private static final Pattern HASH = Pattern.compile("^[a-f0-9]+$");
    // e.g. value="ewogI..." inside the component string.
    private static final Pattern BASE64_VALUE = Pattern.compile("value\\W{1,3}([A-Za-z0-9+/=]{20,})");
    /**
     * Both schemes are accepted; any other host gives no hash.
     */
    private static final String[] ALLOWED_PREFIXES = {"http://textures.minecraft.net/texture/", "https://textures.minecraft.net/texture/"};

    /** Decode a base64 "textures" value. */
    static Optional<Texture> fromBase64(String base64) {
        if (base64 == null || base64.isBlank()) return Optional.empty();
        try {
            // The MIME decoder skips line breaks and characters outside the base64 alphabet. A
            // missing "textures", "SKIN" or "url" key, or a non-object JSON value, throws and ends
            // up as empty.
            String json = new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            String url = root.getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
            // The trimmed payload is what gets stored.
            return hashFromUrl(url).map(h -> new Texture(base64.trim(), h, "base64"));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    /** Try several strategies to pull the hash from a live ItemStack. */
    static Optional<Texture> fromItem(ItemStack item) {
        // The order matters: the first strategy that finds a hash wins, and later ones are not
        // tried.
        if (!isHeadWithMeta(item)) return Optional.empty();
        Optional<Texture> t = viaPaperProfile(item);
        if (t.isEmpty()) t = viaOwnerProfile(item);
        if (t.isEmpty()) t = viaComponentString(item);
        return t;
    }

    /** Diagnostic: one line per extraction strategy, for /zennono inspect. */
    static List<String> diagnose(ItemStack item) {
        List<String> out = new ArrayList<>();
        if (!isHeadWithMeta(item)) {
            out.add("Not a PLAYER_HEAD with item meta; nothing to read.");
            return out;
        }
        // Unlike fromItem, every strategy runs so their results can be compared.
        out.add("paper-profile:    " + describe(viaPaperProfile(item)));
        out.add("owner-profile:    " + describe(viaOwnerProfile(item)));
        out.add("component-string: " + describe(viaComponentString(item)));
        try {
            String s = item.getItemMeta().getAsComponentString();
            // Cut to 160 characters to keep the command output short.
            out.add("component string (" + s.length() + " chars): "
                    + (s.length() > 160 ? s.substring(0, 160) + "..." : s));
        } catch (RuntimeException | LinkageError e) {
            out.add("component string unavailable: " + e);
        }
        return out;
    }

    private static String describe(Optional<Texture> t) {
        return t.map(x -> "OK hash=" + x.hash()).orElse("no texture found");
    }

    private static boolean isHeadWithMeta(ItemStack item) {
        try {
            // getType or hasItemMeta may throw on an unusual stack; such a stack is treated as not
            // a head.
            return item != null && item.getType() == Material.PLAYER_HEAD && item.hasItemMeta();
        } catch (RuntimeException e) {
            return false; // treat unreadable items as non-heads
        }
    }

    /**
     * 1. Paper's player profile. The base64 "textures" property embeds the
     * texture URL, so we get the hash with no network call.
     */
    private static Optional<Texture> viaPaperProfile(ItemStack item) {
        try {
            if (item.getItemMeta() instanceof SkullMeta skull) {
                PlayerProfile profile = skull.getPlayerProfile();
                if (profile != null) {
                    // A "textures" property that fails to decode does not stop the loop; the next
                    // one is tried.
                    for (ProfileProperty property : profile.getProperties()) {
                        if ("textures".equals(property.getName())) {
                            Optional<Texture> t = fromBase64(property.getValue());
                            // The result is rewrapped so the strategy name reads "paper-profile"
                            // instead of "base64".
                            if (t.isPresent()) return Optional.of(new Texture(t.get().base64(), t.get().hash(), "paper-profile"));
                        }
                    }
                }
            }
        } catch (RuntimeException | LinkageError e) {
            // profile API unavailable
        }
        return Optional.empty();
    }

    /**
     * 2. Owner profile via Bukkit's PlayerTextures skin URL.
     */
    private static Optional<Texture> viaOwnerProfile(ItemStack item) {
        try {
            if (item.getItemMeta() instanceof SkullMeta skull) {
                org.bukkit.profile.PlayerProfile profile = skull.getOwnerProfile();
                if (profile != null) {
                    URL skin = profile.getTextures().getSkin();
                    if (skin != null) {
                        // This profile exposes only the skin URL, so base64 is left empty.
                        return hashFromUrl(skin.toString()).map(h -> new Texture("", h, "owner-profile"));
                    }
                }
            }
        } catch (RuntimeException | LinkageError e) {
            // unavailable
        }
        return Optional.empty();
    }

    /**
     * 3. Component string fallback. ItemMeta#getAsComponentString may embed a base64
     *    texture in the serialized profile, which we can extract and decode.
     */
    private static Optional<Texture> viaComponentString(ItemStack item) {
        try {
            Matcher m = BASE64_VALUE.matcher(item.getItemMeta().getAsComponentString());
            // Each match is tried in turn until one decodes to a valid skin URL.
            while (m.find()) {
                Optional<Texture> t = fromBase64(m.group(1));
                if (t.isPresent()) return Optional.of(new Texture(t.get().base64(), t.get().hash(), "component-string"));
            }
        } catch (RuntimeException | LinkageError e) {
            // unavailable
        }
        return Optional.empty();
    }

    private static Optional<String> hashFromUrl(String url) {
        if (url == null) return Optional.empty();
        for (String prefix : ALLOWED_PREFIXES) {
            if (url.startsWith(prefix)) {
                // Lowercased before matching, so ".../texture/AB12" yields "ab12". Any extra path
                // segment after the prefix fails the hex check.
                String hash = url.substring(prefix.length()).toLowerCase(Locale.ROOT);
                if (HASH.matcher(hash).matches()) return Optional.of(hash);
            }
        }
        // Only textures.minecraft.net skin URLs yield a hash.
        return Optional.empty();
    }

    static boolean isValidHash(String hash) {
        // The input is lowercased only for the check; callers keep their own spelling of the hash.
        return hash != null && HASH.matcher(hash.toLowerCase(Locale.ROOT)).matches();
    }

}
