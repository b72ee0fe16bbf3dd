// Stand-in for the host's RenderTooltipEvent: the lines of an item's tooltip, open to listeners.
package net.neoforged.neoforge.client.event;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack stack;

    protected RenderTooltipEvent(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }

    public static class GatherComponents extends RenderTooltipEvent {
        private final List<Either<FormattedText, TooltipComponent>> elements;

        /**
         * There is no screen size or maximum width here, while the host's GatherComponents offers
         * getMaxWidth and setMaxWidth.
         */
        public GatherComponents(ItemStack stack, List<Either<FormattedText, TooltipComponent>> elements) {
            super(stack);
            this.elements = elements;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return elements; }
    }
}
