// Stand-in for Mixin's @Mixin, for compiling only: nothing weaves mixins here.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();
}
