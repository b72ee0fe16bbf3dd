// Stand-in for the host's RenderHandEvent: one hand about to be drawn in first person.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderHandEvent extends Event implements ICancellableEvent {
    private final InteractionHand hand;
    private final PoseStack pose;
    private final MultiBufferSource buffers;
    private final int light;
    private final float pitch, swing, equip;
    private final ItemStack stack;

    /**
     * There is no partial tick here, while the host's event also takes one and offers
     * getPartialTick.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack pose, MultiBufferSource buffers, int light,
                           float pitch, float swing, float equip, ItemStack stack) {
        this.hand = hand;
        this.pose = pose;
        this.buffers = buffers;
        this.light = light;
        this.pitch = pitch;
        this.swing = swing;
        this.equip = equip;
        this.stack = stack;
    }

    public InteractionHand getHand() { return hand; }
    public PoseStack getPoseStack() { return pose; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return light; }
    public float getInterpolatedPitch() { return pitch; }
    public float getSwingProgress() { return swing; }
    public float getEquipProgress() { return equip; }
    public ItemStack getItemStack() { return stack; }
}
