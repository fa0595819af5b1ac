// Slimefun stand-in.
package io.github.thebusybiscuit.slimefun4.core;

import io.github.thebusybiscuit.slimefun4.api.items.*;

import java.util.List;

public record SlimefunRegistry(List<SlimefunItem> getAllSlimefunItems, List<ItemGroup> getAllItemGroups) {
}
