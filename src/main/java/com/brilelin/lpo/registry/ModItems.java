/*
 * Declares the mod's items in one deferred item register under the lunalaces_potion_overhaul
 * namespace, then wires them into the game through the mod event bus. register must run once at
 * mod setup. It attaches the register and two listeners: one raises the default stack size of the
 * three vanilla potion items to 64, and one places each item in a creative tab. Two plain items
 * are built by local factories that add a gray translated tooltip line. The two block items look
 * up their blocks only when the items are created.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.cabinet.PotionCabinetItem;
import com.brilelin.lpo.tnt.PotionTntArrowItem;
import com.brilelin.lpo.tnt.PotionTntBlockItem;
import com.brilelin.lpo.tnt.TntArrowItem;
import com.brilelin.lpo.weave.WovenArrowItem;
import com.brilelin.lpo.weave.WovenLingeringPotionItem;
import com.brilelin.lpo.weave.WovenPotionItem;
import com.brilelin.lpo.weave.WovenSplashPotionItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    /**
     * Holds suppliers only; no item exists until the register is attached to the mod bus in
     * register and the item registration event fires, so reading any DeferredItem before then
     * fails.
     */
    private static final DeferredRegister.Items REGISTER = DeferredRegister.createItems("lunalaces_potion_overhaul");

    /**
     * registerItem hands the given Properties to the constructor reference, so each custom item
     * class must accept a single Item.Properties argument.
     */
    public static final DeferredItem<WovenPotionItem> WOVEN_POTION =
            REGISTER.registerItem("woven_potion", WovenPotionItem::new, new Item.Properties().stacksTo(64));

    public static final DeferredItem<WovenSplashPotionItem> WOVEN_SPLASH_POTION =
            REGISTER.registerItem("woven_splash_potion", WovenSplashPotionItem::new, new Item.Properties().stacksTo(64));

    public static final DeferredItem<WovenLingeringPotionItem> WOVEN_LINGERING_POTION =
            REGISTER.registerItem("woven_lingering_potion", WovenLingeringPotionItem::new, new Item.Properties().stacksTo(64));

    public static final DeferredItem<WovenArrowItem> WOVEN_ARROW =
            REGISTER.registerItem("woven_arrow", WovenArrowItem::new, new Item.Properties().stacksTo(64));

    public static final DeferredItem<TntArrowItem> TNT_ARROW =
            REGISTER.registerItem("tnt_arrow", TntArrowItem::new, new Item.Properties().stacksTo(64));

    public static final DeferredItem<PotionTntArrowItem> POTION_TNT_ARROW =
            REGISTER.registerItem("potion_tnt_arrow", PotionTntArrowItem::new, new Item.Properties().stacksTo(64));

    /**
     * A method reference in place of a constructor lets this entry stay a plain Item while still
     * overriding its tooltip through an anonymous subclass.
     */
    public static final DeferredItem<Item> PURIFY_CATALYST =
            REGISTER.registerItem("purify_catalyst", ModItems::withCatalystTooltip, new Item.Properties());

    public static final DeferredItem<Item> ALCHEMY_RESIDUE =
            REGISTER.registerItem("alchemy_residue", ModItems::withResidueTooltip, new Item.Properties());

    /**
     * ModBlocks.ALCHEMY_STATION.get() sits inside the supplier, so the block is resolved only when
     * items are registered, after the block registry has been filled; calling it eagerly here
     * would fail.
     */
    public static final DeferredItem<BlockItem> ALCHEMY_STATION =
            REGISTER.register("alchemy_station", () -> new BlockItem(ModBlocks.ALCHEMY_STATION.get(), new Item.Properties()));

    /**
     * The cabinet is the one entry limited to a stack of one.
     */
    public static final DeferredItem<PotionCabinetItem> POTION_CABINET =
            REGISTER.registerItem("potion_cabinet", PotionCabinetItem::new, new Item.Properties().stacksTo(1));

    public static final DeferredItem<PotionTntBlockItem> POTION_TNT =
            REGISTER.register("potion_tnt", () -> new PotionTntBlockItem(ModBlocks.POTION_TNT.get(), new Item.Properties()));

    /**
     * Keeps whatever the base Item adds via super, then appends one gray line; if the translation
     * key has no entry in the language files, the raw key is shown instead.
     */
    private static Item withCatalystTooltip(Item.Properties properties) {
        return new Item(properties) {
            @Override
            public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tip, TooltipFlag flag) {
                super.appendHoverText(stack, context, tip, flag);
                tip.add(Component.translatable("item.lunalaces_potion_overhaul.purify_catalyst.tooltip")
                        .withStyle(ChatFormatting.GRAY));
            }
        };
    }

    private static Item withResidueTooltip(Item.Properties properties) {
        return new Item(properties) {
            @Override
            public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tip, TooltipFlag flag) {
                super.appendHoverText(stack, context, tip, flag);
                tip.add(Component.translatable("item.lunalaces_potion_overhaul.alchemy_residue.tooltip")
                        .withStyle(ChatFormatting.GRAY));
            }
        };
    }

    /**
     * The deferred register has to be attached before the registry events fire, so this belongs in
     * mod construction; each listener reacts to its own event type.
     */
    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
        modEventBus.addListener(ModItems::onBuildCreativeTabContents);
        modEventBus.addListener(ModItems::onModifyDefaultComponents);
    }

    /**
     * Changes the default components of the vanilla potion, splash and lingering potions, so new
     * stacks of them hold up to 64.
     */
    private static void onModifyDefaultComponents(ModifyDefaultComponentsEvent event) {
        event.modify(Items.POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 64));
        event.modify(Items.SPLASH_POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 64));
        event.modify(Items.LINGERING_POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 64));
    }

    /**
     * The three checks are separate ifs against the tab key, so each tab gets only its own group
     * and every other tab is left untouched.
     */
    private static void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FOOD_AND_DRINKS) {
            event.accept(WOVEN_POTION);
            event.accept(WOVEN_SPLASH_POTION);
            event.accept(WOVEN_LINGERING_POTION);
            event.accept(PURIFY_CATALYST);
            event.accept(ALCHEMY_RESIDUE);
        }
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(WOVEN_ARROW);
            event.accept(TNT_ARROW);
            event.accept(POTION_TNT_ARROW);
        }
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ALCHEMY_STATION);
            event.accept(POTION_CABINET);
            event.accept(POTION_TNT);
        }
    }

    /**
     * Only holds static state, so no instances.
     */
    private ModItems() {}
}
