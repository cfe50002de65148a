/*
 * Client-side handlers that turn a held attack with a dose-capable main-hand potion into opening
 * the dose selection screen, hide entities that have both night vision and invisibility, draw a
 * HUD panel of reactions and waiting effect layers, and extend potion tooltips. The attack input
 * and left-click-block events are cancelled while such a potion is held, and the per-tick handler
 * counts how long the attack key stays down. The static fields attackHoldTicks and doseGuiOpened
 * carry that state between ticks. The HUD reads layer data cached in ClientEffectLayers, which the
 * tick handler advances first on every tick.
 */
package com.brilelin.lpo.client;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.dose.DoseComponent;
import com.brilelin.lpo.dose.DoseService;
import com.brilelin.lpo.network.EffectLayerSyncPayload;
import com.brilelin.lpo.potion.RandomPotionManager;
import com.brilelin.lpo.reaction.ReactionManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.tags.PotionTagManager;
import com.brilelin.lpo.util.LpoText;
import com.brilelin.lpo.weave.AbstractWovenPotionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "lunalaces_potion_overhaul", value = Dist.CLIENT)
public final class LpoClientEvents {

    private LpoClientEvents() {}

    /**
     * 主手持有可分剂量药水时拦截左键攻击：
     * - 取消攻击交互，且不挥动手臂；
     * - 长按计时在 {@link #onClientTick} 中处理，达到阈值后打开 {@link DoseSelectScreen}。
     */
    @SubscribeEvent
    public static void onInteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        // Use and pick-block presses pass through untouched; only the attack press is cancelled.
        if (!event.isAttack()) {
            return;
        }
        if (!holdingDosePotion()) {
            return;
        }
        event.setCanceled(true);
        event.setSwingHand(false);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Only the client-side copy of the event is cancelled, so no block-breaking starts locally
        // while a dose potion is in the main hand.
        if (event.getLevel().isClientSide && holdingDosePotion()) {
            event.setCanceled(true);
        }
    }

    /**
     * Consecutive client ticks the attack key has been down with a dose potion in the main hand
     * and no screen open; reset to 0 as soon as any of these stops being true.
     */
    private static int attackHoldTicks;
    /** 本次按住期间是否已经打开过 GUI（避免重复打开）。每次松开后重置为 false。 */
    private static boolean doseGuiOpened;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs before every early return, so cached layers keep advancing even when the hold logic
        // bails out.
        ClientEffectLayers.clientTick();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.isPaused()) {
            // Pausing or having no player clears both the count and the opened flag, so the next
            // hold starts from zero.
            attackHoldTicks = 0;
            doseGuiOpened = false;
            return;
        }
        boolean holdingDose = holdingDosePotion();
        boolean attackDown = mc.options.keyAttack.isDown();
        // An open screen also resets the count, but doseGuiOpened survives until the key is
        // released, so if the selection screen closes while the key is still held, the count
        // climbs again without reopening it.
        if (!holdingDose || !attackDown || mc.screen != null) {
            if (!attackDown) {
                doseGuiOpened = false;
            }
            attackHoldTicks = 0;
            return;
        }
        attackHoldTicks++;
        int threshold = LpoConfig.DOSE_HOLD_TICKS.get();
        // Example: with a threshold of 10, the screen opens on the tenth tick of one continuous
        // hold, and at most once per press.
        if (attackHoldTicks >= threshold && !doseGuiOpened) {
            doseGuiOpened = true;
            mc.setScreen(new DoseSelectScreen(InteractionHand.MAIN_HAND, mc.player.getMainHandItem()));
        }
    }

    private static boolean holdingDosePotion() {
        Minecraft mc = Minecraft.getInstance();
        // Any open screen counts as not holding, so clicks inside GUIs are never cancelled and the
        // hold counter resets.
        if (mc.player == null || mc.screen != null) return false;
        return DoseService.isDoseCapable(mc.player.getMainHandItem());
    }

    /**
     * 夜视 + 隐身叠加时（且配置开启），取消该实体的渲染。
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre event) {
        LivingEntity entity = event.getEntity();
        // Cancelling the Pre event skips drawing the entity for this frame only; the check repeats
        // every frame, so the entity shows again once either effect ends.
        if (!LpoConfig.REACTION_HIDE.get()) {
            return;
        }
        if (entity.hasEffect(MobEffects.NIGHT_VISION) && entity.hasEffect(MobEffects.INVISIBILITY)) {
            event.setCanceled(true);
        }
    }

    // ── HUD 渲染 ────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!LpoConfig.HUD_ENABLED.get()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) {
            return;
        }

        // Only the local player's layers are read, looked up by its entity id.
        List<EffectLayerSyncPayload.LayerData> layers = ClientEffectLayers.get(mc.player.getId());
        List<ReactionManager.Reaction> reactions = ReactionManager.activeReactionsClient(mc.player, layers);

        // 未激活（等待中）的层单独列出
        List<EffectLayerSyncPayload.LayerData> inactiveLayers = new ArrayList<>();
        for (EffectLayerSyncPayload.LayerData data : layers) {
            if (!data.active()) {
                inactiveLayers.add(data);
            }
        }

        // Nothing is drawn when there is neither an active reaction nor a waiting layer.
        if (reactions.isEmpty() && inactiveLayers.isEmpty()) {
            return;
        }

        GuiGraphics gfx = event.getGuiGraphics();
        Font font = mc.font;
        int x = 4;
        int y = 4;
        int lineH = 10;

        // 反应信息行
        if (!reactions.isEmpty()) {
            // Translucent backdrop with 2 pixels of padding around 10-pixel rows; for example, 3
            // reactions give a box from (2, 2) to (136, 36).
            gfx.fill(x - 2, y - 2, x + 132, y + reactions.size() * lineH + 2, 0x88000000);
            int row = 0;
            for (ReactionManager.Reaction r : reactions) {
                Component text = Component.translatable("lunalaces_potion_overhaul.hud.reaction",
                        Component.translatable(r.translationKey()));
                gfx.drawString(font, text.getString(), x, y + row * lineH, 0xFFFF9AD5, false);
                row++;
            }
            // The waiting panel starts 4 pixels below the reaction rows, e.g. at y=38 after three
            // reactions.
            y += reactions.size() * lineH + 4;
        }

        // 未激活层信息行
        if (inactiveLayers.isEmpty()) {
            return;
        }
        Map<String, List<EffectLayerSyncPayload.LayerData>> byEffect = new LinkedHashMap<>();
        for (EffectLayerSyncPayload.LayerData data : inactiveLayers) {
            // Layers are grouped by effect id in first-seen order; an effect with no registry key
            // is keyed by the layer's string form instead.
            String key = data.effect().unwrapKey().map(k -> k.location().toString()).orElse(data.toString());
            byEffect.computeIfAbsent(key, k -> new ArrayList<>()).add(data);
        }

        int PANEL_WIDTH = 132;
        int infoRows = 0;
        // Every inactive layer lands in exactly one group, so the row total equals
        // inactiveLayers.size().
        for (List<EffectLayerSyncPayload.LayerData> group : byEffect.values()) {
            infoRows += group.size();
        }
        gfx.fill(x - 2, y - 2, x + PANEL_WIDTH, y + infoRows * lineH + 2, 0x88000000);

        int row = 0;
        for (List<EffectLayerSyncPayload.LayerData> group : byEffect.values()) {
            // 同 effect 内按等级从高到低
            group.sort((a, b) -> b.amplifier() - a.amplifier());
            for (EffectLayerSyncPayload.LayerData data : group) {
                String line = data.effect().value().getDisplayName().getString()
                        + " " + LpoText.roman(data.amplifier())
                        + "  " + LpoText.formatTicks(data.remaining())
                        + "  " + Component.translatable("lunalaces_potion_overhaul.hud.waiting").getString();
                gfx.drawString(font, line, x, y + row * lineH, 0xFF9A9A9A, false);
                row++;
            }
        }
    }

    // ── Tooltip ────────────────────────────────────────────────

    /**
     * 在药水物品的 tooltip 末尾添加分类标签行，
     * 并追加半瓶提示与随机药水的剩余效期。
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Runs before the item-type checks, so the placeholder is stripped from any random potion,
        // woven items included.
        stripNoEffectLine(stack, event.getToolTip());
        if (stack.getItem() instanceof AbstractWovenPotionItem) {
            return; // 🧶 系列药水不需要显示
        }
        if (!(stack.getItem() instanceof PotionItem)) {
            return;
        }

        var categories = PotionTagManager.categoriesOf(stack);
        if (!categories.isEmpty()) {
            event.getToolTip().add(Component.translatable("lunalaces_potion_overhaul.tag.header")
                    .append(PotionTagManager.buildCategoryDisplay(categories)));
        }

        // 半瓶标签（剩余恰好 1 单位时）
        DoseComponent doseTooltip = stack.get(ModDataComponents.DOSE.get());
        // Exactly one remaining unit adds the half-bottle line; a missing component or any other
        // unit count adds nothing.
        if (doseTooltip != null && doseTooltip.units().size() == 1) {
            event.getToolTip().add(Component.translatable("lunalaces_potion_overhaul.dose.half_remaining"));
        }

        // 随机药水剩余效期
        RandomPotionManager.Tier tier = RandomPotionManager.tierOf(stack);
        if (tier != null) {
            int remainingTicks = RandomPotionManager.remainingTicks(stack);
            // The remaining-time line appears only once the remaining ticks have fallen below the
            // tier's full duration.
            if (remainingTicks < tier.defaultTicks()) {
                event.getToolTip().add(Component.translatable(
                        "lunalaces_potion_overhaul.random_potion.remaining",
                        RandomPotionManager.formatDuration(remainingTicks)));
            }
        }
    }

    /**
     * 🎲 随机药水不显示原版"无药水效果"占位 tooltip。按渲染后的文本删除与之相同的行，
     * 其余行全部保留。
     */
    private static void stripNoEffectLine(ItemStack stack, List<Component> tooltip) {
        if (tooltip.isEmpty() || !RandomPotionManager.isRandomPotion(stack)) {
            return;
        }
        // 仅当 PotionContents 存在且没有自定义效果时才删除占位行
        var pc = stack.get(DataComponents.POTION_CONTENTS);
        // A missing potion-contents component or any custom effect leaves the tooltip untouched.
        if (pc == null || !pc.customEffects().isEmpty()) {
            return;
        }
        String none = Component.translatable("effect.none").getString();
        // Matching uses rendered text in the current language, and removeIf drops every line that
        // reads the same, not just the first.
        tooltip.removeIf(line -> line.getString().equals(none));
    }
}
