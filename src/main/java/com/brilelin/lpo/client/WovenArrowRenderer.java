/*
 * Renders woven arrows with the vanilla arrow model and picks the texture from the arrow's colour
 * value on every call.
 */
package com.brilelin.lpo.client;

import com.brilelin.lpo.weave.WovenArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TippableArrowRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 织造箭渲染器：有颜色时使用原版药箭纹理，否则使用普通箭纹理。
 */
@OnlyIn(Dist.CLIENT)
public class WovenArrowRenderer extends ArrowRenderer<WovenArrow> {

    public WovenArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("removal")
    public ResourceLocation getTextureLocation(WovenArrow entity) {
        // Only a positive int colour selects the tipped texture; zero and negative values fall
        // back to the plain arrow. A colour whose top alpha bit is set, such as 0xFF3366FF, is
        // negative as an int and also renders plain.
        return entity.getColor() > 0
                ? TippableArrowRenderer.TIPPED_ARROW_LOCATION
                : TippableArrowRenderer.NORMAL_ARROW_LOCATION;
    }
}
