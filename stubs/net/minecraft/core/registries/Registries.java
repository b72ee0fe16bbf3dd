// Stand-in for the host's Registries: the keys of the registries the mod adds to.
package net.minecraft.core.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class Registries {
    public static final Key<Item> ITEM = new Key<>("item");
    public static final Key<CreativeModeTab> CREATIVE_MODE_TAB = new Key<>("creative_mode_tab");
    public static final Key<EntityType<?>> ENTITY_TYPE = new Key<>("entity_type");
    public static final Key<RecipeSerializer<?>> RECIPE_SERIALIZER = new Key<>("recipe_serializer");

    public record Key<T>(String name) {}
}
