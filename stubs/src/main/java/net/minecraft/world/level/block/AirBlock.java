// Stand-in for Minecraft's AirBlock: empty space.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class AirBlock extends Block {
    public static final MapCodec<AirBlock> CODEC = simpleCodec(AirBlock::new);

    public AirBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<AirBlock> codec() {
        return CODEC;
    }
}
