package dev.zennono;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** The /zennono command. */
final class CommandHandler implements CommandExecutor, TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("status", "sources", "inspect", "rescan", "reload");

    private final ZennoNoPlugin plugin;

    CommandHandler(ZennoNoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        TextureCache cache = plugin.cache();
        SlimefunHeadDetector.ScanResult scan = plugin.geyserRegistry().lastScan();
        switch (args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT)) {
            case "status" -> {
                sender.sendMessage("ZennoNo is " + (plugin.config().enabled ? "enabled" : "disabled") + " in config.yml; Slimefun "
                        + (plugin.bridge() != null ? "found" : "not found") + ".");
                sender.sendMessage("Textures: " + cache.knownCount() + " known, " + cache.registeredCount()
                        + " registered this round, " + cache.pendingCount() + " pending, " + cache.ignoredCount()
                        + " ignored, " + cache.runtimeNewTextures.get() + " new at runtime.");
                sender.sendMessage("Last scan: " + scan.sourcesScanned() + " sources, " + scan.headsFound() + " heads, "
                        + scan.headsWithoutTexture() + " without texture, " + scan.malformed() + " malformed, "
                        + scan.millis() + " ms.");
            }
            case "sources" -> {
                if (scan.perAddon().isEmpty()) sender.sendMessage("No Slimefun sources scanned yet; try /zennono rescan.");
                scan.perAddon().forEach((addon, n) -> sender.sendMessage(
                        addon + ": " + n[0] + " sources, " + n[1] + " heads, " + n[2] + " problems"));
                if (!scan.noTextureIds().isEmpty()) {
                    sender.sendMessage("Heads without a readable texture: " + String.join(", ", scan.noTextureIds()));
                }
            }
            case "inspect" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("Only a player can run /zennono inspect: it reads the item in the main hand.");
                    break;
                }
                ItemStack item = player.getInventory().getItemInMainHand();
                TextureExtractor.diagnose(item).forEach(sender::sendMessage);
                TextureExtractor.fromItem(item).ifPresent(t -> sender.sendMessage("Hash " + t.hash() + ": known "
                        + cache.isKnown(t.hash()) + ", registered " + cache.isRegistered(t.hash())
                        + ", ignored " + cache.isIgnored(t.hash()) + "."));
            }
            case "rescan" -> sender.sendMessage("Rescan found " + plugin.rescanAndRemember("Rescan by /zennono")
                    + " new head texture(s).");
            case "reload" -> {
                plugin.reloadAll();
                sender.sendMessage("ZennoNo reloaded config.yml and texture-cache.txt.");
            }
            default -> sender.sendMessage("Usage: /" + label + " <" + String.join("|", SUBCOMMANDS) + ">");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) return List.of();
        return SUBCOMMANDS.stream().filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT))).toList();
    }
}
