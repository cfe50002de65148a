package com.brilelin.lpo.client;

import com.brilelin.lpo.dose.DoseService;
import com.brilelin.lpo.network.CabinetDrinkPayload;
import com.brilelin.lpo.network.DrinkDosePayload;
import com.brilelin.lpo.util.LpoText;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lets the player pick how much of a bottle to drink: half, all, or a custom number of seconds.
 * The pick goes to the server, which drinks from the hand or from a potion cabinet slot.
 */
public class DoseSelectScreen extends Screen {
    private static final int BUTTON_WIDTH = 60;

    /** The hand holding the bottle, or null when drinking from a cabinet slot. */
    private final @Nullable InteractionHand hand;
    /**
     * The cabinet slot to drink from. It is -1 when drinking from a hand.
     */
    private final int cabinetSlot;
    private final ItemStack stack;
    /**
     * The screen this one was opened over; the cabinet's menu stays open on the server meanwhile,
     * so closing returns to it.
     */
    private final @Nullable Screen parent;
    private EditBox secondsBox;

    public DoseSelectScreen(InteractionHand hand, ItemStack stack) {
        this(hand, -1, stack);
    }

    private DoseSelectScreen(@Nullable InteractionHand hand, int cabinetSlot, ItemStack stack) {
        super(Component.translatable("lunalaces_potion_overhaul.dose.title"));
        this.hand = hand;
        this.cabinetSlot = cabinetSlot;
        this.stack = stack;
        // Taken at construction, so the screen to return to must be the current one when this is
        // built.
        this.parent = Minecraft.getInstance().screen;
    }

    public static DoseSelectScreen forCabinet(int slot, ItemStack stack) {
        return new DoseSelectScreen(null, slot, stack);
    }

    @Override
    protected void init() {
        // Three 60-wide buttons with 4-pixel gaps span 188 pixels. Starting 94 left of centre
        // centres the row.
        int left = width / 2 - BUTTON_WIDTH * 3 / 2 - 4;
        int top = height / 2 - 10;
        addRenderableWidget(Button.builder(Component.translatable("lunalaces_potion_overhaul.dose.half"),
                b -> pick(DoseService.Mode.HALF, 0)).bounds(left, top, BUTTON_WIDTH, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("lunalaces_potion_overhaul.dose.full"),
                b -> pick(DoseService.Mode.FULL, 0)).bounds(left + BUTTON_WIDTH + 4, top, BUTTON_WIDTH, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("lunalaces_potion_overhaul.dose.custom"),
                b -> pickCustom()).bounds(left + 2 * (BUTTON_WIDTH + 4), top, BUTTON_WIDTH, 20).build());
        // The seconds box sits under the custom button, at the same width.
        secondsBox = addRenderableWidget(new EditBox(font, left + 2 * (BUTTON_WIDTH + 4), top + 24, BUTTON_WIDTH, 20,
                Component.translatable("lunalaces_potion_overhaul.dose.custom_seconds")));
        // With five characters at most, the largest entry is 99999 seconds, or 1,999,980 ticks,
        // well inside an int.
        secondsBox.setMaxLength(5);
        // Only digits are accepted, so parseInt below never sees a sign or another character.
        secondsBox.setFilter(text -> text.chars().allMatch(Character::isDigit));
    }

    /** The typed seconds as ticks; nothing is sent while the box holds no positive number. */
    private void pickCustom() {
        String typed = secondsBox.getValue();
        // An empty box counts as zero and sends nothing.
        int seconds = typed.isEmpty() ? 0 : Integer.parseInt(typed);
        if (seconds > 0) {
            // Twenty ticks per second, so 30 typed is sent as 600 ticks.
            pick(DoseService.Mode.CUSTOM, seconds * 20);
        }
    }

    /** The mode's ordinal is the id DoseService.Mode.byId reads back. */
    private void pick(DoseService.Mode mode, int ticks) {
        if (hand != null) {
            // The hand is sent as 1 for the off hand and 0 for the main hand.
            PacketDistributor.sendToServer(new DrinkDosePayload(hand == InteractionHand.OFF_HAND ? 1 : 0, mode.ordinal(), ticks));
        } else {
            PacketDistributor.sendToServer(new CabinetDrinkPayload(cabinetSlot, mode.ordinal(), ticks));
        }
        // Closing goes back to the parent screen, not to the game.
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 40, 0xFFFFFF);
        // The share left is shown as a whole percent, so 0.375 shows as 38.
        graphics.drawCenteredString(font, Component.translatable("lunalaces_potion_overhaul.dose.remaining",
                stack.getHoverName(), LpoText.formatTicks(DoseService.remainingTicks(stack)),
                Math.round(DoseService.remainingFraction(stack) * 100)), width / 2, height / 2 - 28, 0xE0E0E0);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    /** Not pausing keeps the hold-to-open state alive, so the screen opens only once per hold. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
