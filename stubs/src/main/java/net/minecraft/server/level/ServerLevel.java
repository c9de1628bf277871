// Stand-in for Minecraft's ServerLevel (Minecraft is not served here).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private volatile long gameTime;

    public ServerLevel(MinecraftServer server) {
        super(server);
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    /**
     * Only logs, returning count; Minecraft's sends to players and returns how many received it.
     */
    public int m_8767_(String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        LOGGER.info("sendParticles {} x{} at ({}, {}, {})", particle, count, x, y, z);
        return count;
    }

    /** Ticks the level has run. */
    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
        if (m_46469_().m_46170_(GameRules.f_46140_).value) {
            dayTime++;
        }
    }
}
