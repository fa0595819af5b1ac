/*
 * Handles the /zennono command and completes its first argument. Each call first reads the
 * plugin's texture cache and the Geyser registry's last recorded scan, then chooses a subcommand
 * by the first argument. status and sources only report, inspect reads the sender's main-hand
 * item, and rescan and reload call back into the plugin. An empty or unknown first argument prints
 * a usage line built from SUBCOMMANDS. onCommand returns true in every case, so Bukkit never adds
 * its own usage message.
 */
package dev.zennono;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** The /zennono command. */
final class CommandHandler implements CommandExecutor, TabCompleter {

    /**
     * This order sets the order of the usage line and of tab completions. A new subcommand needs
     * both an entry here and a case in onCommand.
     */
    private static final List<String> SUBCOMMANDS = List.of("status", "sources", "inspect", "rescan", "reload");

    private final ZennoNoPlugin plugin;

    CommandHandler(ZennoNoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        TextureCache c = plugin.cache();
        // This is whatever was last passed to recordScan, or ScanResult.empty() if nothing has
        // been recorded yet.
        SlimefunHeadDetector.ScanResult scan = plugin.geyserRegistry().lastScan();
        // No arguments maps to the empty string, which falls to default and prints usage.
        // Arguments after the first are never read.
        switch (args.length == 0 ? "" : args[0]) {
            case "status" -> {
                sender.sendMessage("ZennoNo is " + (plugin.config().enabled ? "enabled" : "disabled")
                        + " in config.yml; Slimefun " + (plugin.bridge() != null ? "found." : "not found."));
                sender.sendMessage("Textures: " + c.knownCount() + " known, " + c.registeredCount() + " registered this round, "
                        + c.pendingCount() + " pending, " + c.ignoredCount() + " ignored, " + c.runtimeNewTextures + " new at runtime.");
                sender.sendMessage("Last scan: " + scan.sourcesScanned() + " sources, " + scan.headsFound() + " heads, "
                        + scan.headsWithoutTexture() + " without texture, " + scan.malformed() + " malformed, " + scan.millis() + " ms.");
            }
            case "sources" -> {
                // Each addon's array is read by index as sources, heads and problems; in the test,
                // addon B gives 6 sources, 5 heads, 2 problems.
                scan.perAddon().forEach((addon, n) ->
                        sender.sendMessage(addon + ": " + n[0] + " sources, " + n[1] + " heads, " + n[2] + " problems"));
                sender.sendMessage("Heads without a readable texture: " + scan.noTextureIds());
            }
            case "inspect" -> {
                // Only a Player has a main hand to read. break leaves the switch, and the method
                // still returns true.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("Only a player can run /zennono inspect.");
                    break;
                }
                ItemStack item = player.getInventory().getItemInMainHand();
                // The diagnose lines are sent even for a non-head, such as "Not a PLAYER_HEAD".
                // The hash line below appears only when fromItem yields a texture.
                TextureExtractor.diagnose(item).forEach(sender::sendMessage);
                TextureExtractor.fromItem(item).map(TextureExtractor.Texture::hash).ifPresent(h -> sender.sendMessage("Hash " + h
                        + ": known " + c.isKnown(h) + ", registered " + c.isRegistered(h) + ", ignored " + c.isIgnored(h) + "."));
            }
            // The message is sent after rescanAndRemember returns its count.
            case "rescan" -> sender.sendMessage("Rescan found " + plugin.rescanAndRemember("Rescan") + " new texture(s).");
            case "reload" -> {
                plugin.reloadAll();
                sender.sendMessage("ZennoNo reloaded.");
            }
            default -> sender.sendMessage("Usage: /" + label + " <" + String.join("|", SUBCOMMANDS) + ">");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Completes only the first argument, by prefix: "s" gives [status, sources]. Any other
        // argument count gets an empty list.
        return args.length != 1 ? List.of() : SUBCOMMANDS.stream().filter(s -> s.startsWith(args[0])).toList();
    }
}
