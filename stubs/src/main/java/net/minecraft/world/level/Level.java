// Stand-in for Minecraft's Level (Minecraft is not served here): day time, game rules, server, entities.
package net.minecraft.world.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.MinecraftServer;

public class Level {
    protected static final Logger LOGGER = LoggerFactory.getLogger("Level");
    public static final String f_46428_ = "minecraft:overworld";
    public boolean f_46443_;
    public final List<Object> entities = new CopyOnWriteArrayList<>();
    private final MinecraftServer server;
    protected volatile long dayTime;

    protected Level(MinecraftServer server) {
        this.server = server;
    }

    public long m_46468_() {
        return dayTime;
    }

    public GameRules m_46469_() {
        return server.m_129900_();
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /**
     * Always adds and returns true; Minecraft's addFreshEntity can refuse an entity and return
     * false.
     */
    public boolean m_7967_(Object entity) {
        entities.add(entity);
        LOGGER.info("addFreshEntity {}", entity);
        return true;
    }
}
