/*
 * Checks the server machine's local clock on every server tick and, during 00:00 on 1 January,
 * runs one celebration. The celebration sends a title and a chat message to every online player
 * and spawns random particles in the main world. A static flag keeps it to once per such minute
 * instead of once per tick.
 */
package org.obdanix.hourclock24;

import java.time.LocalDateTime;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = Hourclock24.MODID)
public class NewYearCelebration {

    /**
     * Set after celebrating and cleared on any tick outside that minute, so the next year can fire
     * again. It is held only in memory, so a restart within the minute would celebrate again.
     */
    private static boolean hasCelebrated = false;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // At about 20 ticks per second the target minute spans roughly 1200 ticks, which is why
        // the flag below is needed.
        LocalDateTime now = LocalDateTime.now();
        // 使用 LocalDateTime 处理日期和时间
        if (now.getMonthValue() == 1 && now.getDayOfMonth() == 1 && now.getHour() == 0 && now.getMinute() == 0) {
            if (!hasCelebrated) {
                celebrateNewYear();
                hasCelebrated = true;
            }
        } else {
            hasCelebrated = false;
        }
    }

    private static void celebrateNewYear() {
        // 发送 Title 提示
        sendTitle(Component.m_237115_("message.hourclock24.newYear"), 10, 60, 10);
        // 生成随机粒子
        spawnRandomParticles();
        // 广播全服务器
        Component message = Component.m_237115_("message.hourclock24.newYearMessage");
        PlayerList playerList = ServerLifecycleHooks.getCurrentServer().m_6846_();
        for (ServerPlayer player : playerList.m_11314_()) {
            player.m_5661_(message, false);
        }
    }

    private static void sendTitle(Component message, int fadeInTime, int showTime, int fadeOutTime) {
        PlayerList playerList = ServerLifecycleHooks.getCurrentServer().m_6846_();
        for (ServerPlayer player : playerList.m_11314_()) {
            // Only a title text packet is sent, with the same Component for each player in the
            // list.
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(message));
        }
    }

    private static void spawnRandomParticles() {
        // 获取主世界
        ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129783_();
        Random random = new Random();
        // 在多个随机位置生成粒子
        for (int i = 0; i < 100; i++) {
            // x and z fall in [-50, 50) and y in [0, 100). They are used directly as positions, so
            // particles cluster around x=0, z=0 wherever the players are.
            double x = random.nextDouble() * 100 - 50;
            double y = random.nextDouble() * 100;
            double z = random.nextDouble() * 100 - 50;

            // Both particle types get the same point and arguments, so 100 iterations make 200
            // spawn calls.
            level.m_8767_(ParticleTypes.f_123748_, x, y, z, 10, 0.5, 0.5, 0.5, 0.1);
            level.m_8767_(ParticleTypes.f_123815_, x, y, z, 10, 0.5, 0.5, 0.5, 0.1);
        }
    }
}
