package dev.zennono;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;

/** Reads Slimefun's registry by reflection, so that ZennoNo runs without Slimefun too. */
final class SlimefunBridge {

    private static final String SF = "io.github.thebusybiscuit.slimefun4.";

    record Source(String id, String addon, String declaredTexture, ItemStack stack) {
    }

    /**
     * Null when Slimefun's main class is absent or fails to link.
     */
    static SlimefunBridge create(ZennoNoPlugin plugin) {
        try {
            Class.forName(SF + "implementation.Slimefun");
            return new SlimefunBridge();
        } catch (ClassNotFoundException | LinkageError e) {
            plugin.getLogger().info("Slimefun not found: " + e);
            return null;
        }
    }

    private static Object call(Object target, String method) throws ReflectiveOperationException {
        Method m = target.getClass().getMethod(method);
        // Needed when a public method is declared by a non-public class, or invoke throws
        // IllegalAccessException.
        m.setAccessible(true);
        return m.invoke(target);
    }

    List<Source> sources(boolean includeItemGroups, ZennoNoPlugin plugin) throws ReflectiveOperationException {
        Object registry = Class.forName(SF + "implementation.Slimefun").getMethod("getRegistry").invoke(null);
        List<Source> sources = new ArrayList<>();
        Class<?> slimefunItemStack = Class.forName(SF + "api.items.SlimefunItemStack");
        for (Object item : (List<?>) call(registry, "getAllSlimefunItems")) {
            ItemStack stack = (ItemStack) call(item, "getItem");
            // Only a SlimefunItemStack declares a texture; for any other stack declaredTexture is
            // null.
            String texture = slimefunItemStack.isInstance(stack)
                    ? ((Optional<?>) call(stack, "getSkullTexture")).map(String::valueOf).orElse(null) : null;
            sources.add(new Source((String) call(item, "getId"), (String) call(call(item, "getAddon"), "getName"), texture, stack));
        }
        if (includeItemGroups) {
            // Read by field name, so it must match Slimefun's field "item".
            Field icon = Class.forName(SF + "api.items.ItemGroup").getDeclaredField("item");
            icon.setAccessible(true);
            for (Object group : (List<?>) call(registry, "getAllItemGroups")) {
                Object addon = call(group, "getAddon");
                // The id is the key's string, e.g. "b:tools"; a group without an addon counts as
                // Slimefun.
                sources.add(new Source(String.valueOf(call(group, "getKey")),
                        addon == null ? "Slimefun" : (String) call(addon, "getName"), null, (ItemStack) icon.get(group)));
            }
        }
        return sources;
    }

    /** The Slimefun id of a stack, or null. */
    String idOf(ItemStack stack) {
        try {
            Object item = Class.forName(SF + "api.items.SlimefunItem").getMethod("getByItem", ItemStack.class).invoke(null, stack);
            return item == null ? null : (String) call(item, "getId");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
