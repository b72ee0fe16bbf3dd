// Stand-in for the host's HolderLookup: the registries handed to a recipe.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
