/*
 * Runs at the head of ServerLevel's tick under the same config and game-rule checks as the world
 * tick handler, and moves the value from m_46468_ ahead by 24000 when it is an exact multiple of
 * 24000.
 */
package org.obdanix.hourclock24.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.obdanix.hourclock24.Config;

/**
 * Mixin用于拦截原版MC的日夜循环
 */
@Mixin(ServerLevel.class)
public class DayNightCycleMixin {
    
    /**
     * 注入到ServerLevel的tick方法中，拦截日夜循环
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void onTick(CallbackInfo ci) {
        // The injection is cancellable, but ci is never cancelled here, so the original tick body
        // still runs after this check.
        if (Config.COMMON_CONFIG.changeVanillaDayNightCycle.get()
                && ((ServerLevel)(Object)this).m_46469_().m_46207_(GameRules.f_46140_)) {
            long dayTime = ((ServerLevel)(Object)this).m_46468_();
            
            // 如果时间是24000的倍数，则向前推进一天
            if (dayTime % 24000 == 0) {
                ((ServerLevel)(Object)this).m_8615_(dayTime + 24000);
            }
        }
    }
}
