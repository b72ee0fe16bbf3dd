// Stand-in for the host's RecipeSerializer.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {}
