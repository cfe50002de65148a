// Stand-in for Minecraft's ListTag: a mutable NBT list whose elements all have one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), (byte) TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id of the elements; 0 while the list is empty. */
    public byte getElementType() {
        return type;
    }

    /** False when the tag's type differs from the list's element type (or is an end tag). */
    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) {
            return false;
        }
        if (type == TAG_END) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    /** Inserts the tag if its type fits the list; returns whether it did. */
    public boolean addTag(int index, Tag tag) {
        if (!accepts(tag)) {
            return false;
        }
        list.add(index, tag);
        return true;
    }

    /** Replaces the element if the tag's type fits the list; returns whether it did. */
    public boolean setTag(int index, Tag tag) {
        if (!accepts(tag)) {
            return false;
        }
        list.set(index, tag);
        return true;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!addTag(index, tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag previous = list.get(index);
        if (!setTag(index, tag)) {
            throw new UnsupportedOperationException("Set tag of type " + tag.getId() + " in list of " + type);
        }
        return previous;
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return removed;
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** The compound at the index, or a new empty one when out of range or not a compound. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** The text of the tag at the index (plain for strings, SNBT otherwise), or "" when out of range. */
    public String getString(int index) {
        return index >= 0 && index < list.size() ? list.get(index).getAsString() : "";
    }

    /** The int at the index, or 0 when out of range or not an int tag. */
    public int getInt(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof IntTag tag ? tag.getAsInt() : 0;
    }

    @Override
    public ListTag copy() {
        List<Tag> copied = new ArrayList<>();
        list.forEach(tag -> copied.add(tag.copy()));
        return new ListTag(copied, type);
    }

    /** A new list holding the same (not copied) tags. */
    ListTag shallowCopy() {
        return new ListTag(new ArrayList<>(list), type);
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
