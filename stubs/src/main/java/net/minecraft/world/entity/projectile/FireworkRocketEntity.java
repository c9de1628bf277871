// Stand-in for Minecraft's FireworkRocketEntity (Minecraft is not served here): where the rocket is and what it carries.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity {
    private final double x;
    private final double y;
    private final double z;
    private final ItemStack stack;

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.stack = stack;
    }

    @Override
    public String toString() {
        return "FireworkRocketEntity " + stack + " at (" + x + ", " + y + ", " + z + ")";
    }
}
