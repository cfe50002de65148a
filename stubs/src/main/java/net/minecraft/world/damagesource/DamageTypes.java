// Stand-in for Minecraft's DamageTypes: the vanilla damage types the host deals, with their vanilla tags.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    static final Registry<DamageType> REGISTRY = new Registry<>(Registries.DAMAGE_TYPE);

    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> MAGIC = register("magic");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    public static final ResourceKey<DamageType> ARROW = register("arrow");

    static {
        // Vanilla's is_fall and is_fire tags hold more damage types than these, while here each
        // holds only one.
        REGISTRY.bindTag(DamageTypeTags.IS_FALL, List.of(FALL.location()));
        REGISTRY.bindTag(DamageTypeTags.IS_FIRE, List.of(ON_FIRE.location()));
    }

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> register(String name) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        REGISTRY.registerForHolder(key, new DamageType(name));
        return key;
    }

    static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return REGISTRY.getHolderOrThrow(key);
    }
}
