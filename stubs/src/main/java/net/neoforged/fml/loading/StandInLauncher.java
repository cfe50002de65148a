// Stand-in for the NeoForge client launcher: loads the mod as the game would, prints what it registered and exits.
package net.neoforged.fml.loading;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) {
        StandInLoader.LoadedMod mod = StandInLoader.load();
        String modId = mod.modId();
        System.out.println("Loaded " + modId + " (" + mod.instance().getClass().getName() + ") on the " + StandInLoader.DIST
                + " side of the NeoForge 21.1 / Minecraft 1.21.1 stand-in");

        for (Registry<?> registry : Registry.all()) {
            if (!mod.ids(registry).isEmpty()) {
                print("registry " + registry.key().location(), mod.ids(registry).stream().map(Object::toString).toList());
            }
        }
        print("payloads", NetworkRegistry.payloads().entrySet().stream()
                .filter(e -> e.getKey().getNamespace().equals(modId))
                .map(e -> e.getKey() + (e.getValue().toServer() ? " (to server" : " (to client") + ", version " + e.getValue().version() + ")")
                .toList());
        for (ModConfig config : mod.container().getConfigs()) {
            Set<String> sections = new LinkedHashSet<>();
            config.spec().paths().forEach(path -> sections.add(path.substring(0, path.indexOf('.'))));
            print("config " + config.type() + " sections", List.copyOf(sections));
        }
        print("event subscribers", mod.subscribers().stream().map(Class::getName).toList());
        mod.creativeTabs().forEach((tab, stacks) -> {
            if (!stacks.isEmpty()) {
                print("creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " gets from the mod",
                        stacks.stream().map(ItemStack::getItem).map(Item::toString).toList());
            }
        });
        print("dispenser projectiles", DispenserBlock.DISPENSER_REGISTRY.keySet().stream()
                .map(Item::toString).filter(id -> id.startsWith(modId + ":")).toList());
        print("default max stack sizes", List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION).stream()
                .map(item -> item + " = " + item.getDefaultMaxStackSize()).toList());
        print("menu screens", MenuScreens.registered().keySet().stream().map(Object::toString).toList());
        print("entity renderers", mod.renderers().getRenderers().keySet().stream().map(Object::toString).toList());
        print("item colours", mod.itemColors().getColors().keySet().stream().map(Item::toString).toList());
        print("brewing", List.of(mod.brewing().mixCount() + " mixes registered through RegisterBrewingRecipesEvent"));
        mod.jeiRecipes().forEach((type, recipes) -> print("JEI " + type.uid() + " recipes", recipes.stream()
                .map(recipe -> recipe instanceof IJeiBrewingRecipe brewing
                        ? describe(brewing.getPotionInputs().get(0)) + " + " + describe(brewing.getIngredients().get(0))
                                + " -> " + describe(brewing.getPotionOutput())
                        : recipe.toString())
                .toList()));
        // The recipes come from a RecipeManager built and loaded on its own; in Minecraft the
        // manager is filled from data packs when a server starts or reloads.
        RecipeManager recipes = new RecipeManager();
        recipes.load();
        print("recipes from data", recipes.getRecipes().stream().map(holder -> holder.id().toString()).toList());
    }

    private static String describe(ItemStack stack) {
        return stack.getHoverName().getString() + " [" + stack.getItem() + "]";
    }

    private static void print(String heading, List<String> lines) {
        System.out.println(heading + " (" + lines.size() + "):");
        lines.forEach(line -> System.out.println("  " + line));
    }
}
