/*
 * Tests run in @Order because the ones that push the season into summer must come after the ones
 * expecting spring; all of them share one server and Config.COMMON_CONFIG. The season is game time
 * divided by the season length system property, modulo 4, so a huge length keeps spring. integrate
 * picks which season mods the command reads, and tickIntoSummer moves the season on with a single
 * tick.
 */
package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.obdanix.hourclock24.TestServer.run;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import net.minecraft.server.MinecraftServer;

/** 季节：Ecliptic Seasons 与 Serene Seasons 的替身已加载；改变季节的测试排在最后。 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SeasonsTest {
    static MinecraftServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // Set before start so it applies from the first tick: any game time below 1000000000
        // divided by it gives 0, which is spring.
        System.setProperty("standin.seasonTicks", "1000000000");
        server = TestServer.start();
    }

    static void integrate(boolean ecliptic, boolean serene) {
        Config.COMMON_CONFIG.integrateWithSeasons.set(true);
        Config.COMMON_CONFIG.useEclipticSeasons.set(ecliptic);
        Config.COMMON_CONFIG.useSereneSeasons.set(serene);
    }

    /** 在服务器线程停住时让季节长度等于下一刻的刻数，走一刻：季节由春入夏。 */
    static void tickIntoSummer() {
        // Example: at game time 500 the length becomes 501; after the tick, game time is 501 and
        // 501 / 501 = 1, summer. The caller must hold the server's monitor so that no
        // server-thread tick runs in between.
        System.setProperty("standin.seasonTicks", String.valueOf(server.m_129783_().getGameTime() + 1));
        server.tick();
    }

    @Test
    @Order(1)
    void seasonsEnableTurnsOnBothLoadedModsAndDisableIsSaved() throws Exception {
        assertEquals(List.of("Season integration enabled.", "Ecliptic Seasons detected, its seasons are used.",
                "Serene Seasons detected, its seasons are used."), run("hourclock seasons enable"));
        String config = TestServer.configFile();
        assertTrue(config.contains("useEclipticSeasons = true") && config.contains("useSereneSeasons = true"), config);
        assertEquals(List.of("Season integration disabled."), run("hourclock seasons disable"));
        assertTrue(TestServer.configFile().contains("integrateWithSeasons = false"));
    }

    @Test
    @Order(2)
    void seasonsCycleEnableAndDisableAreSaved() throws Exception {
        assertEquals(List.of("Seasonal day-night cycle disabled."), run("hourclock seasons cycle disable"));
        assertTrue(TestServer.configFile().contains("seasonalDaylightCycle = false"));
        assertEquals(List.of("Seasonal day-night cycle enabled."), run("hourclock seasons cycle enable"));
        assertTrue(TestServer.configFile().contains("seasonalDaylightCycle = true"));
    }

    @Test
    @Order(3)
    void seasonsInfoReadsEclipticBeforeSereneAndPrintsLengthsAndStates() {
        integrate(true, true);
        // The log grows for the whole JVM, so only output past this length belongs to this
        // command.
        int logBefore = TestServer.log().length();
        assertEquals(List.of("Current season: 春季", "Day length: 12000 ticks", "Night length: 12000 ticks",
                "Season integration: 启用", "Ecliptic Seasons integration: 启用", "Serene Seasons integration: 启用"),
                run("hourclock seasons info"));
        String log = TestServer.log().substring(logBefore);
        assertTrue(log.contains("从Ecliptic Seasons获取到季节: SPRING"), log);
        // Ecliptic Seasons is read first, and once it gives a season, Serene Seasons is not
        // consulted at all.
        assertFalse(log.contains("Serene"), log);
    }

    @Test
    @Order(4)
    void withNeitherModInUseTheRealWorldDateGivesTheSeason() {
        integrate(false, false);
        LocalDate july = LocalDate.of(2026, 7, 15);
        // Mockito's static mock acts only on the thread that made it, and run executes the command
        // on the calling thread, so the mocked date reaches it; summer's day is expected to last
        // 14000 ticks.
        try (MockedStatic<LocalDate> clock = Mockito.mockStatic(LocalDate.class)) {
            clock.when(LocalDate::now).thenReturn(july);
            assertEquals(List.of("Current season: 夏季", "Day length: 14000 ticks"), run("hourclock seasons info").subList(0, 2));
        }
    }

    @Test
    @Order(5)
    void sereneSeasonIsReadFromSeasonHelperThenFromItsChangeEvent() {
        integrate(false, true);
        int logBefore = TestServer.log().length();
        assertEquals("Current season: 春季", run("hourclock seasons info").get(0));
        assertTrue(TestServer.log().substring(logBefore).contains("从Serene Seasons获取到季节: SPRING"));
        synchronized (server) {
            tickIntoSummer();
            assertTrue(TestServer.log().contains("SereneSeasons季节已更改为: SUMMER -> SUMMER"));
            assertTrue(TestServer.player().received.contains("chat: The season has changed to 夏季"));
            assertEquals("Current season: 夏季", run("hourclock seasons info").get(0));
            // Puts back the length set in startServer before the lock is released, so
            // server-thread ticks stop using the one-tick length.
            System.setProperty("standin.seasonTicks", "1000000000");
        }
    }

    @Test
    @Order(6)
    void seasonalCycleSyncsTheTimeAndAnnouncesASeasonChange() throws Exception {
        integrate(true, true);
        Config.COMMON_CONFIG.seasonalDaylightCycle.set(true);
        TestServer.dawnHoursBeforeNow(12);
        // Twelve hours after dawn, a spring day of 12000 ticks has just ended, which the seasonal
        // cycle maps to tick 12000; the window allows for the time until the next sync.
        TestServer.awaitDayTimeBetween(12000, 12020);
        List<String> received = TestServer.player().received;
        int receivedBefore;
        synchronized (server) {
            tickIntoSummer();
            // Counted after the tick, so the awaited notice has to come from a later pass on the
            // server thread, not from the tick run here.
            receivedBefore = received.size();
        }
        TestServer.await("the season change notice", () -> received.subList(receivedBefore, received.size()).contains("chat: The season has changed to 夏季"));
        assertTrue(TestServer.log().contains("季节变化为：SUMMER"));
        // 夏季白天 14000：黎明后 14 小时白天结束，到刻 12000
        TestServer.dawnHoursBeforeNow(14);
        TestServer.awaitDayTimeBetween(12000, 12020);
    }
}
