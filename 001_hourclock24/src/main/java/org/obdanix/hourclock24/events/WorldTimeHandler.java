package org.obdanix.hourclock24.events;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.obdanix.hourclock24.Config;

/**
 * 修改世界时间的处理器
 */
@Mod.EventBusSubscriber(modid = "hourclock24")
public class WorldTimeHandler {
    
    @SubscribeEvent 
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && 
            !event.level.f_46443_ && 
            event.level instanceof ServerLevel) {
            
            ServerLevel level = (ServerLevel) event.level;
            
            // 时间到达24000的倍数时向前推进一天
            if (Config.COMMON_CONFIG.changeVanillaDayNightCycle.get()) {
                long time = level.m_46468_() % 24000;
                if (time == 0) {
                    level.m_8615_(level.m_46468_() + 24000);
                }
            }
        }
    }
}
