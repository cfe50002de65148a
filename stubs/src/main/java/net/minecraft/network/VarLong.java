// Stand-in for Minecraft's VarLong: reads and writes longs as 1-10 byte little-endian 7-bit groups.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarLong {
    public static final int MAX_VARLONG_SIZE = 10;

    public static int getByteSize(long value) {
        for (int size = 1; size < MAX_VARLONG_SIZE; size++) {
            if ((value & -1L << size * 7) == 0L) {
                return size;
            }
        }
        return MAX_VARLONG_SIZE;
    }

    public static long read(ByteBuf buf) {
        long value = 0L;
        for (int shift = 0; shift < MAX_VARLONG_SIZE * 7; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarLong too big");
    }

    public static ByteBuf write(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0L) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
        return buf;
    }
}
