/*
 * Checks the mod against one server started with the default configuration, which every test
 * shares along with Config.COMMON_CONFIG, so each test first sets the values its expected branch
 * needs. Commands run as the console through TestServer.run. Blocks that need the world unchanged
 * between a command and its check hold the server's monitor, which keeps the server thread from
 * ticking meanwhile.
 */
package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.obdanix.hourclock24.TestServer.run;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/** 模组加载与 /hourclock 命令，默认配置。 */
class Hourclock24Test {
    static MinecraftServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = TestServer.start();
    }

    static boolean daylightCycle() {
        return server.m_129900_().m_46170_(GameRules.f_46140_).value;
    }

    @Test
    void modLoadsWritesItsConfigAndRunsItsSetup() throws Exception {
        // TestServer writes only the apiUrl line, so these comments and default values show that
        // the mod filled in the rest of the file.
        String config = TestServer.configFile();
        assertTrue(config.contains("#启用游戏中的24小时模式") && config.contains("enable24HourMode = true"), config);
        assertTrue(config.contains("dawnTime = \"06:00\"") && config.contains("autoDetectTimezone = true"), config);
        String log = TestServer.log();
        assertTrue(log.contains("Setup method ran!") && log.contains("Common setup method ran!"), log);
        assertTrue(log.contains("Server is starting!"), log);
    }

    @Test
    void hourclockTrueAndFalseTakeTheFourBranchesAndSaveTheMode() throws Exception {
        // The reply to each call depends on the mode and cycle that the previous call left, so the
        // sequence must start from a known mode.
        Config.COMMON_CONFIG.enable24HourMode.set(true);
        synchronized (server) {
            assertEquals(List.of("24-hour mode enabled, day-night cycle started."), run("hourclock false"));
            assertTrue(daylightCycle());
            // A leading slash is expected to be handled like the bare command.
            assertEquals(List.of("Day-night cycle disabled, permanent nighttime."), run("/hourclock false"));
            assertEquals(18000, server.m_129783_().m_46468_());
            assertEquals(List.of("Day-night cycle disabled, permanent daytime."), run("hourclock true"));
            assertEquals(0, server.m_129783_().m_46468_());
            assertEquals(List.of("24-hour mode enabled, day-night cycle stopped."), run("hourclock true"));
            assertFalse(daylightCycle());
        }
        assertTrue(TestServer.configFile().contains("enable24HourMode = true"));
    }

    @Test
    void dawnTimeIsSavedAndBadTimesAreRefused() throws Exception {
        assertEquals(List.of("Dawn time set to 07:30"), run("hourclock dawnTime 07:30"));
        assertTrue(TestServer.configFile().contains("dawnTime = \"07:30\""));
        assertEquals(List.of("Error parsing time. Please use HH:mm format"), run("hourclock dawnTime 25:00"));
        // The dispatcher strips the quotes, so the command sees abc and refuses it; the saved
        // 07:30 must survive both failures.
        assertEquals(List.of("Error parsing time. Please use HH:mm format"), run("hourclock dawnTime \"abc\""));
        assertEquals("07:30", Config.COMMON_CONFIG.dawnTime.get());
    }

    @Test
    void timeInfoPrintsLocalTimeZoneGameAndDawnTime() {
        Config.COMMON_CONFIG.autoDetectTimezone.set(true);
        List<String> lines;
        synchronized (server) {
            // Sets 54000 ticks, which is 6000 into the third day, and the report must show that as
            // 12:00 while still printing the whole tick count.
            server.m_129783_().m_8615_(2 * 24000 + 6000);
            lines = run("hourclock time info");
        }
        assertEquals("=== 时间同步调试信息 ===", lines.get(0));
        assertTrue(lines.get(1).matches("本地时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\(系统时区: .*"), lines.get(1));
        assertEquals("游戏时间: 12:00 (刻数: 54000)", lines.get(2));
        // The dawn time may still be 07:30 from another test, so only the label is checked.
        assertTrue(lines.get(3).startsWith("黎明时间设置: "));
        assertEquals(List.of("自动时区检测: 开启", "真实时间同步: 关闭"), lines.subList(4, 6));
    }

    @Test
    void sourcesBelowLevelTwoAreRefused() {
        // The test expects level 1 to fail the command's requirement, so the dispatcher finds no
        // hourclock node, reports an unknown command and gives 0; level 2 runs the command and
        // gives 1.
        CommandSourceStack player = new CommandSourceStack(server, 1);
        assertEquals(0, server.runCommand("hourclock dawnTime 08:00", player));
        assertTrue(player.messages.get(0).startsWith("Unknown or incomplete command"), player.messages.toString());
        assertEquals(1, server.runCommand("hourclock dawnTime 08:00", new CommandSourceStack(server, 2)));
    }
}
