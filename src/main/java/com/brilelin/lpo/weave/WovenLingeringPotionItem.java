package com.brilelin.lpo.weave;

import net.minecraft.network.chat.Component;

/**
 * The lingering woven potion: thrown like the splash one; on impact {@link WovenThrownPotion}
 * leaves a {@link WovenAreaEffectCloud} instead of splashing.
 */
public class WovenLingeringPotionItem extends WovenSplashPotionItem {
    public WovenLingeringPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    protected Component decorateName(Component name) {
        // The base name is passed as the argument of the lingering prefix.
        return Component.translatable("lunalaces_potion_overhaul.woven.lingering_prefix", name);
    }
}
