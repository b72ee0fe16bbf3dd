// Stand-in for the host's ItemFrameRenderer: the plain item frame draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.decoration.ItemFrame;

public class ItemFrameRenderer<T extends ItemFrame> extends EntityRenderer<T> {
    public ItemFrameRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
