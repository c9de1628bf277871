/*
 * Keeps a server level's time of day tied to the host's real clock and greets players with titles.
 * The constructor registers the config spec and the listeners. At common setup, one listener
 * parses the dawn hour, and another starts a single-threaded scheduler that hands syncTime to the
 * server thread once a second through server.execute. syncTime sets the time in one of three ways:
 * from the fixed dawnTime, from season durations, or from month-based durations. It then sends
 * hour and new-day titles. At server start, a blocking HTTP query fetches today's solar and lunar
 * date and any holidays, shows them as titles, and launches a firework when there is a holiday.
 */
package org.obdanix.hourclock24;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.obdanix.hourclock24.events.WorldTimeHandler;
import org.obdanix.hourclock24.seasons.SeasonHandler;
import org.obdanix.hourclock24.seasons.SereneSeasonEventHandler;
import org.obdanix.hourclock24.utils.TimeUtils;

@Mod(Hourclock24.MODID)
public class Hourclock24 {
    public static final String MODID = "hourclock24";
    private static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * The last real hour and day of year that were announced. The starting value of -1 is never
     * returned by getHour (0–23) or getDayOfYear (1–366), so the first sync announces both.
     */
    private int lastHour = -1;
    private int lastDay = -1;
    private static boolean isConfigLoaded = false;
    /**
     * The hour part of dawnTime, as parsed by loadConfig. calculateDuskHour(int,int) reads this
     * field, while the syncTime branches parse their own local copies.
     */
    private static int dawnHour = 8; // Default dawn time

    /**
     * Listeners are attached here as method references: setup and onCommonSetup on the mod bus,
     * and onServerStarting on the Forge bus. Failures in SereneSeasonEventHandler.init are logged
     * rather than thrown, so the constructor still completes.
     */
    public Hourclock24() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonSetup);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarting);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
        MinecraftForge.EVENT_BUS.register(new WorldTimeHandler());
            try {
                SereneSeasonEventHandler.init();
            } catch (Exception e) {
                LOGGER.error("初始化SereneSeasons事件处理器失败", e);
            }
    }

    /**
     * Both this method and setup listen for FMLCommonSetupEvent. Their order does not matter,
     * because syncTime parses dawnTime itself instead of reading dawnHour.
     */
    @SubscribeEvent
    public void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Common setup method ran!");
        loadConfig();
        isConfigLoaded = true; // 配置文件加载完成
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("Setup method ran!");
        // 服务器启动后每秒执行一次时间同步，交给服务器线程执行，避免与游戏线程竞争
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Runs on the scheduler thread. getCurrentServer returns null while no server is
            // running, so ticks in that window do nothing.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // execute queues syncTime on the server thread. As a result, the world time and
                // the lastHour and lastDay fields are changed only from that thread.
                server.execute(this::syncTime);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void loadConfig() {
        String dawnTimeConfig = Config.COMMON_CONFIG.dawnTime.get();
        // Keeps only the hour: "06:30" gives 6, and the minutes are dropped.
        dawnHour = Integer.parseInt(dawnTimeConfig.split(":")[0]);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Server is starting!");
        // Runs synchronously, so server start waits for the HTTP query and its timeouts. The query
        // catches its own exceptions, so the game-rule step below still runs.
        checkLunarDateAndCelebrate();

        // 设置游戏规则doDaylightCycle为false的逻辑
        ServerLevel world = event.getServer().m_129783_();
        // The game rule is set on every server start, so a manual change to it does not survive a
        // restart.
        world.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, world.m_7654_());
    }

    /**
     * 查询当天的公历和农历日期并以标题提示，节假日时放烟花
     */
    private void checkLunarDateAndCelebrate() {
        String apiUrl = Config.COMMON_CONFIG.apiUrl.get();
        String apiId = Config.COMMON_CONFIG.apiId.get();
        String apiKey = Config.COMMON_CONFIG.apiKey.get();

        try {
            // The id and key are concatenated into the query string as they are. Characters such
            // as & or spaces in them therefore change the request.
            URL url = new URL(apiUrl + "?id=" + apiId + "&key=" + apiKey);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connect and read are each limited to 5000 ms. A slow or unreachable host throws, and
            // the outer catch logs the error.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Reads the body with the platform default charset and joins the lines without
                // separators. This is enough for Gson, which ignores whitespace between tokens.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // A body that is not a JSON object makes fromJson throw. A missing field makes get
                // return null, so the chained getAs call throws. Both cases end in the catch
                // below.
                JsonObject jsonObject = new Gson().fromJson(response.toString(), JsonObject.class);
                // A body code of 200 is treated as success, and the date fields are read. Any
                // other value logs the body's msg field instead.
                if (jsonObject.get("code").getAsInt() == 200) {
                    String lunarDate = jsonObject.get("nyue").getAsString() + "月" + jsonObject.get("nri").getAsString();
                    String solarDate = jsonObject.get("yyue").getAsString() + "月" + jsonObject.get("yri").getAsString();
                    String holidays = jsonObject.get("jieri").getAsString();

                    sendTitle(Component.m_237110_("message.hourclock24.todayIs", solarDate, lunarDate), 10, 60, 10);
                    // An empty jieri string means no holiday, so neither the second title nor the
                    // firework is produced.
                    if (!holidays.isEmpty()) {
                        sendTitle(Component.m_237110_("message.hourclock24.holiday", holidays), 10, 60, 10);
                        spawnRandomFireworks();
                    }
                } else {
                    LOGGER.error("Failed to get lunar date: " + jsonObject.get("msg").getAsString());
                }
            } else {
                LOGGER.error("Failed to get lunar date, HTTP response code: " + responseCode);
            }
        } catch (Exception e) {
            LOGGER.error("Error getting lunar date", e);
        }
    }

    /**
     * 在世界原点附近的随机位置放烟花
     */
    private void spawnRandomFireworks() {
        // Launches one rocket per call. The position is x and z in [-50, 50) and y in [0, 100):
        // random draws of 0.25, 0.9 and 0.5 give (-25, 90, 0).
        Level level = ServerLifecycleHooks.getCurrentServer().m_129783_();
        Random random = new Random();

        // 随机生成烟花位置
        double x = random.nextDouble() * 100 - 50;
        double y = random.nextDouble() * 100;
        double z = random.nextDouble() * 100 - 50;

        // 创建烟花物品
        ItemStack fireworkItem = new ItemStack(Items.f_42688_);
        // The item tag nests a Fireworks compound that holds Flight 1 and an Explosions list. That
        // list has one explosion of Type 1 with the single colour 0xFF0000.
        CompoundTag fireworkTag = new CompoundTag();
        CompoundTag fireworks = new CompoundTag();
        fireworks.m_128405_("Flight", 1);
        ListTag explosionsTag = new ListTag();
        CompoundTag explosion = new CompoundTag();
        explosion.m_128344_("Type", (byte) 1);
        explosion.m_128385_("Colors", new int[]{0xFF0000}); // 红色烟花
        explosionsTag.add(explosion);
        fireworks.m_128365_("Explosions", explosionsTag);
        fireworkTag.m_128365_("Fireworks", fireworks);
        fireworkItem.m_41751_(fireworkTag);

        // 生成烟花实体
        FireworkRocketEntity firework = new FireworkRocketEntity(level, x, y, z, fireworkItem);
        level.m_7967_(firework);
    }

    /**
     * One try block covers the whole sync. A bad dawnTime or a failing season lookup skips only
     * this second, and the error is logged.
     */
    private void syncTime() {
        try {
            // get() on config values fails before Forge loads the spec, so each second is skipped
            // until then.
            if (!Config.COMMON_SPEC.isLoaded()) {
                LOGGER.warn("配置尚未加载，跳过时间同步。");
                return;
            }

            // 检查配置冲突
            if (Config.COMMON_CONFIG.useRealWorldTimeSync.get() &&
                    Config.COMMON_CONFIG.changeVanillaDayNightCycle.get()) {
                // Returning here also stops the hour and new-day titles until one of the two
                // options is turned off.
                LOGGER.error("配置冲突：'使用真实世界时间同步'和'更改原版昼夜循环'都已启用。请只启用其中一个。");
                return;
            }

            LocalDateTime localTime = TimeUtils.getCurrentLocalTime();
            int currentHour = localTime.getHour();
            int currentDay = localTime.getDayOfYear();

            ServerLevel world = ServerLifecycleHooks.getCurrentServer().m_129783_();

            // 检查季节变化
            if (Config.COMMON_CONFIG.integrateWithSeasons.get()) {
                // Runs before the time is set, whichever branch follows.
                SeasonHandler.checkSeasonChange(world);
            }

            if (Config.COMMON_CONFIG.useRealWorldTimeSync.get()) {
                // 优先使用 dawnTime 的设定来同步世界时间
                String dawnTimeString = Config.COMMON_CONFIG.dawnTime.get();
                // This mode passes only the dawnTime string to the conversion, not localTime.
                long inGameTime = TimeUtils.convertToMinecraftTime(dawnTimeString);
                TimeUtils.setTimeOfDay(world, inGameTime);
            } else if (Config.COMMON_CONFIG.seasonalDaylightCycle.get() && Config.COMMON_CONFIG.integrateWithSeasons.get()) {
                SeasonHandler.Season currentSeason = SeasonHandler.detectCurrentSeason(world);
                // The season's durations arrive as a two-element array: index 0 holds the day
                // ticks and index 1 the night ticks.
                int[] seasonDurations = SeasonHandler.getSeasonDurations(currentSeason);
                int dayDuration = seasonDurations[0];
                int nightDuration = seasonDurations[1];

                // 直接根据现实时间计算并设置世界时间
                String dawnTimeString = Config.COMMON_CONFIG.dawnTime.get();
                String[] timeParts = dawnTimeString.split(":");
                int dawnHour = Integer.parseInt(timeParts[0]);
                int dawnMinute = Integer.parseInt(timeParts[1]);

                int totalMinutes = currentHour * 60 + localTime.getMinute();
                int dawnMinutes = dawnHour * 60 + dawnMinute;
                int minutesSinceDawn = totalMinutes - dawnMinutes;
                // Wraps the offset into one day. At 05:30 with dawn at 06:00, 330 - 360 = -30,
                // which becomes 1410.
                if (minutesSinceDawn < 0) {
                    minutesSinceDawn += 1440;
                }
                int totalSeasonDuration = dayDuration + nightDuration;
                long inGameTime = TimeUtils.dayNightTicks(minutesSinceDawn, dayDuration, totalSeasonDuration);
                // The modulo keeps the result inside one cycle of the season's day plus night
                // ticks.
                inGameTime %= totalSeasonDuration;

                TimeUtils.setTimeOfDay(world, inGameTime);
            } else {
                int currentMonth = localTime.getMonthValue();
                int dayDuration;
                int nightDuration;

                // Month buckets: months 3–6 give 11500 day and 12500 night ticks, 7–9 give 13000
                // and 11000, and 10–12 plus 1–2 give 9000 and 15000. Each pair sums to 24000.
                if (currentMonth < 10 && currentMonth > 2) {
                    if (currentMonth >= 7 && currentMonth <= 9) {
                        dayDuration = 13000; // 夏季长日
                        nightDuration = 11000; // 夏季短夜
                    } else {
                        dayDuration = 11500; // 3至6月白天
                        nightDuration = 12500; // 3至6月夜晚
                    }
                } else {
                    dayDuration = 9000; // 冬季短日
                    nightDuration = 15000; // 冬季长夜
                }

                // 直接根据现实时间计算并设置世界时间
                String dawnTimeString = Config.COMMON_CONFIG.dawnTime.get();
                String[] timeParts = dawnTimeString.split(":");
                int dawnHour = Integer.parseInt(timeParts[0]);
                int dawnMinute = Integer.parseInt(timeParts[1]);

                int totalMinutes = currentHour * 60 + localTime.getMinute();
                int dawnMinutes = dawnHour * 60 + dawnMinute;
                int minutesSinceDawn = totalMinutes - dawnMinutes;
                if (minutesSinceDawn < 0) {
                    minutesSinceDawn += 1440;
                }
                int totalMonthDuration = dayDuration + nightDuration;
                long inGameTime = TimeUtils.dayNightTicks(minutesSinceDawn, dayDuration, totalMonthDuration);
                // The total here is always 24000. In May, for example, the result of
                // dayNightTicks(m, 11500, 24000) is reduced modulo 24000.
                inGameTime %= totalMonthDuration;

                TimeUtils.setTimeOfDay(world, inGameTime);
            }

            // 检查是否需要通知小时变化
            if (currentHour != lastHour) {
                // Announces the hour with the minutes fixed at 00. At 14:37, the first sync in
                // hour 14 sends 14:00.
                sendTitle(Component.m_237110_("message.hourclock24.time", String.format("%02d:00", currentHour)), 10, 60, 10);
                lastHour = currentHour;
            }

            // 检查是否是新的一天
            if (currentDay != lastDay) {
                // Sends the day of year, so 1 February sends 32. A rollover from 365 or 366 to 1
                // also counts as a new day.
                sendTitle(Component.m_237110_("message.hourclock24.newDay", currentDay), 10, 60, 10);
                lastDay = currentDay;
            }

            // 调试日志（仅在启用调试级别时输出，约每10秒一次）
            if (LOGGER.isDebugEnabled() && System.currentTimeMillis() % 10000 < 1000) {
                LOGGER.debug("时间同步详情: {}", TimeUtils.getFormattedTimeInfo());
            }
        } catch (Exception e) {
            LOGGER.error("同步游戏内时间时出错", e);
        }
    }

    /**
     * Derives an hour from the fraction of the year. Day 73 gives 0.2; then 86400 × 0.2 / 360 =
     * 48, and 90 - 48 = 42. Finally 42 / 15 = 2.8, which truncates to 2.
     */
    private int calculateDawnHour(int dayOfYear) {
        double dayFraction = dayOfYear / 365.0;
        double dawnAngle = 90.0 - (86400.0 * dayFraction) / 360.0;
        return (int) (dawnAngle / 15.0); // Convert angle to hour fraction
    }

    /**
     * Uses the same fraction but starts from 270. Day 73 gives 222 / 15 = 14.8, which truncates to
     * 14.
     */
    private int calculateDuskHour(int dayOfYear) {
        double dayFraction = dayOfYear / 365.0;
        double duskAngle = 270.0 - (86400.0 * dayFraction) / 360.0;
        return (int) (duskAngle / 15.0); // Convert angle to hour fraction
    }

    /**
     * Each period uses its own formula in int arithmetic, and the result is widened to long. With
     * dawn 6 and dusk 18, hour 9 is daytime and gives 3 × 1000 × 60 × 20 = 3,600,000. Hour 2 falls
     * before dawn and gives (24 - 18 + 6 + 2) × 1000 × 1000 × 20 = 280,000,000.
     */
    private long calculateGameTime(int dawnHour, int duskHour, int currentHour) {
        long gameTime;
        if (currentHour >= dawnHour && currentHour < duskHour) {
            // Daytime period
            gameTime = (currentHour - dawnHour) * 1000 * 60 * 20;
        } else if (currentHour < dawnHour) {
            // Nighttime period after midnight until dawn
            gameTime = (24 - duskHour + dawnHour + currentHour) * 1000 * 1000 * 20;
        } else {
            // Nighttime period after dusk until midnight
            gameTime = (24 - dawnHour + currentHour) * 1000 * 1000 * 20;
        }
        return gameTime;
    }

    /**
     * Adds dayLength to the static dawnHour from loadConfig and wraps once past midnight. Dawn 20
     * with a 6-hour day gives 26, which is returned as 2.
     */
    private int calculateDuskHour(int dayOfYear, int dayLength) {
        // Wrap the dusk hour around midnight
        int duskHour = dawnHour + dayLength;
        if (duskHour >= 24) duskHour -= 24;
        return duskHour;
    }

    private void sendTitle(Component message, int fadeInTime, int showTime, int fadeOutTime) {
        PlayerList playerList = ServerLifecycleHooks.getCurrentServer().m_6846_();
        // Sends one title packet to each ServerPlayer from m_11314_. With an empty list, nothing
        // is sent.
        for (ServerPlayer player : playerList.m_11314_()) {
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(message));
        }
    }
}
