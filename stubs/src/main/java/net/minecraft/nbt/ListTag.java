// Stand-in for Minecraft's ListTag (Minecraft is not served here): a plain list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Object> {
}
