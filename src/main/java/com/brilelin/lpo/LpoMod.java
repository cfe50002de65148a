/*
 * Mod entry point that the loader constructs with the mod event bus and container. The constructor
 * hooks the deferred registries and network setup onto the mod bus, adds the common-setup
 * listener, hooks game-event handlers onto the global NeoForge bus, and registers the server and
 * client config specs. Registered items are only resolved later, in common setup, where the arrow
 * items are added as dispenser projectiles.
 */
package com.brilelin.lpo;

import com.brilelin.lpo.common.LpoGameEvents;
import com.brilelin.lpo.common.RandomPotionEvents;
import com.brilelin.lpo.registry.ModBlockEntities;
import com.brilelin.lpo.registry.ModBlocks;
import com.brilelin.lpo.registry.ModCreativeTabs;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.registry.ModMenus;
import com.brilelin.lpo.registry.ModNetwork;
import com.brilelin.lpo.registry.ModPotions;
import com.brilelin.lpo.registry.ModRecipeSerializers;
import com.mojang.logging.LogUtils;

import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(LpoMod.MOD_ID)
public class LpoMod {

    public static final String MOD_ID = "lunalaces_potion_overhaul";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LpoMod(IEventBus modEventBus, ModContainer modContainer) {
        ModDataComponents.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModPotions.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModEntities.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);

        ModNetwork.register(modEventBus);

        // Common setup fires after registration has finished, which is why the item holders can be
        // resolved there.
        modEventBus.addListener(this::onCommonSetup);

        // Gameplay handlers go on the global NeoForge bus, not the mod bus used for registration
        // above.
        LpoGameEvents.register(NeoForge.EVENT_BUS);
        RandomPotionEvents.register(NeoForge.EVENT_BUS);

        modContainer.registerConfig(ModConfig.Type.SERVER, LpoConfig.SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, LpoConfig.CLIENT_SPEC);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda to the main thread, because setup listeners may run in
        // parallel while the dispenser behaviour map is shared.
        event.enqueueWork(() -> {
            // .get() is called here only because the items are already registered by this point.
            DispenserBlock.registerProjectileBehavior(ModItems.WOVEN_ARROW.get());
            // Each arrow item is then fired as a projectile by dispensers instead of being dropped
            // as an item.
            DispenserBlock.registerProjectileBehavior(ModItems.TNT_ARROW.get());
            DispenserBlock.registerProjectileBehavior(ModItems.POTION_TNT_ARROW.get());
        });
    }
}
