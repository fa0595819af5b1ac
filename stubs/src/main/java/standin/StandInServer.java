// The stand-in server: it plays the Paper host and Geyser's start for the plugins in plugins/.
package standin;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.geysermc.event.subscribe.OwnedSubscriber;
import org.geysermc.geyser.api.GeyserApi;
import org.geysermc.geyser.api.event.*;
import org.geysermc.geyser.api.event.lifecycle.GeyserDefineCustomSkullsEvent;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, BukkitScheduler, PluginManager, GeyserApi, EventBus<EventRegistrar> {
    public static StandInServer current;
    public final Path folder;
    public final List<Listener> listeners = new ArrayList<>();
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Consumer<Object>> subscribers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private ItemStack hand;
    private final Player player = new Player() {
        public void sendMessage(String message) {
            out.println("[to player] " + message);
        }

        public PlayerInventory getInventory() {
            return () -> hand;
        }
    };

    private record Task(long tick, Runnable run) implements BukkitTask {
    }

    public StandInServer(Path folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        current = this;
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(Path.of("."), System.out).run(new InputStreamReader(System.in));
    }

    public void run(Reader input) throws Exception {
        ClassLoader own = getClass().getClassLoader();
        if (own.getResource("plugin.yml") != null) enable(own);
        File[] jars = folder.resolve("plugins").toFile().listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, own));

        // The skull event fires once, after each plugin is enabled and before the first console
        // line.
        GeyserDefineCustomSkullsEvent skulls = new GeyserDefineCustomSkullsEvent() {
            public void register(String texture, SkullTextureType type) {
                out.println("[Geyser] Registered custom skull " + texture + " (" + type + ")");
            }
        };
        subscribers.forEach(s -> s.accept(skulls));

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(input).lines().forEach(line -> lines.add(line.trim()));
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // Scheduled tasks run only on this loop's thread, checked once per poll of up to 50 ms. A
        // tick counts as 50 ms of wall clock, not a server tick.
        for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            for (Task task : List.copyOf(tasks)) {
                if (task.tick() <= System.currentTimeMillis() / 50 && tasks.remove(task)) task.run().run();
            }
            try {
                if (line != null && !line.isEmpty()) console(line.split("\\s+"));
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }

    @SuppressWarnings("unchecked")
    private void enable(ClassLoader loader) throws Exception {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet().forEach(c -> commands.put(c, new PluginCommand()));
        Logger logger = new Logger(name, null) {
            public void log(LogRecord r) {
                out.println("[" + name + "] " + r.getLevel() + ": " + r.getMessage());
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(folder.resolve("plugins").resolve(name).toFile(), logger);
        plugins.add(plugin);
        plugin.onEnable();
    }

    private void console(String[] words) throws ReflectiveOperationException {
        String[] rest = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0]) {
            case "player" -> dispatch(player, rest, false);
            case "tab" -> dispatch(out::println, rest, true);
            case "hold" -> hand = slimefunItem(rest[0]);
            case "open" -> {
                ItemStack[] items = Arrays.stream(rest).map(this::slimefunItem).toArray(ItemStack[]::new);
                InventoryOpenEvent event = new InventoryOpenEvent(() -> items);
                for (Listener listener : List.copyOf(listeners)) {
                    for (Method m : listener.getClass().getMethods()) {
                        if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                            m.setAccessible(true);
                            m.invoke(listener, event);
                        }
                    }
                }
            }
            default -> dispatch(out::println, words, false);
        }
    }

    private void dispatch(CommandSender sender, String[] words, boolean tab) {
        PluginCommand command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // The boolean from execute is dropped, where Bukkit sends the usage message on false.
        if (command == null) out.println("Unknown command: " + words[0]);
        else if (tab) out.println("Completions: " + command.tabComplete(sender, words[0], args));
        else command.execute(sender, words[0], args);
    }

    private ItemStack slimefunItem(String id) {
        for (SlimefunItem item : Slimefun.getRegistry().getAllSlimefunItems()) {
            if (item.getId().equals(id)) return item.getItem();
        }
        out.println("No Slimefun item " + id);
        return null;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable run, long delayTicks) {
        Task task = new Task(System.currentTimeMillis() / 50 + delayTicks, run);
        tasks.add(task);
        return task;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public EventBus<EventRegistrar> eventBus() {
        return this;
    }

    public <T, U extends OwnedSubscriber<EventRegistrar, T>> U subscribe(Object owner, Class<T> type, Consumer<T> consumer) {
        subscribers.add(event -> {
            if (type.isInstance(event)) consumer.accept(type.cast(event));
        });
        // Returns null, where Geyser returns the subscriber.
        return null;
    }
}
