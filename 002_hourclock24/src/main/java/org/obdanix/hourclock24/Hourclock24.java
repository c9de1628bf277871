package org.obdanix.hourclock24;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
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

@Mod(Hourclock24.MODID)
public class Hourclock24 {
    public static final String MODID = "hourclock24";
    private static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    private int lastHour = -1;
    private int lastDay = -1;
    private static boolean isConfigLoaded = false;
    private static int dawnHour = 8; // Default dawn time

    public Hourclock24() {
        // Register the configuration spec
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);

        // Register the setup method for mod loading
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
    }

    @SubscribeEvent
    public void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Common setup method ran!");
        loadConfig();
        isConfigLoaded = true; // 配置文件加载完成
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("Setup method ran!");
        scheduledExecutorService.scheduleAtFixedRate(this::syncTime, 0, 1, TimeUnit.SECONDS);
    }

    private void loadConfig() {
        String dawnTimeConfig = Config.COMMON_CONFIG.dawnTime.get();
        dawnHour = Integer.parseInt(dawnTimeConfig.split(":")[0]);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Server is starting!");
        // 启用日夜变化
        MinecraftServer server = event.getServer();
        server.m_129900_().m_46170_(GameRules.f_46140_).m_46246_(true, server);
    }

    private void syncTime() {
        try {
            long realWorldTime = System.currentTimeMillis(); // 获取当前真实世界时间（毫秒）
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(realWorldTime);
            int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

            // Calculate sunrise and sunset times based on current day of the year
            int dawnHour = calculateDawnHour(currentDayOfYear);
            int duskHour = calculateDuskHour(currentDayOfYear);

            ServerLevel world = ServerLifecycleHooks.getCurrentServer().m_129880_(Level.f_46428_);
            long gameTime = calculateGameTime(dawnHour, duskHour, currentHour);

            world.m_8615_(gameTime);

            // Send title if the hour has changed
            if (currentHour != lastHour) {
                sendTitle(Component.m_237113_("Time: " + currentHour + ":00"), 10, 60, 10);
                lastHour = currentHour;
            }

            if (currentHour == dawnHour) {
                LOGGER.info("Dawn time reached");
            }
            if (currentHour == duskHour) {
                LOGGER.info("Dusk time reached");
            }

            LOGGER.info("Synced in-game time with real-world time");
        } catch (Exception e) {
            LOGGER.error("Error syncing in-game time", e);
        }
    }

    private int calculateDawnHour(int dayOfYear) {
        double dayFraction = (double) dayOfYear / 365.0;
        double dawnAngle = 90.0 - (86400.0 * dayFraction) / 360.0;
        return (int) (dawnAngle / 15.0); // Convert angle to hour fraction
    }

    private int calculateDuskHour(int dayOfYear) {
        double dayFraction = (double) dayOfYear / 365.0;
        double duskAngle = 270.0 - (86400.0 * dayFraction) / 360.0;
        return (int) (duskAngle / 15.0); // Convert angle to hour fraction
    }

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

    private int calculateDuskHour(int dayOfYear, int dayLength) {
        // Wrap the dusk hour around midnight
        int duskHour = dawnHour + dayLength;
        if (duskHour >= 24) duskHour -= 24;
        return duskHour;
    }

    private void sendTitle(Component message, int fadeInTime, int showTime, int fadeOutTime) {
        PlayerList playerList = ServerLifecycleHooks.getCurrentServer().m_6846_();
        for (ServerPlayer player : playerList.m_11314_()) {
            ClientboundSetTitleTextPacket titlePacket = new ClientboundSetTitleTextPacket(message);
            player.f_8906_.m_9829_(titlePacket);
        }
    }
}
