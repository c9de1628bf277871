/*
 * Maps real wall-clock time onto the 24000-tick Minecraft day and back. getCurrentLocalTime picks
 * the wall time from the system zone or a configured UTC offset, and the conversion and
 * info-string methods read it, so the config is read again on every call. dayNightTicks gives an
 * alternative mapping with unequal day and night lengths. setTimeOfDay writes a tick-of-day into a
 * level. All methods are static and keep no mutable state.
 */
package org.obdanix.hourclock24.utils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.obdanix.hourclock24.Config;

public class TimeUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("hourclock24_TimeUtils");
    
    /**
     * 获取当前本地时间（考虑时区设置）
     */
    public static LocalDateTime getCurrentLocalTime() {
        ZonedDateTime now = ZonedDateTime.now();
        
        if (Config.COMMON_CONFIG.autoDetectTimezone.get()) {
            // 使用系统默认时区
            return now.toLocalDateTime();
        } else {
            // 使用手动设置的时区偏移（相对UTC）
            double offsetHours = Config.COMMON_CONFIG.timezoneOffset.get();
            // The cast truncates toward zero, so 5.5 hours gives 330 minutes and -3.75 gives -225.
            int offsetMinutes = (int)(offsetHours * 60);
            
            // Converting to UTC first makes the result the wall time at a fixed offset, ignoring
            // the system zone and its daylight-saving rules.
            return now.withZoneSameInstant(ZoneOffset.UTC).plusMinutes(offsetMinutes).toLocalDateTime();
        }
    }
    
    /**
     * 获取当前时区信息
     */
    public static String getCurrentTimezoneInfo() {
        ZonedDateTime now = ZonedDateTime.now();
        ZoneId zone = now.getZone();
        String autoInfo = String.format("系统时区: %s, 当前偏移: %s", 
            zone.getId(), now.getOffset().toString());
            
        if (!Config.COMMON_CONFIG.autoDetectTimezone.get()) {
            double manualOffset = Config.COMMON_CONFIG.timezoneOffset.get();
            autoInfo += String.format(", 手动偏移: %.1f小时", manualOffset);
        }
        
        return autoInfo;
    }
    
    /**
     * 将时间转换为Minecraft游戏时间
     * @param dawnTime 天亮时间 (HH:mm格式)
     * @return 游戏Ticks (24000为一天)
     */
    public static long convertToMinecraftTime(String dawnTime) {
        LocalDateTime localTime = getCurrentLocalTime();
        
        // Expects "HH:mm". A null string, a missing colon or a non-numeric part throws instead of
        // returning a value.
        String[] timeParts = dawnTime.split(":");
        int dawnHour = Integer.parseInt(timeParts[0]);
        int dawnMinute = Integer.parseInt(timeParts[1]);
        
        int currentHour = localTime.getHour();
        int currentMinute = localTime.getMinute();
        int currentSecond = localTime.getSecond();
        
        // 计算当前时间相对于设定的天亮时间的分钟偏移量
        int currentTotalMinutes = currentHour * 60 + currentMinute;
        int dawnTotalMinutes = dawnHour * 60 + dawnMinute;
        
        // 计算当前时间相对于天亮时间的偏移（标准化到0-1439分钟范围）
        int minutesSinceDawn = currentTotalMinutes - dawnTotalMinutes;
        // Wraps times before dawn onto the previous day. With dawn 06:00 and current time 02:30,
        // 150 - 360 = -210 becomes 1230.
        if (minutesSinceDawn < 0) {
            minutesSinceDawn += 1440; // 24小时 * 60分钟 = 1440分钟
        }
        
        // Minecraft游戏时间：
        // - 6:00 (天亮开始) = 0 ticks
        // - 12:00 (中午) = 6000 ticks  
        // - 18:00 (黄昏开始) = 12000 ticks
        // - 24:00/0:00 (午夜开始) = 18000 ticks
        // - 回到天亮 = 24000 ticks = 0 ticks (新的一天)
        
        // 将现实时间映射到Minecraft时间
        // 一天24小时映射到24000 ticks，即每分钟16.67 ticks
        double totalGameTicks = minutesSinceDawn * 16.67 + currentSecond * 0.278; // 每秒0.278 ticks (16.67/60)
        
        // 处理超过一天的情况，确保在0-23999范围内
        long gameTicks = (long) (totalGameTicks % 24000);
        
        // 如果结果为负数（理论上不会发生，但为了安全）
        if (gameTicks < 0) {
            gameTicks += 24000;
        }
        
        LOGGER.debug("时间转换 - 本地时间: {}:{:02}:{:02}, 相对黎明分钟: {}, 游戏刻: {}", 
                currentHour, currentMinute, currentSecond, minutesSinceDawn, gameTicks);
        
        return gameTicks;
    }
    
    /**
     * 将相对黎明的分钟数按昼夜时长映射为游戏刻：白天占 0-12000 刻，夜晚占 12000-24000 刻
     * @param minutesSinceDawn 相对黎明的分钟数 (0-1439)
     * @param dayDuration 白天时长
     * @param totalDuration 白天与夜晚的总时长
     */
    public static long dayNightTicks(int minutesSinceDawn, int dayDuration, int totalDuration) {
        // Gives the real-minute length of the day phase. With dayDuration 2 and totalDuration 3,
        // it is 960 minutes.
        double dayMinutes = 1440.0 * dayDuration / totalDuration;
        if (minutesSinceDawn < dayMinutes) {
            // Example: 480 minutes after dawn with 960 day minutes gives 6000 ticks. When
            // dayDuration equals totalDuration, every valid input takes this branch, so the night
            // divisor below is never zero.
            return (long) (minutesSinceDawn * 12000 / dayMinutes);
        }
        // Example: 1200 minutes with 960 day minutes gives 12000 + 240 * 12000 / 480 = 18000.
        return 12000 + (long) ((minutesSinceDawn - dayMinutes) * 12000 / (1440 - dayMinutes));
    }
    
    /**
     * 设置一天之内的游戏时间并保留已过的天数；比当前时间早半天以上时视为新的一天，天数与月相随之推进
     * @param ticksOfDay 一天之内的游戏刻 (0-23999)
     */
    public static void setTimeOfDay(ServerLevel world, long ticksOfDay) {
        long dayTime = world.m_46468_();
        // Adds a day when the new tick-of-day is more than 12000 behind the current one. From
        // 44000 (tick 20000 of day 1), a tick-of-day of 1000 is below 8000, so the level is set to
        // 49000.
        long day = dayTime / 24000 + (ticksOfDay < dayTime % 24000 - 12000 ? 1 : 0);
        world.m_8615_(day * 24000 + ticksOfDay);
    }
    
    /**
     * 获取格式化的时间信息
     */
    public static String getFormattedTimeInfo() {
        LocalDateTime localTime = getCurrentLocalTime();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        
        return String.format("本地时间: %s (%s)", 
            localTime.format(formatter), getCurrentTimezoneInfo());
    }
    
    /**
     * 将游戏时间转换为时间字符串 (HH:mm)
     * @param ticks 游戏刻（超过一天时取一天之内的部分）
     * @return 时间字符串
     */
    public static String gameTicksToTimeString(long ticks) {
        // Minecraft时间：0刻 = 6点，每1000刻 = 1小时
        // 6000刻 = 12点，12000刻 = 18点，18000刻 = 0点（24点）
        
        double hours = ticks % 24000 / 1000.0;
        // Example: 13500 ticks gives 13.5 + 6 = 19.5, so "19:30". 18000 ticks reaches 24 and wraps
        // to "00:00".
        hours += 6; // 游戏时间0刻开始于早上6点
        
        if (hours >= 24) {
            hours -= 24; // 处理超过24小时的情况
        }
        
        int hour = (int) hours;
        // Minutes are truncated, not rounded, since each game minute is about 16.67 ticks.
        int minute = (int) ((hours - hour) * 60);
        
        return String.format("%02d:%02d", hour, minute);
    }
}
