package dev.zennono;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;

/** Reads Slimefun's registry by reflection, so that ZennoNo runs without Slimefun too. */
final class SlimefunBridge {

    private static final String SF = "io.github.thebusybiscuit.slimefun4.";
    private static final String ITEM = "api.items.SlimefunItem";
    private static final String GROUP = "api.items.ItemGroup";

    /** One Slimefun item or item group that may show a head. */
    record Source(String id, String addon, String declaredTexture, ItemStack stack) {
    }

    /** The bridge, or null when Slimefun's classes are not there. */
    static SlimefunBridge create(ZennoNoPlugin plugin) {
        try {
            Class.forName(SF + "implementation.Slimefun");
            return new SlimefunBridge();
        } catch (ClassNotFoundException | LinkageError e) {
            plugin.getLogger().info("Slimefun not found (" + e + "); no Slimefun heads are read.");
            return null;
        }
    }

    private static Object call(String type, String method, Object target) throws ReflectiveOperationException {
        return Class.forName(SF + type).getMethod(method).invoke(target);
    }

    List<Source> sources(boolean includeItemGroups, ZennoNoPlugin plugin) throws ReflectiveOperationException {
        Object registry = call("implementation.Slimefun", "getRegistry", null);
        List<Source> sources = new ArrayList<>();
        for (Object item : (List<?>) call("core.SlimefunRegistry", "getAllSlimefunItems", registry)) {
            ItemStack stack = (ItemStack) call(ITEM, "getItem", item);
            String texture = Class.forName(SF + ITEM + "Stack").isInstance(stack)
                    ? ((Optional<?>) call(ITEM + "Stack", "getSkullTexture", stack)).map(String::valueOf).orElse(null) : null;
            sources.add(new Source((String) call(ITEM, "getId", item), addonName(call(ITEM, "getAddon", item)), texture, stack));
        }
        if (includeItemGroups) {
            Field icon = Class.forName(SF + GROUP).getDeclaredField("item");
            icon.setAccessible(true);
            for (Object group : (List<?>) call("core.SlimefunRegistry", "getAllItemGroups", registry)) {
                Object addon = call(GROUP, "getAddon", group);
                sources.add(new Source(String.valueOf(call(GROUP, "getKey", group)),
                        addon == null ? "Slimefun" : addonName(addon), null, (ItemStack) icon.get(group)));
            }
        }
        plugin.debug("Read " + sources.size() + " Slimefun source(s).");
        return sources;
    }

    private static String addonName(Object addon) throws ReflectiveOperationException {
        return (String) call("api.SlimefunAddon", "getName", addon);
    }

    /** The Slimefun id of a stack, or null when it is no Slimefun item. */
    String idOf(ItemStack stack) {
        try {
            Object item = Class.forName(SF + ITEM).getMethod("getByItem", ItemStack.class).invoke(null, stack);
            return item == null ? null : (String) call(ITEM, "getId", item);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
