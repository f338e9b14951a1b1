// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an ordered list of tags, with typed getters that fall back.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Equality and hash come from AbstractList, so a ListTag equals any List with equal elements;
 * Minecraft's ListTag equals only another ListTag.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int index, Tag tag) { return list.set(index, tag); }
    @Override public void add(int index, Tag tag) { list.add(index, tag); }
    @Override public Tag remove(int index) { return list.remove(index); }

    private Optional<Tag> at(int index) {
        return index >= 0 && index < list.size() ? Optional.of(list.get(index)) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) { return at(index).flatMap(Tag::asCompound).orElseGet(CompoundTag::new); }
    public Optional<String> getString(int index) { return at(index).flatMap(Tag::asString); }
    public String getStringOr(int index, String fallback) { return getString(index).orElse(fallback); }

    public Optional<int[]> getIntArray(int index) {
        return at(index).filter(IntArrayTag.class::isInstance).map(t -> ((IntArrayTag) t).getAsArray());
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override public Optional<ListTag> asList() { return Optional.of(this); }
}
