/*
 * Builds two NeoForge config specs in one static initializer: a server spec in four sections
 * (effect_layer, reactions, potion_tnt, alchemy) and a client spec in two (dose_gui, hud). Each
 * push opens a named section and the matching pop closes it, so every define between them is keyed
 * under that section. The public value handles are assigned while the builders run, and the two
 * specs are built only at the end, once every value exists. Other code reads the handles through
 * get() once the mod has registered the specs and the config has loaded.
 */
package com.brilelin.lpo;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 本 Mod 的全部可配置项。
 *
 * <p>服务端配置分段：
 * <ul>
 *   <li>{@code effect_layer}   — 药效分层</li>
 *   <li>{@code reactions}      — 跨效果联动开关</li>
 *   <li>{@code potion_tnt}     — 药水TNT 的爆炸参数</li>
 *   <li>{@code alchemy}        — 炼药参数</li>
 * </ul>
 * 客户端配置分段：{@code dose_gui}、{@code hud}。
 * 通过 NeoForge 官方 {@link ModConfigSpec} 注册。
 */
public final class LpoConfig {

    /**
     * Builder for the world-stored spec; each separate builder yields a separate file, which is
     * how server and client values stay apart.
     */
    private static final ModConfigSpec.Builder SERVER_BUILDER = new ModConfigSpec.Builder();
    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();

    // ------------------------------------------------------------------ effect_layer

    public static final ModConfigSpec.BooleanValue CLEAR_EFFECTS_ON_DEATH;
    /**
     * Range 20 to 576000 ticks, which at 20 ticks per second is 1 second to 8 hours.
     */
    public static final ModConfigSpec.IntValue MAX_LAYER_DURATION_TICKS;
    /**
     * Allowed range is 4 to 256 layers, default 32.
     */
    public static final ModConfigSpec.IntValue MAX_LAYERS_PER_ENTITY;

    // ------------------------------------------------------------------ reactions

    public static final ModConfigSpec.BooleanValue REACTION_FALL_IMMUNITY;
    public static final ModConfigSpec.BooleanValue REACTION_HIDE;
    public static final ModConfigSpec.DoubleValue REACTION_BURN_SECONDS;
    public static final ModConfigSpec.BooleanValue REACTION_BURN_PROJECTILES;

    // ------------------------------------------------------------------ potion_tnt

    public static final ModConfigSpec.DoubleValue TNT_EFFECT_RADIUS;
    public static final ModConfigSpec.DoubleValue TNT_MIN_SCALE;
    public static final ModConfigSpec.IntValue TNT_FUSE_TICKS;
    public static final ModConfigSpec.BooleanValue TNT_AFFECT_PLAYERS;
    public static final ModConfigSpec.BooleanValue TNT_AFFECT_MOBS;

    // 以上均为服务端配置（存世界）；客户端配置独立存一份（各自电脑，不随世界）
    public static final ModConfigSpec SERVER_SPEC;
    /**
     * Both specs are assigned last in the static block, after every define, so each contains all
     * of its entries.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    // ------------------------------------------------------------------ alchemy（炼药阶梯参数）

    public static final ModConfigSpec.IntValue AMPLIFIER_LIMIT;
    /**
     * Measured in seconds, not ticks: the default 60 equals 1200 ticks.
     */
    public static final ModConfigSpec.IntValue REDSTONE_EXTEND_SECONDS;
    public static final ModConfigSpec.IntValue RESIDUE_PER_BOTTLE;

    // ------------------------------------------------------------------ dose_gui（客户端剂量输入）

    public static final ModConfigSpec.IntValue DOSE_HOLD_TICKS;

    // ------------------------------------------------------------------ hud（客户端HUD）

    public static final ModConfigSpec.BooleanValue HUD_ENABLED;

    static {
        // 服务端配置（存世界）
        SERVER_BUILDER.push("effect_layer");

        // The key is relative to the current section, so the file path becomes
        // effect_layer.clearEffectsOnDeath.
        CLEAR_EFFECTS_ON_DEATH = SERVER_BUILDER
                .comment("死亡时清除全部药效分层队列（false 时死亡后保留）")
                .define("clearEffectsOnDeath", true);

        // Passing two strings writes two comment lines above the entry in the generated file.
        MAX_LAYER_DURATION_TICKS = SERVER_BUILDER
                .comment("单层药效最大剩余时间（游戏刻），防止整数溢出与恶意数据",
                        "72000 = 1 小时")
                .defineInRange("maxLayerDurationTicks", 72000, 20, 576000);

        MAX_LAYERS_PER_ENTITY = SERVER_BUILDER
                .comment("单个实体最多保存的药效层数")
                .defineInRange("maxLayersPerEntity", 32, 4, 256);

        // Each push needs a matching pop; a missing pop would nest every later section inside
        // effect_layer.
        SERVER_BUILDER.pop();

        SERVER_BUILDER.push("reactions");

        REACTION_FALL_IMMUNITY = SERVER_BUILDER
                .comment("速度 + 跳跃提升：免疫摔落伤害")
                .define("fallImmunity", true);

        // The stored key "hiddenStrike" differs from the field name; renaming the key would make
        // existing files' saved value go unread and fall back to the default.
        REACTION_HIDE = SERVER_BUILDER
                .comment("夜视 + 隐身：隐藏药效粒子与第三人称持物渲染")
                .define("hiddenStrike", true);

        REACTION_BURN_SECONDS = SERVER_BUILDER
                .comment("抗火 + 力量：近战命中使目标灼烧的秒数（0 = 禁用）")
                .defineInRange("burnSeconds", 2.0D, 0.0D, 30.0D);

        REACTION_BURN_PROJECTILES = SERVER_BUILDER
                .comment("抗火 + 力量：投射物命中是否也触发灼烧")
                .define("burnAppliesToProjectiles", false);

        SERVER_BUILDER.pop();

        SERVER_BUILDER.push("potion_tnt");

        TNT_EFFECT_RADIUS = SERVER_BUILDER
                .comment("药效扩散半径（格）")
                .defineInRange("effectRadius", 5.0D, 1.0D, 32.0D);

        TNT_MIN_SCALE = SERVER_BUILDER
                .comment("半径边缘的持续时间比例（0.25 = 25%）")
                .defineInRange("minScale", 0.25D, 0.0D, 1.0D);

        // Range 10 to 1200 ticks, i.e. 0.5 to 60 seconds.
        TNT_FUSE_TICKS = SERVER_BUILDER
                .comment("引信时长（游戏刻），80 = 4 秒")
                .defineInRange("fuseTicks", 80, 10, 1200);

        TNT_AFFECT_PLAYERS = SERVER_BUILDER
                .comment("爆炸是否影响玩家")
                .define("affectPlayers", true);

        TNT_AFFECT_MOBS = SERVER_BUILDER
                .comment("爆炸是否影响其他生物")
                .define("affectMobs", true);

        SERVER_BUILDER.pop();

        SERVER_BUILDER.push("alchemy");

        // The lower bound is 1, so the limit can never be set to 0.
        AMPLIFIER_LIMIT = SERVER_BUILDER
                .comment("炼药升阶的药效等级上限（amplifier；255 = Minecraft 硬上限，等于无限升级）")
                .defineInRange("amplifierLimit", 255, 1, 255);

        REDSTONE_EXTEND_SECONDS = SERVER_BUILDER
                .comment("延时：每份红石粉延长的秒数")
                .defineInRange("redstoneExtendSeconds", 60, 1, 3600);

        RESIDUE_PER_BOTTLE = SERVER_BUILDER
                .comment("每瓶原始药水回收产生的炼药残渣数量")
                .defineInRange("residuePerBottle", 2, 1, 8);

        SERVER_BUILDER.pop();

        // 客户端配置（各自电脑，不随世界）
        CLIENT_BUILDER.push("dose_gui");

        // Range 1 to 100 ticks, i.e. 0.05 to 5 seconds.
        DOSE_HOLD_TICKS = CLIENT_BUILDER
                .comment("按住左键触发剂量选择界面的时长（游戏刻），6 ≈ 0.3 秒")
                .defineInRange("doseHoldTicks", 6, 1, 100);

        CLIENT_BUILDER.pop();

        CLIENT_BUILDER.push("hud");

        HUD_ENABLED = CLIENT_BUILDER
                .comment("是否显示药效分层状态 HUD")
                .define("enabled", true);

        CLIENT_BUILDER.pop();

        // Built only after every section is popped, so nothing defined above is left out of its
        // spec.
        SERVER_SPEC = SERVER_BUILDER.build();
        CLIENT_SPEC = CLIENT_BUILDER.build();
    }

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private LpoConfig() {
    }
}
