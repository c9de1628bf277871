/*
 * start creates a fresh run directory, starts the date API on a free local port, writes a config
 * holding only its address and the given lines, copies System.err into LOG, and then starts the
 * server. runDir and server stay set for every helper afterwards, so start must be called first.
 */
package org.obdanix.hourclock24;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.dateapi.DateApi;
import standin.server.StandInServer;

/**
 * 测试用：在自己的运行目录中启动替身服务器（每个测试类一个 JVM），记录日志输出，有界等待。
 */
final class TestServer {
    /**
     * Kept for the whole JVM and never cleared, so callers compare substrings past a saved length;
     * it is guarded by its own monitor because writers on other threads share it.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    static Path runDir;
    static MinecraftServer server;

    static MinecraftServer start(String... configLines) throws Exception {
        return start(null, configLines);
    }

    /**
     * 先在本机启动日期 API 的替身（apiDate 为 null 时答今天），config/hourclock24-common.toml 中只写 apiUrl 和给出的配置行，
     * 其余由服务器补全。
     */
    static MinecraftServer start(LocalDate apiDate, String... configLines) throws Exception {
        runDir = Files.createTempDirectory("hourclock24-run");
        int port = DateApi.start(0, apiDate).getAddress().getPort();
        Files.createDirectories(runDir.resolve("config"));
        // For start(null, "a = 1") the file reads [common], then the apiUrl line, then a = 1, each
        // ending in a newline.
        Files.writeString(runDir.resolve("config/hourclock24-common.toml"), "[common]\napiUrl = \"http://127.0.0.1:" + port
                + "/api/time/getday.php\"\n" + String.join("\n", configLines) + "\n");
        PrintStream err = System.err;
        // Each byte goes both to the previous stream and to LOG; the UTF-8 encoding with autoflush
        // lets log() decode the Chinese messages.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
        server = StandInServer.start(runDir);
        return server;
    }

    static String log() {
        synchronized (LOG) {
            return LOG.toString(StandardCharsets.UTF_8);
        }
    }

    static String configFile() throws IOException {
        return Files.readString(runDir.resolve("config/hourclock24-common.toml"));
    }

    static ServerPlayer player() {
        return server.m_6846_().m_11314_().get(0);
    }

    /** 以控制台身份执行一行命令，返回控制台因此收到的文字。 */
    static List<String> run(String line) {
        // Holding the server's monitor keeps the server thread from ticking during the command;
        // the new messages are copied because the console's list keeps growing.
        synchronized (server) {
            int before = server.console.messages.size();
            server.runCommand(line, server.console);
            return new ArrayList<>(server.console.messages.subList(before, server.console.messages.size()));
        }
    }

    /** 黎明时间设为本机当前时间减去 hours 小时，并把主世界时间拨到 1，以便看出下一次同步。 */
    static void dawnHoursBeforeNow(int hours) {
        // Example: at 15:40 with hours 6 this writes 09:40; LocalTime wraps around midnight, so at
        // 03:00 it writes 21:00.
        Config.COMMON_CONFIG.dawnTime.set(LocalTime.now().minusHours(hours).format(DateTimeFormatter.ofPattern("HH:mm")));
        server.m_129783_().m_8615_(1);
    }

    static void awaitDayTimeBetween(long from, long to) throws InterruptedException {
        await("day time in [" + from + ", " + to + "]", () -> server.m_129783_().m_46468_() >= from && server.m_129783_().m_46468_() <= to);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first sleep, so one that is already true returns at
        // once; otherwise it is polled every 50 ms until fail throws.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
