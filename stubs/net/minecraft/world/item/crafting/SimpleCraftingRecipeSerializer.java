// Stand-in for the host's SimpleCraftingRecipeSerializer: keeps the factory that makes the recipe
// from the category of its recipe file.
package net.minecraft.world.item.crafting;

public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    public T create(CraftingBookCategory category) { return factory.create(category); }

    public interface Factory<T> {
        T create(CraftingBookCategory category);
    }
}
