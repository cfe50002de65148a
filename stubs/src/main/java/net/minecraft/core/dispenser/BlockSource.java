// Stand-in for Minecraft's BlockSource: the dispenser that fires, reduced to its level, position and facing.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public record BlockSource(ServerLevel level, BlockPos pos, Direction facing) {
    public Vec3 center() {
        return pos.getCenter();
    }
}
