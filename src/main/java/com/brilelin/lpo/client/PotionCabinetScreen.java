/*
 * Client screen for the potion cabinet menu: it draws the background texture and adds four
 * category filter buttons that send their index to the server. Each tick it disables the button
 * matching the menu's current filter. Right clicks on drinkable slots open the dose selection
 * screen for that slot, and clicks on hidden slots are absorbed before normal slot handling.
 */
package com.brilelin.lpo.client;

import com.brilelin.lpo.cabinet.PotionCabinetMenu;
import com.brilelin.lpo.network.CabinetFilterPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PotionCabinetScreen extends AbstractContainerScreen<PotionCabinetMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "textures/gui/potion_bag.png");

    /** 分类筛选按钮：全部 / 战斗 / 探索 / 辅助，索引即过滤器值 */
    private Button[] filterButtons;

    public PotionCabinetScreen(PotionCabinetMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 168;
        // Places the player inventory label 93 pixels above the bottom edge, at y=75.
        this.inventoryLabelY = this.imageHeight - 93;
        this.titleLabelX = 8;
    }

    @Override
    protected void init() {
        super.init();
        // Rebuilt on every init call; positions rely on leftPos and topPos computed by
        // super.init().
        filterButtons = new Button[4];
        String[] keys = {"lunalaces_potion_overhaul.cabinet.filter_all", "lunalaces_potion_overhaul.tag.combat",
                "lunalaces_potion_overhaul.tag.exploration", "lunalaces_potion_overhaul.tag.utility"};
        for (int i = 0; i < 4; i++) {
            final int filter = i;
            // Buttons are 39 pixels wide on a 41-pixel step along the top edge, at x offsets 8,
            // 49, 90 and 131. A click only sends the index; the disabled state follows once
            // menu.currentFilter() reports the new value.
            filterButtons[i] = addRenderableWidget(
                    Button.builder(Component.translatable(keys[i]),
                                    b -> PacketDistributor.sendToServer(new CabinetFilterPayload(filter)))
                            .bounds(leftPos + 8 + i * 41, topPos + 2, 39, 12).build());
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        if (filterButtons != null) {
            for (int i = 0; i < filterButtons.length; i++) {
                // The button for the active filter is disabled, so it reads as selected and cannot
                // be sent again.
                filterButtons[i].active = menu.currentFilter() != i;
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so hover tooltips sit above the slots and buttons.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Blits the texture at 1:1, with the declared texture size equal to the panel size.
        graphics.blit(TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the player inventory title is drawn; the container title is not rendered here.
        graphics.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x5E3D4E, false);
    }

    /**
     * 右键可饮用的槽位时打开剂量选择界面。
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Converts to panel-relative coordinates and hit-tests a 9-wide grid of 18-pixel cells
        // starting at (8, 18); for example, a click at panel (30, 40) falls in column 1, row 1,
        // which is slot 10.
        double gx = mouseX - leftPos, gy = mouseY - topPos;
        int slot = -1;
        for (int i = 0; i < PotionCabinetMenu.SIZE; i++) {
            int sx = 8 + (i % 9) * 18, sy = 18 + (i / 9) * 18;
            if (gx >= sx && gx < sx + 18 && gy >= sy && gy < sy + 18) {
                slot = i;
                break;
            }
        }
        // 隐藏槽位上的点击一律吸收
        if (slot >= 0 && !menu.isSlotVisible(slot)) return true;
        // Only a right click with an empty cursor on a drinkable slot opens the dose screen;
        // everything else falls through to vanilla slot handling.
        if (button == 1 && menu.getCarried().isEmpty() && minecraft != null && slot >= 0 && menu.canDrink(slot)) {
            minecraft.setScreen(DoseSelectScreen.forCabinet(slot, menu.getContainer().getItem(slot)));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
