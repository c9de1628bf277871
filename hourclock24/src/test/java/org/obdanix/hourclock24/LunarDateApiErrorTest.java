/*
 * Checks that an error answer from the date API only leads to a logged message: no title is sent
 * and the server still runs commands. Also checks that an API which never answers is given up on
 * within a bounded time.
 */
package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

/** 日期 API 答错误码时：记录其 msg，没有标题，服务器照常启动；API 不作答时也不会一直等下去。 */
class LunarDateApiErrorTest {

    @Test
    void apiErrorsAreLoggedAndNoTitleComes() throws Exception {
        MinecraftServer server = TestServer.start("apiKey = \"\"");
        assertTrue(TestServer.log().contains("Failed to get lunar date: "), TestServer.log());
        assertTrue(TestServer.player().received.stream().noneMatch(line -> line.startsWith("title: Today is")));
        assertEquals(1, server.runCommand("hourclock dawnTime 06:00", server.console));

        // The socket is bound but never accepts or answers, so the request can only end by timing
        // out; the server start event is posted again on this thread to repeat the lookup, bounded
        // at 30 s.
        try (ServerSocket silent = new ServerSocket(0)) {
            Config.COMMON_CONFIG.apiUrl.set("http://127.0.0.1:" + silent.getLocalPort() + "/api/time/getday.php");
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server)));
        }
        assertTrue(TestServer.log().contains("java.net.SocketTimeoutException"), TestServer.log());
    }
}
