package com.brilelin.lpo.client;

import com.brilelin.lpo.alchemy.AlchemyLogic;
import com.brilelin.lpo.alchemy.AlchemyStationBlockEntity;
import com.brilelin.lpo.alchemy.AlchemyStationMenu;
import com.brilelin.lpo.network.AlchemyTargetPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Container screen for the alchemy station: four inputs, the computed output and one button that
 * cycles which effect of a woven potion an upgrade targets. The background is drawn with plain
 * fills, so the screen needs no texture.
 */
public class AlchemyStationScreen extends AbstractContainerScreen<AlchemyStationMenu> {
    private Button cycleButton;

    public AlchemyStationScreen(AlchemyStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // A press sends only the station's position; the server picks the next target.
        cycleButton = addRenderableWidget(Button.builder(
                        Component.translatable("lunalaces_potion_overhaul.alchemy.cycle_target"),
                        b -> PacketDistributor.sendToServer(new AlchemyTargetPayload(menu.getStation().getBlockPos())))
                .bounds(leftPos + 44, topPos + 42, 90, 16).build());
        // Set once here so the button never shows as active before the first tick.
        updateCycleButton();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Checked again every tick, since the slots can change while the screen is open.
        updateCycleButton();
    }

    /** The button only works while the inputs form an upgrade of a woven potion with several effects. */
    private void updateCycleButton() {
        AlchemyStationBlockEntity station = menu.getStation();
        // Worked out from the client's copy of the slots and target index.
        AlchemyLogic.Result result = AlchemyLogic.compute(station.slotsView(), station.getTargetIndex());
        cycleButton.active = AlchemyLogic.canCycleTarget(station.slotsView(), AlchemyLogic.SLOT_OUTPUT, result.operation());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so tooltips sit above the slots and the button.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // An opaque grey panel covering the whole image.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            // Each slot gets a darker 18x18 square, one pixel past each side of the 16x16 item.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
        }
    }
}
