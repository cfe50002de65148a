/*
 * Registers the mod's two menu types, for the alchemy station and the potion cabinet.
 * IMenuTypeExtension.create builds a menu type whose client-side constructor also gets the extra
 * buffer the server writes when the screen opens.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.alchemy.AlchemyStationMenu;
import com.brilelin.lpo.cabinet.PotionCabinetMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    private static final DeferredRegister<MenuType<?>> REGISTER =
            DeferredRegister.create(Registries.MENU, "lunalaces_potion_overhaul");

    /**
     * The constructor reference must match the form that takes a window id, the player inventory
     * and the extra buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AlchemyStationMenu>> ALCHEMY_STATION =
            REGISTER.register("alchemy_station",
                    () -> IMenuTypeExtension.create(AlchemyStationMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<PotionCabinetMenu>> POTION_CABINET =
            REGISTER.register("potion_cabinet",
                    () -> IMenuTypeExtension.create(PotionCabinetMenu::new));

    /**
     * Must be called during mod setup, before the menu registry event fires.
     */
    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }

    private ModMenus() {}
}
