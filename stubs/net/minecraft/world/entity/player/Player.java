// Stand-in for the host's Player: hands and inventory, abilities, sneaking, messages and drops. The
// client and server players of one connection share inventory, abilities and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory;
    private final Abilities abilities;
    /** Chat lines, and action-bar lines marked "[action bar]". */
    public final List<String> messages;
    public final List<ItemStack> dropped = new ArrayList<>();
    public boolean shiftKeyDown, spectator, invisible;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(Level level) {
        super(null, level);
        inventory = new Inventory();
        abilities = new Abilities();
        messages = Collections.synchronizedList(new ArrayList<>());
    }

    /** The other side's player of the same connection. */
    public Player(Level level, Player other) {
        super(null, level);
        uuid = other.getUUID();
        inventory = other.inventory;
        abilities = other.abilities;
        messages = other.messages;
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean mayBuild() { return abilities.mayBuild; }
    /**
     * Only mayBuild counts here; the host also lets adventure-mode players use items whose
     * can-place-on rules allow the block.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    @Override public boolean isSpectator() { return spectator; }
    @Override public boolean isInvisible() { return invisible; }
    public HumanoidArm getMainArm() { return mainArm; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.items.get(inventory.selected) : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "") + message.getString());
    }

    /**
     * Records the stack instead of spawning it in the level; randomly is ignored.
     */
    public void drop(ItemStack stack, boolean randomly) { dropped.add(stack); }

    public static class Abilities {
        public boolean mayBuild = true, instabuild;
    }

    public static class Inventory {
        public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
        public ItemStack offhand = ItemStack.EMPTY;
        public int selected;

        /** Puts the stack in the first free slot, or returns false when there is none. */
        public boolean add(ItemStack stack) {
            // Unlike the host's add, it never merges into a matching stack and keeps the given
            // stack object, leaving its count as it was.
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).isEmpty()) {
                    items.set(i, stack);
                    return true;
                }
            return false;
        }
    }
}
