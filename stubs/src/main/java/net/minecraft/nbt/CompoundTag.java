// Stand-in for Minecraft's CompoundTag (Minecraft is not served here): a plain holder of named values.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, value);
    }

    public void m_128385_(String key, int[] value) {
        // Stored as text, not an int array.
        tags.put(key, Arrays.toString(value));
    }

    public void m_128365_(String key, Object tag) {
        tags.put(key, tag);
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
