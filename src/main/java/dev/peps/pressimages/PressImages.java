/*
 * Mod entry point: it registers the image item, frame item, frame entity type, copy recipe
 * serializer and creative tab through deferred registers on the mod bus, and attaches the network
 * payload setup. An item's image is identified by a "press_image" string stored in its custom data
 * and read and written by imageId and setImage. Three public static fields act as hooks with
 * defaults, an always-true check and two no-op openers, which item use and the creative tab
 * consult each time they run.
 */
package dev.peps.pressimages;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(PressImages.ID)
public class PressImages {
    public static final String ID = "pressimages", NAME = "Inkwell's ImageFrames";
    /**
     * Checked each time the tab's contents are built; when false the tab lists no items.
     */
    public static BooleanSupplier imageFeaturesAvailable = () -> true;

    public static ResourceLocation loc(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final Supplier<RecipeSerializer<CopyImageRecipe>> COPY_RECIPE =
            RECIPES.register("copy_image", () -> new SimpleCraftingRecipeSerializer<>(CopyImageRecipe::new));
    /**
     * Image items stack to 64, which is why an import splits one off a larger stack.
     */
    public static final Supplier<Item> IMAGE = ITEMS.register("image",
            () -> new ImageItem(new Item.Properties().stacksTo(64)));
    public static final Supplier<Item> FRAME = ITEMS.register("image_frame",
            () -> new FrameItem(new Item.Properties()));
    public static final Supplier<CreativeModeTab> TAB = TABS.register("imageframes", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.pressimages"))
            .icon(() -> new ItemStack(IMAGE.get()))
            .displayItems((parameters, output) -> {
                if (imageFeaturesAvailable.getAsBoolean()) {
                    output.accept(IMAGE.get());
                    output.accept(FRAME.get());
                }
            }).build());
    /**
     * The entity is 0.5 × 0.5 with tracking range 10, and an update interval of Integer.MAX_VALUE,
     * so periodic tracker updates are effectively never sent.
     */
    public static final Supplier<EntityType<ImageFrame>> FRAME_ENTITY =
            ENTITIES.register("image_frame", () -> EntityType.Builder.<ImageFrame>of(ImageFrame::new, MobCategory.MISC)
                    .sized(.5f, .5f).eyeHeight(0).clientTrackingRange(10).updateInterval(Integer.MAX_VALUE)
                    .build("pressimages:image_frame"));

    /**
     * Default to doing nothing; whatever is assigned here runs when an image item is used on the
     * client.
     */
    public static Consumer<InteractionHand> openImage = hand -> {};
    public static Consumer<ImageFrame> openFrame = frame -> {};

    /**
     * Each deferred register must be attached to the mod bus here for its entries to be created.
     */
    public PressImages(IEventBus bus) {
        ITEMS.register(bus);
        ENTITIES.register(bus);
        RECIPES.register(bus);
        TABS.register(bus);
        bus.addListener(Network::register);
    }

    public static String imageId(ItemStack stack) {
        // Returns the empty string when the item has no custom data or no "press_image" key, and
        // callers treat empty as having no image.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("press_image");
    }

    public static void setImage(ItemStack stack, String id, String title) {
        // Works on a copy of the tag and keeps any other keys, then stores it back as a new
        // component.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putString("press_image", id);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(title));
    }

    public static class ImageItem extends Item {
        public ImageItem(Properties p) {
            super(p);
        }

        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            // Only the client side runs the hook; both sides report success so the hand swings on
            // the client.
            if (level.isClientSide) openImage.accept(hand);
            return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
        }

        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
            // Items without an image prompt for an import; tagged ones describe reading and
            // replacing.
            lines.add(Component.literal(imageId(stack).isEmpty()
                    ? "Right-click to import a picture" : "Right-click to read • Sneak + right-click to replace"));
            lines.add(Component.literal(NAME).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        }
    }

}
