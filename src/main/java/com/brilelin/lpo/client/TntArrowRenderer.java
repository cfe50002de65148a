/*
 * Renders TNT arrows with the vanilla arrow model and always returns the plain arrow texture. The
 * entity argument is never inspected, so every TNT arrow looks the same.
 */
package com.brilelin.lpo.client;

import com.brilelin.lpo.tnt.TntArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TippableArrowRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** TNT 箭渲染器：复用原版箭渲染，使用普通箭纹理。 */
@OnlyIn(Dist.CLIENT)
public class TntArrowRenderer extends ArrowRenderer<TntArrow> {
    public TntArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("removal")
    public ResourceLocation getTextureLocation(TntArrow entity) {
        return TippableArrowRenderer.NORMAL_ARROW_LOCATION;
    }
}
