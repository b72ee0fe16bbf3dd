// Stand-in for the host's TextureManager: keeps registered textures and drops released ones.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new LinkedHashMap<>();

    public void register(ResourceLocation location, DynamicTexture texture) { textures.put(location, texture); }
    public void release(ResourceLocation location) { textures.remove(location); }
}
