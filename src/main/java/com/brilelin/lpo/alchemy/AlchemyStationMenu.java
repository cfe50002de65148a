package com.brilelin.lpo.alchemy;

import com.brilelin.lpo.registry.ModBlocks;
import com.brilelin.lpo.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Container for the alchemy station: 4 input slots + 1 computed-output slot + player inventory.
 *
 * <h3>Output-slot contract.</h3>
 * Slot [4] uses {@code container[4]} of the {@link AlchemyStationBlockEntity} as the slot's
 * backing store. {@code mayPlace} returns {@code false}, so players cannot put items into the
 * output. On {@code onTake}, the block entity:
 * <ol>
 *   <li>re-computes the result from its current inventory,</li>
 *   <li>validates the taken item equals the expected output via {@code (item, components, count)} equality,</li>
 *   <li>consumes inputs + hands out RECYCLE bottles.</li>
 * </ol>
 * Mismatch = silent failure (no inputs consumed).
 *
 * <p>Any change to a station slot through the menu triggers the block entity's {@code recompute}.
 */
public class AlchemyStationMenu extends AbstractContainerMenu {

    private final AlchemyStationBlockEntity station;
    private final ContainerLevelAccess access;

    /** Server-side constructor — BE already exists. */
    public AlchemyStationMenu(int id, Inventory playerInv, AlchemyStationBlockEntity station) {
        // Level access is bound to the station's own position, used by stillValid to check the
        // block is still there.
        this(id, playerInv, station, ContainerLevelAccess.create(
                station.getLevel(), station.getBlockPos()));
    }

    /** Client-side constructor — reads the BE position from the buffer and resolves it against
     *  the inventory's player level. */
    public AlchemyStationMenu(int id, Inventory playerInv,
                              RegistryFriendlyByteBuf buf) {
        // The position must be written by whoever opens this menu on the server, in the same order
        // it is read here.
        this(id, playerInv, resolveStation(playerInv, buf.readBlockPos()));
    }

    private AlchemyStationMenu(int id, Inventory playerInv,
                               AlchemyStationBlockEntity station, ContainerLevelAccess access) {
        super(ModMenus.ALCHEMY_STATION.get(), id);
        this.station = station;
        this.access = access;

        // Slots 0..3: material inputs (center row).
        for (int i = 0; i < AlchemyLogic.INPUT_SLOT_COUNT; i++) {
            // Input slots sit 18 px apart from x=44: 44, 62, 80, 98.
            addSlot(new Slot(station, i, 44 + i * 18, 20) {
                @Override public void setChanged() {
                    super.setChanged();
                    // Slot edits go through setChanged, not the block entity's setItem, so
                    // recompute must be triggered here as well.
                    station.recompute();
                }
            });
        }

        // Slot 4: computed output, next to the inputs.
        addSlot(new Slot(station, AlchemyLogic.SLOT_OUTPUT, 116, 20) {
            // Output is filled only by recompute; no stack may be placed by hand or by
            // shift-click.
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            // Like a vanilla result slot, any take (a right-click too) takes the whole output, so
            // the taken stack matches the result and the inputs are consumed.
            @Override public ItemStack remove(int amount) { return super.remove(getItem().getCount()); }
            @Override public void onTake(Player player, ItemStack stack) {
                // The return value is ignored: an output the inputs no longer produce is refused;
                // the player keeps it and nothing is consumed.
                station.consumeOutput(player, stack);
            }
            @Override public void setChanged() {
                super.setChanged();
                station.recompute();
            }
        });

        // Standard 3×9 player inventory + 1×9 hotbar.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player indices 9..35 are the main inventory; 0..8 the hotbar below at y=142.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    /** Resolves the station BE from a client-sync position using the inventory's player level. */
    private static AlchemyStationBlockEntity resolveStation(Inventory playerInv, BlockPos pos) {
        Level level = playerInv.player.level();
        if (level.getBlockEntity(pos) instanceof AlchemyStationBlockEntity be) return be;
        // If the client has no such block entity yet, a detached instance backs the menu so slots
        // still render.
        return new AlchemyStationBlockEntity(pos, level.getBlockState(pos));
    }

    public AlchemyStationBlockEntity getStation() { return station; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();

        // Player inventory shift-click very simplified:
        //   - click on an output slot → take the output, run the full consume path.
        //   - click on an input-bound item in player inventory → move into accepted input slots.
        //   - any other shift-click on an input slot → return to player inventory.
        int inputBase = 0;
        int inputCount = AlchemyLogic.INPUT_SLOT_COUNT;
        // Player inventory starts after the inputs and the output slot.
        int playerInvBase = inputBase + inputCount + 1;
        // 36 player slots follow: menu indices 5..40, with 32..40 being the hotbar.
        int playerInvEnd = playerInvBase + 36;

        if (index == AlchemyLogic.SLOT_OUTPUT) {
            // Player shift-clicking output — same legal path as a standard take.
            if (!moveItemStackTo(source, playerInvBase, playerInvEnd, true)) return ItemStack.EMPTY;
            // source has already been reduced by the move, so onTake gets the copy of the full
            // output; the leftover would never match the result and consume nothing.
            slot.onTake(player, copy);
            // What did not fit is dropped, as vanilla crafting does, since the recompute replaces it.
            if (!source.isEmpty()) player.drop(source.copy(), false);
        } else if (index >= playerInvBase) {
            // From player inventory to station inputs. Route by item class.
            if (AlchemyLogic.isPurifyCatalyst(source) || source.is(Items.REDSTONE)
                    || AlchemyLogic.isValidPotion(source)) {
                // Only recognised inputs are routed to the station; others shuffle between main
                // inventory and hotbar.
                if (!moveItemStackTo(source, inputBase, inputBase + inputCount, false)) return ItemStack.EMPTY;
            } else if (index < playerInvBase + 27) {
                // main inventory → hotbar
                if (!moveItemStackTo(source, playerInvBase + 27, playerInvEnd, false)) return ItemStack.EMPTY;
            } else {
                // hotbar → main inventory
                if (!moveItemStackTo(source, playerInvBase, playerInvBase + 27, false)) return ItemStack.EMPTY;
            }
        } else {
            // From station inputs back to player inventory.
            if (!moveItemStackTo(source, playerInvBase, playerInvEnd, true)) return ItemStack.EMPTY;
        }

        // An emptied slot is set through setByPlayer so the container and change hooks see the
        // removal.
        if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // A removed block entity ends the menu even before the block-state check runs.
        if (station.isRemoved()) return false;
        return access.evaluate((level, pos) ->
                level.getBlockState(pos).is(ModBlocks.ALCHEMY_STATION.get()), true);
    }
}
