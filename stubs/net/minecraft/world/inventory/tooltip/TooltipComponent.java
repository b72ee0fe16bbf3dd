// Stand-in for the host's TooltipComponent.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {}
