// Stand-in for Minecraft's GameRules (Minecraft is not served here): boolean rules, true by default.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final String f_46140_ = "doDaylightCycle";
    private final Map<String, BooleanValue> rules = new ConcurrentHashMap<>();

    public BooleanValue m_46170_(String rule) {
        return rules.computeIfAbsent(rule, name -> new BooleanValue());
    }

    public boolean m_46207_(String rule) {
        return m_46170_(rule).value;
    }

    public static class BooleanValue {
        /**
         * Every rule starts true; Minecraft's defaults vary, keepInventory being false.
         */
        public volatile boolean value = true;

        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
