// Stand-in for Mixin's CallbackInfo, for compiling only: nothing weaves mixins here.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * No cancel(), unlike Mixin's.
 */
public class CallbackInfo {
}
