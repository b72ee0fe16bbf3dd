package dev.peps.pressimages;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Copies an image by crafting: one image with an id and one or more blank images give that many
 * plus one copies of it.
 */
public class CopyImageRecipe extends CustomRecipe {
    public CopyImageRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Returns the copies the grid makes, or an empty stack when it holds anything but exactly one
     * image with an id and at least one blank image.
     */
    private static ItemStack copies(CraftingInput input) {
        ItemStack source = ItemStack.EMPTY;
        int blanks = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (!stack.is(PressImages.IMAGE.get())) return ItemStack.EMPTY;
            if (PressImages.imageId(stack).isEmpty()) blanks++;
            else if (source.isEmpty()) source = stack;
            else return ItemStack.EMPTY;
        }
        // The copy keeps the id and the custom name.
        return blanks == 0 ? ItemStack.EMPTY : source.copyWithCount(blanks + 1);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !copies(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return copies(input);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return PressImages.COPY_RECIPE.get();
    }
}
