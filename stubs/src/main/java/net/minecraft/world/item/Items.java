// Stand-in for Minecraft's Items (Minecraft is not served here): only the item the mod names.
package net.minecraft.world.item;

public class Items {
    public static final String f_42688_ = "minecraft:firework_rocket";
}
