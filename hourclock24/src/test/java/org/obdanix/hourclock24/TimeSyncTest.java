/*
 * Shares one server across all tests, and each test first sets its sync mode, timezone and dawn
 * time through configure. Most tests then wait for the server thread's own sync passes to bring
 * the overworld day time into a window. The New Year and day-skip tests instead hold the server's
 * monitor and call tick themselves, so no server-thread tick interferes and a static clock mock
 * reaches the mod.
 */
package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.obdanix.hourclock24.TestServer.run;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

/** 真实时间同步（每秒一次）、时区、New Year 与跳过一天。 */
class TimeSyncTest {
    static MinecraftServer server;
    static ServerLevel overworld;

    @BeforeAll
    static void startServer() throws Exception {
        server = TestServer.start();
        overworld = server.m_129783_();
    }

    /** 设置同步模式与时区，黎明时间为本机当前时间减去 hoursBeforeNow 小时。 */
    static void configure(boolean realWorld, boolean vanilla, boolean autoTimezone, double offset, int hoursBeforeNow) {
        Config.COMMON_CONFIG.useRealWorldTimeSync.set(realWorld);
        Config.COMMON_CONFIG.changeVanillaDayNightCycle.set(vanilla);
        Config.COMMON_CONFIG.autoDetectTimezone.set(autoTimezone);
        Config.COMMON_CONFIG.timezoneOffset.set(offset);
        TestServer.dawnHoursBeforeNow(hoursBeforeNow);
    }

    @Test
    void monthModeFollowsLocalTimeFromDawnAndTitlesTheHourAndDay() throws Exception {
        configure(false, false, true, 0.0, 0);
        synchronized (server) {
            // 95990 ticks is ten ticks before the fourth day ends; while the lock is held for 1.5
            // s no sync may change it, which shows the server thread is held.
            overworld.m_8615_(3 * 24000 + 23990);
            Thread.sleep(1500);
            assertEquals(3 * 24000 + 23990, overworld.m_46468_(), "day time set off the server thread");
        }
        // 黎明：新的一天，已过的天数保留并推进
        TestServer.awaitDayTimeBetween(4 * 24000, 4 * 24000 + 20);
        LocalDateTime now = LocalDateTime.now();
        List<String> received = TestServer.player().received;
        // Dawn is the current minute, so the sync lands on the new day's start, and the titles
        // report the current hour and day of the year.
        assertTrue(received.contains(String.format("title: Time: %02d:00", now.getHour())), received.toString());
        assertTrue(received.contains("title: A new day begins: day " + now.getDayOfYear() + " of the year"), received.toString());
    }

    @Test
    void realWorldModeSetsTheConvertedTimeAndConflictLeavesItAlone() throws Exception {
        configure(true, false, true, 0.0, 6);
        // Six hours after dawn gives tick 6000; the 40-tick window covers the time between syncs.
        TestServer.awaitDayTimeBetween(6000, 6040);

        Config.COMMON_CONFIG.changeVanillaDayNightCycle.set(true);
        overworld.m_8615_(7);
        String conflict = "配置冲突";
        // split with limit -1 yields one piece more than there are occurrences, so two more
        // conflict errors raise the count by two; meanwhile the day time set to 7 must stay as it
        // is.
        int before = TestServer.log().split(conflict, -1).length;
        TestServer.await("two conflict errors", () -> TestServer.log().split(conflict, -1).length >= before + 2);
        assertEquals(7, overworld.m_46468_());
    }

    @Test
    void manualTimezoneOffsetShiftsLocalTime() throws Exception {
        TimeZone system = TimeZone.getDefault();
        try {
            // The system zone is set eight hours ahead of UTC but is ignored because auto
            // detection is off; dawn is the current UTC time, so a 6.0-hour offset puts local time
            // six hours after dawn, at tick 6000.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            // Held so that no sync runs between configure, which sets dawn from the system clock,
            // and the UTC dawn that replaces it.
            synchronized (server) {
                configure(true, false, false, 6.0, 0);
                Config.COMMON_CONFIG.dawnTime.set(LocalTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HH:mm")));
            }
            TestServer.awaitDayTimeBetween(6000, 6040);
        } finally {
            TimeZone.setDefault(system);
        }
        assertTrue(run("hourclock time info").contains("手动时区偏移: 6.0 小时"));
    }

    @Test
    void timeSyncSetsAndReportsTheTimeOnlyWithRealTimeSyncOn() throws Exception {
        configure(false, false, true, 0.0, 6);
        assertEquals(List.of("真实时间同步未开启！请先启用真实时间同步功能。"), run("hourclock time sync"));
        Config.COMMON_CONFIG.useRealWorldTimeSync.set(true);
        synchronized (server) {
            // Day time 1 shows that the forced sync, not an earlier pass, set the 6000-tick time.
            overworld.m_8615_(1);
            List<String> answer = run("hourclock time sync");
            assertTrue(answer.get(0).matches("已强制同步时间！游戏时间设置为: 12:0\\d"), answer.toString());
            assertTrue(overworld.m_46468_() >= 6000 && overworld.m_46468_() <= 6040, "day time " + overworld.m_46468_());
        }
    }

    @Test
    void timeOffsetIsSavedAndTurnsAutoDetectOff() throws Exception {
        Config.COMMON_CONFIG.autoDetectTimezone.set(true);
        assertEquals("时区偏移已设置为 1.5 小时，自动时区检测已关闭", run("hourclock time offset 1.5").get(0));
        String config = TestServer.configFile();
        assertTrue(config.contains("timezoneOffset = 1.5") && config.contains("autoDetectTimezone = false"), config);
        assertEquals(List.of("无效的偏移值！请输入数字，例如：1.5 或 -2.0"), run("hourclock time offset abc"));
    }

    @Test
    void newYearIsCelebratedOnceAtMidnightOfTheFirstOfJanuary() {
        LocalDateTime midnight = LocalDateTime.of(2027, 1, 1, 0, 0, 5);
        List<String> received = TestServer.player().received;
        int logBefore = TestServer.log().length();
        int receivedBefore = received.size();
        synchronized (server) {
            // The mock covers only this thread, so the two ticks run here see the New Year instant
            // and the server thread does not; only one celebration is expected across both ticks.
            try (MockedStatic<LocalDateTime> clock = Mockito.mockStatic(LocalDateTime.class)) {
                clock.when(LocalDateTime::now).thenReturn(midnight);
                server.tick();
                server.tick();
            }
        }
        List<String> celebration = received.subList(receivedBefore, received.size()).stream()
                .filter(line -> line.contains("New Year")).toList();
        assertEquals(List.of("title: Happy New Year!", "chat: Happy New Year to everyone on the server!"), celebration);
        String log = TestServer.log().substring(logBefore);
        // Counted as split pieces minus one: each of the two particle kinds is expected exactly
        // 100 times.
        assertEquals(100, log.split("sendParticles f_123748_", -1).length - 1);
        assertEquals(100, log.split("sendParticles f_123815_", -1).length - 1);
    }

    @Test
    void dayTimeAtAMultipleOf24000MovesOnADayAtTheEndOfATick() {
        Config.COMMON_CONFIG.changeVanillaDayNightCycle.set(true);
        synchronized (server) {
            server.m_129900_().m_46170_(GameRules.f_46140_).value = true;
            // From 23999, one tick reaches 24000, a multiple of 24000, which is expected to jump a
            // whole day to 48000; from 24001 the tick only adds one.
            overworld.m_8615_(23999);
            server.tick();
            assertEquals(48000, overworld.m_46468_());
            overworld.m_8615_(24001);
            server.tick();
            assertEquals(24002, overworld.m_46468_());
            // 昼夜循环停止时时间不走，不再跳过
            server.m_129900_().m_46170_(GameRules.f_46140_).value = false;
            overworld.m_8615_(24000);
            server.tick();
            assertEquals(24000, overworld.m_46468_());
        }
    }
}
