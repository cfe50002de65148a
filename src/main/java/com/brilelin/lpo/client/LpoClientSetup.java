/*
 * Mod-bus client registration: binds the alchemy station and potion cabinet menus to their
 * screens, assigns a renderer to each custom entity type, and gives the three woven potion items a
 * colour handler. Each registry object is resolved with get() at the moment its registration event
 * fires.
 */
package com.brilelin.lpo.client;

import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.registry.ModMenus;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.TntRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "lunalaces_potion_overhaul", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class LpoClientSetup {

    private LpoClientSetup() {}

    /**
     * 注册菜单对应的界面。
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.ALCHEMY_STATION.get(), AlchemyStationScreen::new);
        event.register(ModMenus.POTION_CABINET.get(), PotionCabinetScreen::new);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Potion TNT reuses the vanilla primed TNT renderer.
        event.registerEntityRenderer(ModEntities.POTION_TNT.get(), TntRenderer::new);
        // 投掷物：渲染为物品外观
        event.registerEntityRenderer(ModEntities.WOVEN_POTION.get(), ThrownItemRenderer::new);
        // 范围云不可见，使用空渲染器
        event.registerEntityRenderer(ModEntities.WOVEN_AREA_EFFECT_CLOUD.get(), NoopRenderer::new);
        // Woven arrows choose between the tipped and plain arrow textures based on their colour.
        event.registerEntityRenderer(ModEntities.WOVEN_ARROW.get(), WovenArrowRenderer::new);
        // TNT 箭/药水 TNT 箭：使用普通箭纹理
        event.registerEntityRenderer(ModEntities.TNT_ARROW.get(), TntArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.POTION_TNT_ARROW.get(), PotionTntArrowRenderer::new);
    }

    /**
     * 🧶 织造药水物品不染色（颜色恒为 -1）。
     */
    @SubscribeEvent
    public static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        // Returning -1 (all bits set, i.e. opaque white) for every tint index leaves each texture
        // in its own colours.
        event.register((stack, tintIndex) -> -1,
                ModItems.WOVEN_POTION.get(),
                ModItems.WOVEN_SPLASH_POTION.get(),
                ModItems.WOVEN_LINGERING_POTION.get());
    }
}
