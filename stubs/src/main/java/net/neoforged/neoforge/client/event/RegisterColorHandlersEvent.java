// Stand-in for NeoForge's RegisterColorHandlersEvent: binds items to the colour handlers that tint them.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items) {
                // This stub only stores the handler in its map, whereas NeoForge registers it with
                // the game's item colours.
                colors.put(item.asItem(), itemColor);
            }
        }

        public Map<net.minecraft.world.item.Item, ItemColor> getColors() {
            return colors;
        }
    }
}
