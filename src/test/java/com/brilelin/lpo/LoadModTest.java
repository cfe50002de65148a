/*
 * Loads the mod once and checks that each kind of registration landed under the mod id, with an
 * exact count for each registry. It also checks the network payloads, the order of the config
 * types, the dispenser behaviours for the three arrows, and the stack size of 64 for plain and
 * lingering potions. Finally it checks that the client-side renderers and menu screens were
 * registered. Any change to the number of registered items, blocks, entities and so on must update
 * these counts.
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.registry.ModItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** J1: the loader joins the mod as NeoForge does and everything lands under the mod id. */
class LoadModTest {
    @Test
    void loadingRegistersEverythingUnderTheModId() {
        // A single load performs all the registrations that the assertions below read back.
        StandInLoader.LoadedMod mod = StandInLoader.load();

        assertEquals(LpoMod.MOD_ID, mod.modId());
        assertEquals(11, mod.ids(BuiltInRegistries.ITEM).size());
        assertEquals(2, mod.ids(BuiltInRegistries.BLOCK).size());
        assertEquals(2, mod.ids(BuiltInRegistries.BLOCK_ENTITY_TYPE).size());
        assertEquals(6, mod.ids(BuiltInRegistries.ENTITY_TYPE).size());
        assertEquals(2, mod.ids(BuiltInRegistries.MENU).size());
        assertEquals(5, mod.ids(BuiltInRegistries.RECIPE_SERIALIZER).size());
        assertEquals(3, mod.ids(BuiltInRegistries.POTION).size());
        assertEquals(4, mod.ids(BuiltInRegistries.DATA_COMPONENT_TYPE).size());
        assertEquals(1, mod.ids(BuiltInRegistries.CREATIVE_MODE_TAB).size());
        // Counts only payload ids in the mod's namespace, so vanilla and other payloads do not
        // affect the total.
        assertEquals(5, NetworkRegistry.payloads().keySet().stream()
                .filter(id -> id.getNamespace().equals(LpoMod.MOD_ID)).count());
        // The order matters: the server config must come before the client config.
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                mod.container().getConfigs().stream().map(ModConfig::type).toList());
        // All three arrow items must have a dispenser behaviour, which the arrow tests in
        // PotionTntTest call directly.
        assertTrue(DispenserBlock.DISPENSER_REGISTRY.keySet().containsAll(
                List.of(ModItems.WOVEN_ARROW.get(), ModItems.TNT_ARROW.get(), ModItems.POTION_TNT_ARROW.get())));
        // Both plain and lingering potions report a default stack size of 64.
        assertEquals(64, Items.POTION.getDefaultMaxStackSize());
        assertEquals(64, Items.LINGERING_POTION.getDefaultMaxStackSize());
        // The client-side registrations ran on the mod bus.
        assertEquals(6, mod.renderers().getRenderers().size());
        // Two screens are expected, one for each of the two registered menus.
        assertEquals(2, net.minecraft.client.gui.screens.MenuScreens.registered().size());
    }
}
