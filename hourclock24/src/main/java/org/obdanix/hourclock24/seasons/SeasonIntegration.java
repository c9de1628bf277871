/*
 * Reads the current season from the ecliptic_seasons or sereneseasons mod only through reflection
 * and class names given as strings, so this class loads without either mod. Each getter returns
 * null when its mod is not loaded or any reflective step throws; otherwise it maps the mod's
 * season name onto SeasonHandler.Season. The sereneseasons path first returns the value cached by
 * SereneSeasonEventHandler and uses reflection only while that cache is empty.
 */
package org.obdanix.hourclock24.seasons;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 季节系统集成类 - 独立处理与各种季节模组的集成
 * 这样即使某些类不存在，也不会影响主模组加载
 */
public class SeasonIntegration {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("hourclock24_SeasonIntegration");
    
    /**
     * 从Ecliptic Seasons获取当前季节
     * @param level 服务器世界
     * @return 季节，如果无法获取则返回null
     */
    public static SeasonHandler.Season getEclipticSeason(ServerLevel level) {
        // 首先检查模组是否已加载
        if (!ModList.get().isLoaded("ecliptic_seasons")) {
            return null;
        }
        
        try {
            // 尝试获取API类
            Class<?> apiClass = Class.forName("com.teamtea.eclipticseasons.api.EclipticSeasonsApi");
            // Looks up a public getCurrentSeason(ServerLevel) and invokes it with a null receiver,
            // as for a static method; a missing class or method throws into the catch below.
            Method getSeasonMethod = apiClass.getMethod("getCurrentSeason", ServerLevel.class);
            
            // 调用API获取季节
            Object seasonResult = getSeasonMethod.invoke(null, level);
            // A null result from the API makes toString throw, and the catch turns that into a
            // null return.
            String seasonName = seasonResult.toString();
            
            LOGGER.info("从Ecliptic Seasons获取到季节: " + seasonName);
            
            // 转换到内部季节枚举
            switch (seasonName.toLowerCase()) {
                case "spring": return SeasonHandler.Season.SPRING;
                case "summer": return SeasonHandler.Season.SUMMER;
                case "autumn":
                case "fall": return SeasonHandler.Season.AUTUMN;
                case "winter": return SeasonHandler.Season.WINTER;
                default:
                    LOGGER.warn("未知的Ecliptic季节: " + seasonName);
                    return SeasonHandler.Season.SPRING;
            }
        } catch (Exception e) {
            LOGGER.error("尝试获取Ecliptic Seasons季节信息时出错", e);
            return null;
        }
    }
    
    /**
     * 从Serene Seasons获取当前季节
     * @param level 服务器世界
     * @return 季节，如果无法获取则返回null
     */
    public static SeasonHandler.Season getSereneSeasonsSeason(ServerLevel level) {
        // 首先检查模组是否已加载
        if (!ModList.get().isLoaded("sereneseasons")) {
            return null;
        }
        
        // 首先尝试从事件处理器中获取当前季节
        SeasonHandler.Season cachedSeason = SereneSeasonEventHandler.getCurrentSereneSeasonsSeason();
        // A season recorded by the change listener wins over a live reflective query and is reused
        // until another change event replaces it.
        if (cachedSeason != null) {
            return cachedSeason;
        }
        
        try {
            // 尝试使用Serene Seasons的API获取当前季节
            Class<?> apiClass = Class.forName("sereneseasons.api.season.SeasonHelper");
            Method getSeasonStateMethod = apiClass.getMethod("getSeasonState", ServerLevel.class);
            
            // 获取季节状态
            Object seasonState = getSeasonStateMethod.invoke(null, level);
            
            // 从季节状态获取季节
            Method getSeasonMethod = seasonState.getClass().getMethod("getSeason");
            // getSeason is resolved on the runtime class of the returned state object, so any
            // state type with a public no-argument getSeason works.
            Object season = getSeasonMethod.invoke(seasonState);
            String seasonName = season.toString();
            
            LOGGER.info("从Serene Seasons获取到季节: " + seasonName);
            
            // 转换到我们的季节枚举
            switch (seasonName.toLowerCase()) {
                case "spring": return SeasonHandler.Season.SPRING;
                case "summer": return SeasonHandler.Season.SUMMER;
                case "autumn":
                case "fall": return SeasonHandler.Season.AUTUMN;
                case "winter": return SeasonHandler.Season.WINTER;
                default:
                    LOGGER.warn("未知的Serene Seasons季节: " + seasonName);
                    return SeasonHandler.Season.SPRING;
            }
        } catch (Exception e) {
            LOGGER.error("尝试获取Serene Seasons季节信息时出错", e);
            return null;
        }
    }
}
