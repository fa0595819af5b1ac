// Stand-in for Slimefun.
package io.github.thebusybiscuit.slimefun4.core;

import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import java.util.ArrayList;
import java.util.List;

public final class SlimefunRegistry {
    private final List<SlimefunItem> items = new ArrayList<>();
    private final List<ItemGroup> groups = new ArrayList<>();

    public List<SlimefunItem> getAllSlimefunItems() {
        return items;
    }

    public List<ItemGroup> getAllItemGroups() {
        return groups;
    }
}
