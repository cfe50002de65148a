// Stand-in for Minecraft's VarInt: reads and writes ints as 1-5 byte little-endian 7-bit groups.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    public static final int MAX_VARINT_SIZE = 5;

    public static int read(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < MAX_VARINT_SIZE * 7; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        // Minecraft's VarInt throws a plain RuntimeException here.
        throw new IllegalArgumentException("VarInt too big");
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
