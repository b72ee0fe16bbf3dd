// Stand-in for the host's RenderType: a texture, drawn lit or emissive.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture, boolean emissive) {
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType(texture, false); }
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return new RenderType(texture, true); }
}
