/*
 * Renders potion TNT arrows with the vanilla arrow model and always returns the plain, untipped
 * arrow texture. The texture does not depend on any state of the entity.
 */
package com.brilelin.lpo.client;

import com.brilelin.lpo.tnt.PotionTntArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TippableArrowRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** 药水 TNT 箭渲染器：使用原版普通箭纹理。 */
@OnlyIn(Dist.CLIENT)
public class PotionTntArrowRenderer extends ArrowRenderer<PotionTntArrow> {
    public PotionTntArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("removal")
    public ResourceLocation getTextureLocation(PotionTntArrow entity) {
        return TippableArrowRenderer.NORMAL_ARROW_LOCATION;
    }
}
