// Stand-in for Minecraft's TntRenderer: draws primed TNT as the TNT block.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.PrimedTnt;

public class TntRenderer extends EntityRenderer<PrimedTnt> {
    public TntRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(PrimedTnt entity) {
        return ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    }
}
