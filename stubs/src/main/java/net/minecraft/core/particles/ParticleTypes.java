// Stand-in for Minecraft's ParticleTypes (Minecraft is not served here): only the two types the mod sends, by name.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final String f_123748_ = "f_123748_";
    public static final String f_123815_ = "f_123815_";
}
