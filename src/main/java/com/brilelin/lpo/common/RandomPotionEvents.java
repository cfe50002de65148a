package com.brilelin.lpo.common;

import com.brilelin.lpo.dose.DoseService;
import com.brilelin.lpo.potion.RandomPotionManager;
import com.brilelin.lpo.registry.ModPotions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.brewing.PotionBrewEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Game-bus wiring for the Random Potion: brewing registration, on-brew
 * stamping, Random Splash Potion impacts, drinking, and dose remainders of
 * ordinary potions.
 */
public final class RandomPotionEvents {

    private RandomPotionEvents() {
    }

    public static void register(IEventBus gameBus) {
        gameBus.register(RandomPotionEvents.class);
    }

    @SubscribeEvent
    public static void onRegisterBrewingRecipes(RegisterBrewingRecipesEvent event) {
        PotionBrewing.Builder builder = event.getBuilder();

        // Bone meal on Awkward Potion -> Random Potion, then the usual strong/long upgrades.
        builder.addMix(Potions.AWKWARD, Items.BONE_MEAL, ModPotions.RANDOM);
        // The upgrades start only from the base Random Potion; a strong or long one cannot be
        // changed into the other.
        builder.addMix(ModPotions.RANDOM, Items.GLOWSTONE_DUST, ModPotions.RANDOM_STRONG);
        builder.addMix(ModPotions.RANDOM, Items.REDSTONE, ModPotions.RANDOM_LONG);
    }

    @SubscribeEvent
    public static void onPotionBrewed(PotionBrewEvent.Post event) {
        for (int slot = 0; slot < event.getLength(); slot++) {
            ItemStack stack = event.getItem(slot);
            // Only Random Potions without a description are stamped, so a potion that already has
            // one passes through further brews unchanged.
            if (RandomPotionManager.isRandomPotion(stack) && !RandomPotionManager.hasDescription(stack)) {
                event.setItem(slot, RandomPotionManager.stampDescription(stack));
            }
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof ThrownPotion potion)) {
            return;
        }
        ItemStack stack = potion.getItem();
        if (!RandomPotionManager.isRandomPotion(stack)) {
            return;
        }
        // Re-roll on impact from the entity's own item before vanilla applies
        // effects: "random splash potion" = random effects when it lands.
        potion.setItem(RandomPotionManager.withRolledEffects(stack));
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getEntity().getItemInHand(event.getHand());
        // Only ordinary drinkable potions with a dose remainder go on; Random Potions are left to
        // the use-finish handler below.
        if (!stack.is(Items.POTION) || RandomPotionManager.isRandomPotion(stack)
                || !DoseService.hasDoseRemainder(stack)) {
            return;
        }
        // Swap in the remaining dose only when it is a different stack.
        ItemStack drained = DoseService.toRemainingDose(stack);
        // The identity check skips the hand swap when toRemainingDose returns the same stack it
        // was given.
        if (drained != stack) {
            event.getEntity().setItemInHand(event.getHand(), drained);
        }
    }

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        // Only server players go on, so client-side use and non-player drinkers keep the vanilla
        // result.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack used = event.getItem();
        if (!used.is(Items.POTION) || !RandomPotionManager.isRandomPotion(used)) {
            return;
        }
        // NeoForge posts this after the potion's own finishUsingItem has used up the held bottle
        // and handed out the glass, so the swig is taken from the bottle as it was and the vanilla
        // result stands.
        DoseService.drink(player, used.copyWithCount(1), DoseService.Mode.FULL, 0, remainder -> { });
    }
}
