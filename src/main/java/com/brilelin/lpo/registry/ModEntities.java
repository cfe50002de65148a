/*
 * Registers entity types for the mod's primed potion TNT, woven thrown potion, woven area cloud
 * and three arrow kinds. Each builder sets the hitbox size and how far away, in chunks, clients
 * track the entity. Most also set how many ticks pass between position updates sent to clients.
 * Holders resolve only after register(bus) attaches the register to a bus, and constructors are
 * passed as method references for the game to call when spawning.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.tnt.PotionTntArrow;
import com.brilelin.lpo.tnt.PrimedPotionTnt;
import com.brilelin.lpo.tnt.TntArrow;
import com.brilelin.lpo.weave.WovenAreaEffectCloud;
import com.brilelin.lpo.weave.WovenArrow;
import com.brilelin.lpo.weave.WovenThrownPotion;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    private static final DeferredRegister<EntityType<?>> REGISTER =
        DeferredRegister.create(Registries.ENTITY_TYPE, "lunalaces_potion_overhaul");

    /**
     * A 0.98 cube, just under one block, tracked from 10 chunks away. No update interval is set,
     * so the builder's default applies.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PrimedPotionTnt>> POTION_TNT = REGISTER.register(
        "potion_tnt",
        () -> EntityType.Builder.<PrimedPotionTnt>of(PrimedPotionTnt::new, MobCategory.MISC)
            .sized(0.98F, 0.98F)
            .clientTrackingRange(10)
            .build("potion_tnt")
    );

    /**
     * A quarter-block box tracked from 4 chunks, with position updates sent every 10 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WovenThrownPotion>> WOVEN_POTION = REGISTER.register(
        "woven_thrown_potion",
        () -> EntityType.Builder.<WovenThrownPotion>of(WovenThrownPotion::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(4)
            .updateInterval(10)
            .build("woven_thrown_potion")
    );

    /**
     * A wide, flat initial box of 6 by 0.5 blocks. fireImmune keeps fire from harming it. Updates
     * are sent every 2 ticks, ten times per second, and it is tracked from 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WovenAreaEffectCloud>> WOVEN_AREA_EFFECT_CLOUD = REGISTER.register(
        "woven_area_effect_cloud",
        () -> EntityType.Builder.<WovenAreaEffectCloud>of(WovenAreaEffectCloud::new, MobCategory.MISC)
            .fireImmune()
            .sized(6.0F, 0.5F)
            .clientTrackingRange(8)
            .updateInterval(2)
            .build("woven_area_effect_cloud")
    );

    /**
     * All three arrow types share a half-block box, 4-chunk tracking and 20-tick updates.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WovenArrow>> WOVEN_ARROW = REGISTER.register(
        "woven_arrow",
        () -> EntityType.Builder.<WovenArrow>of(WovenArrow::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(4)
            .updateInterval(20)
            .build("woven_arrow")
    );

    public static final DeferredHolder<EntityType<?>, EntityType<TntArrow>> TNT_ARROW = REGISTER.register(
        "tnt_arrow",
        () -> EntityType.Builder.<TntArrow>of(TntArrow::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(4)
            .updateInterval(20)
            .build("tnt_arrow")
    );

    public static final DeferredHolder<EntityType<?>, EntityType<PotionTntArrow>> POTION_TNT_ARROW = REGISTER.register(
        "potion_tnt_arrow",
        () -> EntityType.Builder.<PotionTntArrow>of(PotionTntArrow::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(4)
            .updateInterval(20)
            .build("potion_tnt_arrow")
    );

    private ModEntities() {
    }

    /**
     * Must be called with a bus before any holder here is read.
     */
    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
