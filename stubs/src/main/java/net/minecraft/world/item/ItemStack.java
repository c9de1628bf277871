// Stand-in for Minecraft's ItemStack (Minecraft is not served here): an item and its tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    private final String item;
    private CompoundTag tag = new CompoundTag();

    public ItemStack(String item) {
        this.item = item;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return item + tag;
    }
}
