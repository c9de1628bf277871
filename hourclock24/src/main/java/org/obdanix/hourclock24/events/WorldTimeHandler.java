/*
 * On the server side, at the end of each level tick, moves the value m_46468_ returns ahead by
 * 24000 whenever it sits on an exact multiple of 24000. This happens only while
 * changeVanillaDayNightCycle is on and game rule GameRules.f_46140_ reads true.
 */
package org.obdanix.hourclock24.events;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.obdanix.hourclock24.Config;
import org.obdanix.hourclock24.Hourclock24;

/**
 * 修改世界时间的处理器
 */
@Mod.EventBusSubscriber(modid = Hourclock24.MODID)
public class WorldTimeHandler {
    
    @SubscribeEvent 
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && 
            !event.level.f_46443_ && 
            event.level instanceof ServerLevel) {
            
            ServerLevel level = (ServerLevel) event.level;
            
            // 时间到达24000的倍数时向前推进一天（仅当昼夜循环在推进时间时）
            if (Config.COMMON_CONFIG.changeVanillaDayNightCycle.get() && level.m_46469_().m_46207_(GameRules.f_46140_)) {
                long time = level.m_46468_() % 24000;
                // Example: at 48000 the remainder is 0, so 72000 is passed to m_8615_; at 48001
                // nothing changes.
                if (time == 0) {
                    level.m_8615_(level.m_46468_() + 24000);
                }
            }
        }
    }
}
