// Stand-in for Minecraft's ItemLore: lore lines and their styled form shown in tooltips.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.Style;

public record ItemLore(List<Component> lines, List<Component> styledLines) {
    /** Only the lines are saved; the styled form is rebuilt on load. */
    public static final Codec<ItemLore> CODEC = ComponentSerialization.FLAT_CODEC.listOf().xmap(ItemLore::new, ItemLore::lines);

    public ItemLore {
        lines = List.copyOf(lines);
        styledLines = List.copyOf(styledLines);
    }

    /** Lines without their own colour or italics show dark purple and italic. */
    public ItemLore(List<Component> lines) {
        this(lines, lines.stream().<Component>map(line -> line.copy().withStyle(style -> new Style(
                style.color() != null ? style.color() : net.minecraft.network.chat.TextColor.fromLegacyFormat(ChatFormatting.DARK_PURPLE),
                style.bold(), style.italic() != null ? style.italic() : Boolean.TRUE,
                style.underlined(), style.strikethrough(), style.obfuscated()))).toList());
    }
}
