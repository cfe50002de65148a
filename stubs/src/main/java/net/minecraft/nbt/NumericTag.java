// Stand-in for Minecraft's numeric tags (byte, short, int, long, float, double): a number with its tag type.
package net.minecraft.nbt;

public record NumericTag(byte type, Number value) implements Tag {
    public static NumericTag of(int type, Number value) {
        return new NumericTag((byte) type, value);
    }

    @Override
    public byte getId() {
        return type;
    }

    @Override
    public Tag copy() {
        return this;
    }

    public Number getAsNumber() {
        return value;
    }
}
