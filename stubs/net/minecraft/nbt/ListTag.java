// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag t) {
        if (!list.isEmpty() && list.get(0).getId() != t.getId()) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + list.get(0).getId());
        return list.add(t);
    }

    public int size() { return list.size(); }

    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    public String getString(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.getAsString() : ""; }

    @Override public byte getId() { return 9; }
}
