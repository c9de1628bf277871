/*
 * Starts a server whose date API answers a chosen holiday date, then checks the start-up effects:
 * the date and holiday titles sent to the player, one firework in the overworld, and the daylight
 * cycle switched off.
 */
package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;

/** 服务器启动：停止昼夜循环，查询日期 API，标题提示公历、农历日期与节日，节日放烟花。 */
class LunarDateTest {

    @Test
    void nationalDayGetsBothTitlesAndAFirework() throws Exception {
        MinecraftServer server = TestServer.start(LocalDate.of(2026, 10, 1));
        List<String> received = TestServer.player().received;
        assertTrue(received.contains("title: Today is 10月1 (lunar 八月廿一)"), received.toString());
        assertTrue(received.contains("title: Happy holiday: 国庆节"), received.toString());
        List<Object> entities = server.m_129783_().entities;
        // Exactly one entity is expected, so the holiday spawns a single rocket, whose item and
        // NBT are compared through its string form.
        assertEquals(1, entities.size());
        assertTrue(entities.get(0) instanceof FireworkRocketEntity);
        assertTrue(entities.get(0).toString().contains(Items.f_42688_ + "{Fireworks={Flight=1, Explosions=[{Type=1, Colors=[16711680]}]}}"), entities.toString());
        assertFalse(server.m_129900_().m_46170_(GameRules.f_46140_).value);
    }
}
