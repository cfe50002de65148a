// Stand-in for Minecraft's ItemStack: an item, a count and the stack's component changes, with its codecs.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, (PatchedDataComponentMap) null);

    public static final Codec<ItemStack> CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(instance, ItemStack::new)));

    /** An empty stack is saved as an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.createMap(java.util.stream.Stream.empty())) : CODEC.encode(stack, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            // Any map without an id field, not just an empty one, decodes to the empty stack here;
            // Minecraft treats only an empty map as empty and fails on other maps missing an id.
            boolean empty = ops.getMap(input).result().map(map -> map.get("id") == null).orElse(false);
            return empty ? DataResult.success(Pair.of(EMPTY, input)) : CODEC.decode(ops, input);
        }
    };

    /** Count, item id, then the components that have a network codec. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.getCount());
                if (stack.isEmpty()) {
                    return;
                }
                ByteBufCodecs.registry(Registries.ITEM).encode(buf, stack.getItem());
                List<Map.Entry<DataComponentType<?>, Optional<?>>> synced = new ArrayList<>();
                for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
                    if (entry.getKey().streamCodec() != null) {
                        synced.add(entry);
                    }
                }
                // One list with a present flag per entry differs from Minecraft's patch layout,
                // which writes a count of set and a count of removed components and then each
                // group, so the two are not wire-compatible.
                buf.writeVarInt(synced.size());
                for (Map.Entry<DataComponentType<?>, Optional<?>> entry : synced) {
                    ByteBufCodecs.registry(Registries.DATA_COMPONENT_TYPE).encode(buf, entry.getKey());
                    buf.writeBoolean(entry.getValue().isPresent());
                    entry.getValue().ifPresent(value -> encodeValue(buf, entry.getKey(), value));
                }
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                ItemStack stack = new ItemStack(ByteBufCodecs.registry(Registries.ITEM).decode(buf), count);
                for (int i = buf.readVarInt(); i > 0; i--) {
                    DataComponentType<?> type = ByteBufCodecs.registry(Registries.DATA_COMPONENT_TYPE).decode(buf);
                    if (buf.readBoolean()) {
                        decodeValue(buf, type, stack);
                    } else {
                        stack.remove(type);
                    }
                }
                return stack;
            });

    /**
     * Minecraft's STREAM_CODEC throws on an empty stack in both directions; here it is the
     * optional codec itself and accepts empty stacks.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    @Nullable
    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
    }

    private ItemStack(Item item, int count, DataComponentPatch patch) {
        this(item, count, PatchedDataComponentMap.fromPatch(item.components(), patch));
    }

    private ItemStack(@Nullable Item item, int count, @Nullable PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components != null ? components : new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        ((StreamCodec<RegistryFriendlyByteBuf, T>) type.streamCodec()).encode(buf, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void decodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, ItemStack stack) {
        stack.set(type, ((StreamCodec<RegistryFriendlyByteBuf, T>) type.streamCodec()).decode(buf));
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int newCount) {
        this.count = newCount;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes one (or more) unless the entity has infinite materials, as creative players do. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /**
     * Unlike Minecraft, which also treats a damaged damageable item as not stackable, this stub
     * looks only at the stack size.
     */
    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public DataComponentMap getComponents() {
        return isEmpty() ? DataComponentMap.EMPTY : components;
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch();
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return getComponents().getOrDefault(type, defaultValue);
    }

    public boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return components.set(type, value);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.getItem() == b.getItem() && a.getComponentsPatch().equals(b.getComponentsPatch());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        Component itemName = get(DataComponents.ITEM_NAME);
        return itemName != null ? itemName : getItem().getName(this);
    }

    /** The name line, the item's own lines, the lore; then NeoForge's ItemTooltipEvent. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Minecraft also colours the name line by rarity, italicises custom names and adds
        // enchantment, attribute and, for advanced tooltips, durability and id lines; this stub
        // adds none of these.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName().copy());
        getItem().appendHoverText(this, context, lines, flag);
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) {
            lines.addAll(lore.styledLines());
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    /**
     * Minecraft throws IllegalStateException when saving an empty stack; this stub makes no such
     * check and hands it to the codec.
     */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        return CODEC.encode(this, registries.createSerializationContext(NbtOps.INSTANCE), prefix).getOrThrow();
    }

    public Tag save(HolderLookup.Provider registries) {
        return CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow();
    }

    /**
     * Parse errors are dropped silently here, while Minecraft logs them before returning empty.
     */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
