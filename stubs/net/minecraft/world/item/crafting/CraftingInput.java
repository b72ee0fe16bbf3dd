// Stand-in for the host's CraftingInput: the stacks of a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) {
    public int size() { return items.size(); }
    public ItemStack getItem(int index) { return items.get(index); }
}
