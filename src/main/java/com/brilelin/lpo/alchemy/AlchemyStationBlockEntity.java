package com.brilelin.lpo.alchemy;

import com.brilelin.lpo.registry.ModBlockEntities;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.weave.WovenData;
import com.brilelin.lpo.weave.WovenPotionItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The alchemy station's inventory: 4 inputs + computed output + target selector state.
 *
 * <p>The output slot of the GUI ({@link AlchemyStationMenu}) disallows direct placement. All
 * transmutation lives in {@link AlchemyLogic}; taking the output recomputes the result and only
 * consumes inputs when it still matches the stack that was taken.
 *
 * <h3>Recompute.</h3>
 * {@link #recompute()} runs on input mutations (server side only) and rewrites slot [4] from
 * {@link AlchemyLogic#compute}.
 */
public class AlchemyStationBlockEntity extends BaseContainerBlockEntity {

    /** 4 input slots at indices 0-3, output at index 4. */
    private NonNullList<ItemStack> items = NonNullList.withSize(AlchemyLogic.CONTAINER_SIZE, ItemStack.EMPTY);

    /**
     * Cycle index for multi-effect potions (0 = first effect on the potion). Persisted to
     * block entity NBT so it survives chunk unload/reload and world save/load.
     */
    private int targetIndex = 0;

    public AlchemyStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALCHEMY_STATION.get(), pos, state);
    }

    // ── Compute + consume ───────────────────────────────────────────────────────────────

    /** Recomputes the output slot from the current inputs (server side only). */
    public void recompute() {
        // The client holds the output slot only as synced state; computing there would race the
        // server's result.
        if (level == null || level.isClientSide) return;
        AlchemyLogic.Result result = AlchemyLogic.compute(items, targetIndex);
        ItemStack current = items.get(AlchemyLogic.SLOT_OUTPUT);
        // Result without output maps to EMPTY so a stale output is cleared when inputs stop
        // forming a recipe.
        ItemStack desired = result.hasOutput() ? result.output() : ItemStack.EMPTY;
        // Only replace the output when it actually differs.
        if (!ItemStack.isSameItemSameComponents(current, desired)
                || (!current.isEmpty() && current.getCount() != desired.getCount())) {
            // Skipping identical writes avoids resending an unchanged output stack to viewers
            // every input touch.
            items.set(AlchemyLogic.SLOT_OUTPUT, desired);
        }
        // Marked dirty even when the output is unchanged, since the input mutation that triggered
        // this still needs saving.
        setChanged();
    }

    /**
     * Called when the player takes the output. Recomputes the result and compares it with the
     * taken stack by item, components and count; on mismatch nothing is consumed and
     * {@code false} is returned. Otherwise consumes the inputs and, for RECYCLE, gives the
     * recycled bottles to the player.
     */
    public boolean consumeOutput(Player player, ItemStack taken) {
        // Recomputed from live inputs rather than trusted from slot 4, so a taken stack only
        // counts if the inputs still produce it.
        AlchemyLogic.Result result = AlchemyLogic.compute(items, targetIndex);
        if (!result.hasOutput() || result.operation() == null) return false;
        ItemStack expected = result.output();
        // Count is compared too, so only the whole result consumes the inputs; the menu's output
        // slot always hands out the whole stack.
        if (!ItemStack.isSameItemSameComponents(taken, expected) || taken.getCount() != expected.getCount()) {
            return false;
        }
        // RECYCLE reads the bottle count from the source potion BEFORE consumeInputs() removes it.
        if (result.operation() == AlchemyLogic.Operation.RECYCLE) {
            int potionSlot = AlchemyLogic.firstPotionSlot(items);
            ItemStack source = potionSlot >= 0 ? items.get(potionSlot) : ItemStack.EMPTY;
            // Read before consumeInputs below, which removes the source potion and would leave
            // nothing to count.
            int bottles = AlchemyLogic.recycledBottleCount(source);
            // Give the recycled bottles directly to the player's inventory.
            ItemStack bottleStack = new ItemStack(Items.GLASS_BOTTLE, bottles);
            // add may take part of the stack; whatever stays in bottleStack is what gets dropped.
            if (!player.getInventory().add(bottleStack)) {
                // Inventory full — drop at block position.
                Containers.dropItemStack(
                        level, worldPosition.getX(), worldPosition.getY() + 0.5, worldPosition.getZ(), bottleStack);
            }
        }
        AlchemyLogic.consumeInputs(items, result);
        // Rebuilds slot 4 for the remaining inputs, so repeated takes work without another input
        // change.
        recompute();
        return true;
    }

    /**
     * Advances the target effect index over the effects of the woven potion in the inputs;
     * resets it to 0 when there is no woven potion or it has no effects.
     */
    public void cycleTarget() {
        int potionSlot = AlchemyLogic.firstPotionSlot(items);
        ItemStack potion = potionSlot >= 0 ? items.get(potionSlot) : ItemStack.EMPTY;
        // Any non-woven or missing potion resets the index so a later woven potion starts at its
        // first effect.
        if (!(potion.getItem() instanceof WovenPotionItem)) {
            targetIndex = 0;
            recompute();
            return;
        }
        WovenData data = potion.get(ModDataComponents.WOVEN.get());
        if (data == null || data.effects().isEmpty()) {
            targetIndex = 0;
            recompute();
            return;
        }
        // Wraps to 0 past the last effect; e.g. index 2 on a 3-effect potion becomes 0.
        targetIndex = (targetIndex + 1) % data.effects().size();
        recompute();
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    /**
     * Returns the live backing list, not a copy; writes through it skip recompute.
     */
    public List<ItemStack> slotsView() {
        return items;
    }

    // ── BaseContainerBlockEntity overrides ──────────────────────────────────────────────

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> list) {
        // Replaced wholesale on component load; callers must not cache the old list.
        this.items = list;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        super.setItem(index, stack);
        // Writing slot 4 itself does not recompute, otherwise placing the computed output would
        // loop back here.
        if (index < AlchemyLogic.INPUT_SLOT_COUNT) recompute();
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        ItemStack result = super.removeItem(index, count);
        // Always recompute after any remove to ensure the output slot stays consistent.
        recompute();
        return result;
    }

    @Override
    public int getContainerSize() {
        // Must match the list size created in the field and in loadAdditional.
        return AlchemyLogic.CONTAINER_SIZE;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.lunalaces_potion_overhaul.alchemy_station");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        return new AlchemyStationMenu(id, inv, this);
    }

    // ── Persistence ─────────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("TargetIndex", targetIndex);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh list first, so slots absent from the tag load as empty instead of keeping old
        // stacks.
        items = NonNullList.withSize(AlchemyLogic.CONTAINER_SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Older saves without the key start at the first effect.
        targetIndex = tag.contains("TargetIndex") ? tag.getInt("TargetIndex") : 0;
    }
}
