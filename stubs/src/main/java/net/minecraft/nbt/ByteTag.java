// Stand-in for Minecraft's ByteTag: an immutable NBT byte, also used for booleans.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private static final ByteTag[] CACHE = new ByteTag[256];
    public static final ByteTag ZERO = valueOf((byte) 0);
    public static final ByteTag ONE = valueOf((byte) 1);

    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        int index = data & 0xFF;
        if (CACHE[index] == null) {
            CACHE[index] = new ByteTag(data);
        }
        return CACHE[index];
    }

    public static ByteTag valueOf(boolean data) {
        return data ? ONE : ZERO;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
