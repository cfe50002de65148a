// Stand-in for Minecraft's ComponentSerialization: saves components as maps of text/translate, args, style and siblings.
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    /**
     * Only maps decode here; Minecraft's codec also reads a bare string, and writes plain unstyled
     * text without siblings as one.
     */
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component component, DynamicOps<T> ops, T prefix) {
            // The prefix is ignored here, unlike in Minecraft's codec.
            return DataResult.success(write(component, ops));
        }

        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(read(ops, input), input));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };
    /**
     * The same codec as CODEC here; Minecraft's flat codec writes the component as one JSON
     * string.
     */
    public static final Codec<Component> FLAT_CODEC = CODEC;

    private ComponentSerialization() {
    }

    private static <T> T write(Component component, DynamicOps<T> ops) {
        List<Pair<T, T>> fields = new ArrayList<>();
        if (component.getContents() instanceof TranslatableContents translatable) {
            fields.add(Pair.of(ops.createString("translate"), ops.createString(translatable.getKey())));
            List<T> args = new ArrayList<>();
            for (Object arg : translatable.getArgs()) {
                // Arguments other than components and Integers become strings here, while
                // Minecraft keeps numbers and booleans as they are.
                args.add(arg instanceof Component c ? write(c, ops)
                        : arg instanceof Integer i ? ops.createInt(i) : ops.createString(String.valueOf(arg)));
            }
            if (!args.isEmpty()) {
                fields.add(Pair.of(ops.createString("with"), ops.createList(args.stream())));
            }
        } else {
            fields.add(Pair.of(ops.createString("text"), ops.createString(component.getContents().resolve())));
        }
        Style style = component.getStyle();
        if (style.getColor() != null) {
            // Written as an int here, while Minecraft writes colours as strings.
            fields.add(Pair.of(ops.createString("color"), ops.createInt(style.getColor().value())));
        }
        if (style.bold() != null) {
            fields.add(Pair.of(ops.createString("bold"), ops.createBoolean(style.bold())));
        }
        if (style.italic() != null) {
            fields.add(Pair.of(ops.createString("italic"), ops.createBoolean(style.italic())));
        }
        if (!component.getSiblings().isEmpty()) {
            fields.add(Pair.of(ops.createString("extra"),
                    ops.createList(component.getSiblings().stream().map(sibling -> write(sibling, ops)))));
        }
        return ops.createMap(fields.stream());
    }

    private static <T> Component read(DynamicOps<T> ops, T input) {
        MapLike<T> map = ops.getMap(input).result()
                .orElseThrow(() -> new IllegalArgumentException("Not a component: " + input));
        MutableComponent component;
        T translate = map.get("translate");
        if (translate != null) {
            List<Object> args = new ArrayList<>();
            for (T arg : list(ops, map.get("with"))) {
                args.add(ops.getMap(arg).isSuccess() ? read(ops, arg)
                        : ops.getStringValue(arg).result().<Object>map(s -> s)
                                .orElseGet(() -> ops.getNumberValue(arg).getOrThrow().intValue()));
            }
            component = Component.translatable(string(ops, translate), args.toArray());
        } else {
            component = MutableComponent.create(PlainTextContents.create(string(ops, map.get("text"))));
        }
        Style style = Style.EMPTY;
        if (map.get("color") != null) {
            style = style.withColor(ops.getNumberValue(map.get("color")).getOrThrow().intValue());
        }
        if (map.get("bold") != null) {
            style = style.withBold(ops.getBooleanValue(map.get("bold")).getOrThrow());
        }
        if (map.get("italic") != null) {
            style = style.withItalic(ops.getBooleanValue(map.get("italic")).getOrThrow());
        }
        component.setStyle(style);
        for (T sibling : list(ops, map.get("extra"))) {
            component.append(read(ops, sibling));
        }
        return component;
    }

    private static <T> String string(DynamicOps<T> ops, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Missing text in component");
        }
        return ops.getStringValue(value).result().orElseThrow(() -> new IllegalArgumentException("Not a string: " + value));
    }

    private static <T> List<T> list(DynamicOps<T> ops, T value) {
        return value == null ? List.of() : ops.getStream(value).result().map(Stream::toList).orElse(List.of());
    }
}
