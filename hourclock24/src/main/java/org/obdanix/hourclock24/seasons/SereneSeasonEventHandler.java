/*
 * Keeps the latest sereneseasons season in a static cache, which SeasonIntegration reads before
 * trying reflection. The cache is filled only by SeasonChangeListener, which init registers by
 * reflectively reading the mod's EVENT_BUS field. The listener filters incoming events by class
 * name, converts the season and stores it; when showSeasonChanges is set, it also broadcasts a
 * chat line and a title to every online player.
 */
package org.obdanix.hourclock24.seasons;

import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.obdanix.hourclock24.Config;
import org.obdanix.hourclock24.Hourclock24;

/**
 * 处理SereneSeasons的季节变化事件
 */
@Mod.EventBusSubscriber(modid = Hourclock24.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class SereneSeasonEventHandler {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("hourclock24_SereneSeasons");
    
    // 存储当前季节信息
    private static SeasonHandler.Season currentSereneSeasonsSeason = null;
    
    /**
     * 注册事件监听器
     */
    public static void init() {
        // Without the mod loaded, init does nothing and the cache stays null.
        if (ModList.get().isLoaded("sereneseasons")) {
            try {
                LOGGER.info("SereneSeasons已安装，尝试注册季节变化监听器");
                
                // 通过反射获取SereneSeasons的事件总线
                Class<?> seasonHelperClass = Class.forName("sereneseasons.api.season.SeasonHelper");
                // EVENT_BUS is read as a static field through a null receiver; any failure in this
                // chain is logged, and no listener is registered.
                Object eventBus = seasonHelperClass.getDeclaredField("EVENT_BUS").get(null);
                
                // 创建监听器实例
                Class<?> listenerClass = Class.forName("org.obdanix.hourclock24.seasons.SereneSeasonEventHandler$SeasonChangeListener");
                // The nested listener is loaded by its binary name and built with its no-argument
                // constructor.
                Object listener = listenerClass.getDeclaredConstructor().newInstance();
                
                // 注册到事件总线
                Method registerMethod = eventBus.getClass().getMethod("register", Object.class);
                // register(Object) is looked up on the bus's runtime class and invoked
                // reflectively.
                registerMethod.invoke(eventBus, listener);
                
                LOGGER.info("成功注册到SereneSeasons的事件总线");
            } catch (Exception e) {
                LOGGER.error("无法注册到SereneSeasons的事件总线", e);
            }
        }
    }
    
    /**
     * 用于接收SereneSeasons季节变化事件的类
     */
    public static class SeasonChangeListener {
        
        /**
         * 接收SereneSeasons的季节变化事件
         */
        @SubscribeEvent
        public void onSeasonChanged(Event event) {
            // The parameter is the base Event type, so the class-name check is what selects season
            // events; equals on getName accepts only that exact class, not subclasses.
            try {
                // 获取事件中包含的季节信息
                String eventClassName = event.getClass().getName();
                if (eventClassName.equals("sereneseasons.api.season.SeasonChangedEvent")) {
                    LOGGER.info("检测到SereneSeasons季节变化事件");
                    
                    // 通过反射获取季节值
                    Object season = event.getClass().getMethod("getSeason").invoke(event);
                    // A null season makes toString throw into the catch, leaving the cache
                    // unchanged.
                    String seasonName = season.toString();
                    
                    // 转换为我们的内部季节枚举
                    SeasonHandler.Season newSeason = convertToInternalSeason(seasonName);
                    
                    // 更新当前季节
                    currentSereneSeasonsSeason = newSeason;
                    
                    // The cache is written before the broadcast, so a failing message still leaves
                    // the new season stored.
                    LOGGER.info("SereneSeasons季节已更改为: " + seasonName + " -> " + newSeason);
                    
                    // 如果配置了显示季节变化
                    if (Config.COMMON_CONFIG.showSeasonChanges.get()) {
                        String localizedName = getLocalizedSeasonName(newSeason);
                        sendSeasonChangeMessage(localizedName);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("处理SereneSeasons季节变化事件时出错", e);
            }
        }
    }
    
    /**
     * 将SereneSeasons的季节转换为我们的内部季节枚举
     */
    private static SeasonHandler.Season convertToInternalSeason(String seasonName) {
        // Uses the same case-insensitive mapping as SeasonIntegration; an unknown name is logged
        // and becomes SPRING.
        switch (seasonName.toLowerCase()) {
            case "spring": return SeasonHandler.Season.SPRING;
            case "summer": return SeasonHandler.Season.SUMMER;
            case "autumn":
            case "fall": return SeasonHandler.Season.AUTUMN;
            case "winter": return SeasonHandler.Season.WINTER;
            default:
                LOGGER.warn("未知的SereneSeasons季节: " + seasonName);
                return SeasonHandler.Season.SPRING;
        }
    }
    
    /**
     * 获取本地化的季节名称
     */
    private static String getLocalizedSeasonName(SeasonHandler.Season season) {
        switch (season) {
            case SPRING: return "春季";
            case SUMMER: return "夏季";
            case AUTUMN: return "秋季";
            case WINTER: return "冬季";
            default: return "未知季节";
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
            // Each online player gets the component twice, through m_5661_ and as a title text
            // packet over f_8906_.
            player.m_5661_(message, false);
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(message));
        }
    }
    
    /**
     * 获取当前SereneSeasons的季节
     */
    public static SeasonHandler.Season getCurrentSereneSeasonsSeason() {
        // Returns null until a change event has been handled; after that, nothing in this class
        // clears the value.
        return currentSereneSeasonsSeason;
    }
}
