// Stand-in for Mixin's @Inject, for compiling only: nothing weaves mixins here.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String[] method();

    At[] at();

    boolean cancellable() default false;
}
