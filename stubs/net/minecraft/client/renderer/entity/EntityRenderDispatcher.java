// Stand-in for the host's EntityRenderDispatcher: the renderer of each entity type, made from the
// providers registered with the host.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final PlayerRenderer playerRenderer = new PlayerRenderer(new EntityRendererProvider.Context());

    public void load(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        providers.forEach((type, provider) -> renderers.put(type, provider.create(new EntityRendererProvider.Context())));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Every player gets this one renderer here, whereas the game picks a renderer by the
        // player's skin model.
        return entity instanceof Player ? (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer
                : (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
}
