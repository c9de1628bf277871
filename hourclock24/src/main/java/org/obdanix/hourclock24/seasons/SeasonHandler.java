/*
 * Picks one of four seasons, either from a season mod through SeasonIntegration or from the
 * real-world month, and maps each season to a day/night length pair. checkSeasonChange is the
 * stateful entry point: it calls detectCurrentSeason and keeps the result in two static fields.
 * When the season changes, it logs the new season and, if showSeasonChanges is set, sends every
 * online player a chat line and a title. Because the state is static, every level passed in
 * updates the same season tracking.
 */
package org.obdanix.hourclock24.seasons;

import java.time.LocalDate;
import java.time.Month;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.obdanix.hourclock24.Config;

/**
 * 季节处理器 - 处理季节变化，应用季节性时长
 */
public class SeasonHandler {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("hourclock24_Seasons");
    
    // 季节枚举
    public enum Season {
        SPRING, SUMMER, AUTUMN, WINTER
    }
    
    // 季节时长配置 [白天, 夜晚]
    private static final Map<Season, int[]> SEASON_DURATIONS = new HashMap<>();
    
    // 当前季节与上次检测到的季节
    private static Season currentSeason = null;
    /**
     * Both fields start null, and a null currentSeason means no detection has run yet; after every
     * update the two hold the same value.
     */
    private static Season lastDetectedSeason = null;
    
    static {
        // Each pair sums to 24000: for example summer is 14000+10000 and winter is 9000+15000.
        SEASON_DURATIONS.put(Season.SPRING, new int[] {12000, 12000});
        SEASON_DURATIONS.put(Season.SUMMER, new int[] {14000, 10000});
        SEASON_DURATIONS.put(Season.AUTUMN, new int[] {11000, 13000});
        SEASON_DURATIONS.put(Season.WINTER, new int[] {9000, 15000});
    }
    
    /**
     * 检测当前季节
     * @param level 服务器世界
     * @return 当前季节
     */
    public static Season detectCurrentSeason(ServerLevel level) {
        // 检查是否集成季节系统
        if (!Config.COMMON_CONFIG.integrateWithSeasons.get()) {
            // With integration off, the real-world month decides and neither mod is consulted.
            return getSeasonFromRealWorldDate();
        }
        
        // 检测Ecliptic Seasons
        if (Config.COMMON_CONFIG.useEclipticSeasons.get() && ModList.get().isLoaded("ecliptic_seasons")) {
            // The ecliptic_seasons mod is asked before sereneseasons; only an exception or a null
            // result here lets the second mod be asked.
            try {
                LOGGER.info("正在使用Ecliptic Seasons季节系统");
                // 反射获取Ecliptic Seasons季节信息
                Season season = getSeasonFromEclipticSeasons(level);
                if (season != null) return season;
            } catch (Exception e) {
                LOGGER.error("无法从Ecliptic Seasons获取季节信息", e);
            }
        }
        
        // 检测Serene Seasons
        if (Config.COMMON_CONFIG.useSereneSeasons.get() && ModList.get().isLoaded("sereneseasons")) {
            try {
                LOGGER.info("正在使用Serene Seasons季节系统");
                // 反射获取Serene Seasons季节信息
                Season season = getSeasonFromSereneSeasons(level);
                if (season != null) return season;
            } catch (Exception e) {
                LOGGER.error("无法从Serene Seasons获取季节信息", e);
            }
        }
        
        // 默认使用现实日历
        return getSeasonFromRealWorldDate();
    }
    
    /**
     * 获取指定季节的时长配置
     * @param season 季节
     * @return [白天时长, 夜晚时长]
     */
    public static int[] getSeasonDurations(Season season) {
        // A season missing from the map, including null (HashMap accepts a null key), gets an even
        // 12000/12000 split; otherwise the map's own array is returned, so callers should not
        // write into it.
        return SEASON_DURATIONS.getOrDefault(season, new int[] {12000, 12000});
    }
    
    /**
     * 检查季节变化
     */
    public static void checkSeasonChange(ServerLevel level) {
        // Returns before any detection when integration is off, so the static fields stay null in
        // that mode.
        if (!Config.COMMON_CONFIG.integrateWithSeasons.get()) {
            return;
        }
        
        Season detectedSeason = detectCurrentSeason(level);
        
        // 第一次检测
        if (currentSeason == null) {
            // On the first call the season is only recorded and logged; no player message goes out
            // even when showSeasonChanges is set.
            currentSeason = detectedSeason;
            lastDetectedSeason = detectedSeason;
            LOGGER.info("当前季节：" + currentSeason);
            return;
        }
        
        // 季节变化
        if (detectedSeason != lastDetectedSeason) {
            // Seasons are compared by enum identity: SPRING to SUMMER updates both fields and may
            // notify players, while SUMMER to SUMMER does nothing.
            currentSeason = detectedSeason;
            lastDetectedSeason = detectedSeason;
            LOGGER.info("季节变化为：" + currentSeason);
            
            // 如果配置了显示季节变化，发送消息
            if (Config.COMMON_CONFIG.showSeasonChanges.get()) {
                String seasonName = getLocalizedSeasonName(currentSeason);
                sendSeasonChangeMessage(seasonName);
            }
        }
    }
    
    /**
     * 从Ecliptic Seasons获取季节信息
     */
    private static Season getSeasonFromEclipticSeasons(ServerLevel level) {
        // 通过SeasonIntegration类处理，避免直接引用可能不存在的类
        Season season = SeasonIntegration.getEclipticSeason(level);
        // SeasonIntegration returns null when the mod is absent or its call fails; that case falls
        // back to the real month, so this method never yields null.
        if (season != null) {
            return season;
        }
        
        // 如果无法获取季节信息，退回到现实日期
        return getSeasonFromRealWorldDate();
    }
    
    /**
     * 从Serene Seasons获取季节信息
     */
    private static Season getSeasonFromSereneSeasons(ServerLevel level) {
        // 通过SeasonIntegration类处理，避免直接引用可能不存在的类
        Season season = SeasonIntegration.getSereneSeasonsSeason(level);
        if (season != null) {
            return season;
        }
        
        // 如果无法获取季节信息，退回到现实日期
        return getSeasonFromRealWorldDate();
    }
    
    /**
     * 从现实日期获取季节信息
     */
    private static Season getSeasonFromRealWorldDate() {
        // Uses the host's system clock and default time zone, so the result follows the machine's
        // date rather than in-game days.
        LocalDate now = LocalDate.now();
        Month month = now.getMonth();
        
        // 北半球季节划分
        if (Arrays.asList(Month.MARCH, Month.APRIL, Month.MAY).contains(month)) {
            return Season.SPRING;
        } else if (Arrays.asList(Month.JUNE, Month.JULY, Month.AUGUST).contains(month)) {
            return Season.SUMMER;
        } else if (Arrays.asList(Month.SEPTEMBER, Month.OCTOBER, Month.NOVEMBER).contains(month)) {
            return Season.AUTUMN;
        } else {
            // Only DECEMBER, JANUARY and FEBRUARY reach this branch.
            return Season.WINTER;
        }
    }
    
    /**
     * 获取季节的本地化名称
     */
    private static String getLocalizedSeasonName(Season season) {
        // All four constants are listed, so default is not reached for a non-null season; a null
        // season throws at the switch.
        switch (season) {
            case SPRING:
                return "春季";
            case SUMMER:
                return "夏季";
            case AUTUMN:
                return "秋季";
            case WINTER:
                return "冬季";
            default:
                return "未知季节";
        }
    }
    
    /**
     * 发送季节变化消息
     */
    private static void sendSeasonChangeMessage(String seasonName) {
        // 获取服务器玩家列表
        PlayerList playerList = ServerLifecycleHooks.getCurrentServer().m_6846_();
        
        // 创建消息组件
        Component message = Component.m_237110_("message.hourclock24.seasonChange", seasonName);
        
        // 向所有玩家发送消息
        for (ServerPlayer player : playerList.m_11314_()) {
            // Each online player gets the same component twice, once through m_5661_ and once as a
            // title text packet sent over f_8906_, with the season name as the translation
            // argument.
            player.m_5661_(message, false);
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(message));
        }
    }
}
