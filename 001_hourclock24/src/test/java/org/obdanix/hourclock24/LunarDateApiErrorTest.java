package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;

/** 日期 API 答错误码时：记录其 msg，没有标题，服务器照常启动。 */
class LunarDateApiErrorTest {

    @Test
    void emptyApiKeyIsLoggedAndNoTitleComes() throws Exception {
        MinecraftServer server = TestServer.start("apiKey = \"\"");
        assertTrue(TestServer.log().contains("Failed to get lunar date: "), TestServer.log());
        assertTrue(TestServer.player().received.stream().noneMatch(line -> line.startsWith("title: Today is")));
        assertEquals(1, server.runCommand("hourclock dawnTime 06:00", server.console));
    }
}
