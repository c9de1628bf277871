/*
 * Registers an operator-only /hourclock command tree and carries out each subcommand by reading or
 * writing the shared Config.COMMON_CONFIG values, some of which also change the overworld
 * directly. onRegisterCommands builds the tree on each RegisterCommandsEvent and routes every leaf
 * to one private handler. Handlers reply through the command source and return 1 on success or 0
 * on failure, the usual Brigadier result. Time conversion and season lookups are left to TimeUtils
 * and SeasonHandler, so the handlers here only validate input, store settings and report.
 */
package org.obdanix.hourclock24;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.obdanix.hourclock24.seasons.SeasonHandler;
import org.obdanix.hourclock24.utils.TimeUtils;

@Mod.EventBusSubscriber(modid = Hourclock24.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Hourclock24Commands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // OP检查方法
        LiteralArgumentBuilder<CommandSourceStack> hourclock = Commands.m_82127_("hourclock")
                .requires(source -> source.m_6761_(2)); // 需要操作员权限

        // 24小时模式开关
        hourclock.then(Commands.m_82127_("false")
                .executes(ctx -> setDayNightMode(ctx.getSource(), false)))
                .then(Commands.m_82127_("true")
                .executes(ctx -> setDayNightMode(ctx.getSource(), true)));

        // 设置黎明时间
        hourclock.then(Commands.m_82127_("dawnTime")
                .then(Commands.m_82129_("time", StringArgumentType.string())
                .executes(ctx -> setDawnTime(ctx.getSource(), ctx.getArgument("time", String.class)))));

        // 时间同步命令
        hourclock.then(Commands.m_82127_("time")
                .then(Commands.m_82127_("info")
                    .executes(ctx -> showTimeInfo(ctx.getSource())))
                .then(Commands.m_82127_("sync")
                    .executes(ctx -> forceSyncTime(ctx.getSource())))
                .then(Commands.m_82127_("offset")
                    .then(Commands.m_82129_("hours", StringArgumentType.string())
                    .executes(ctx -> setTimezoneOffset(ctx.getSource(), ctx.getArgument("hours", String.class)))))); // 设置时区偏移

        // 四季集成命令
        hourclock.then(Commands.m_82127_("seasons")
                .then(Commands.m_82127_("enable")
                .executes(ctx -> setSeasonIntegration(ctx.getSource(), true)))
                .then(Commands.m_82127_("disable")
                .executes(ctx -> setSeasonIntegration(ctx.getSource(), false)))
                .then(Commands.m_82127_("info")
                .executes(ctx -> showSeasonInfo(ctx.getSource())))
                .then(Commands.m_82127_("cycle")
                .then(Commands.m_82127_("enable")
                .executes(ctx -> setSeasonalCycle(ctx.getSource(), true)))
                .then(Commands.m_82127_("disable")
                .executes(ctx -> setSeasonalCycle(ctx.getSource(), false)))));

        // Registration comes after all branches are attached; branches added to the builder
        // afterwards would not be in the registered tree.
        dispatcher.register(hourclock);
    }

    /**
     * Chooses one of four outcomes from the stored enable24HourMode value and the requested mode,
     * then stores the requested mode whatever the branch. For example, with the stored value
     * false, "/hourclock true" sets the overworld to tick 0 and stores true; running it again then
     * takes the first branch and changes the game rule instead.
     */
    private static int setDayNightMode(CommandSourceStack source, boolean mode) {
        boolean is24HourMode = Config.COMMON_CONFIG.enable24HourMode.get();
        MinecraftServer server = source.m_81377_();

        // Only the first two branches touch the game rule GameRules.f_46140_, writing false when
        // enabling and true when disabling; the last two set the overworld time and leave that
        // rule as it is.
        if (is24HourMode && mode) {
            // 启用 24 小时模式
            server.m_129900_().m_46170_(GameRules.f_46140_).m_46246_(false, server);
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.24hourModeEnabled"), true);
        } else if (is24HourMode && !mode) {
            // 禁用 24 小时模式
            server.m_129900_().m_46170_(GameRules.f_46140_).m_46246_(true, server);
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.24hourModeDisabled"), true);
        } else if (!is24HourMode && mode) {
            // 永久白天模式
            ServerLevel world = server.m_129880_(Level.f_46428_);
            world.m_8615_(0); // 设置为刻 0
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.permanentDaytime"), true);
        } else {
            // 永久黑夜模式
            ServerLevel world = server.m_129880_(Level.f_46428_);
            world.m_8615_(18000); // 设置为刻 18000（午夜）
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.permanentNighttime"), true);
        }

        // 更新配置
        Config.COMMON_CONFIG.enable24HourMode.set(mode);
        return 1;
    }

    /**
     * Splits the text on a colon into hour and minute and stores it in dawnTime if both are in
     * range. A parse failure, including a missing colon that makes timeParts[1] throw, lands in
     * the catch block and sends the same invalidTimeFormat message as an out-of-range value. For
     * example, "6:30" passes with hour 6 and minute 30, while "24:00" fails the range check.
     */
    private static int setDawnTime(CommandSourceStack source, String dawnTimeString) {
        try {
            String[] timeParts = dawnTimeString.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            int minute = Integer.parseInt(timeParts[1]);

            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                source.m_81352_(Component.m_237115_("command.hourclock24.invalidTimeFormat"));
                return 0;
            }

            // 更新配置
            Config.COMMON_CONFIG.dawnTime.set(dawnTimeString);
            // The caller's own text is stored and echoed, not a normalised form, so "6:5" is saved
            // as written rather than as 06:05.
            source.m_288197_(() -> Component.m_237110_("command.hourclock24.dawnTimeSet", dawnTimeString), true);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("command.hourclock24.invalidTimeFormat"));
            return 0;
        }
    }

    // 四季集成命令方法
    private static int setSeasonIntegration(CommandSourceStack source, boolean enable) {
        // The integration flag is written first for either value of enable. The per-mod flags
        // below are only ever set to true here, so disabling integration leaves useEclipticSeasons
        // and useSereneSeasons as they were.
        Config.COMMON_CONFIG.integrateWithSeasons.set(enable);

        if (enable) {
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.seasonsEnabled"), true);
            
            // 检查Ecliptic Seasons是否加载
            if (ModList.get().isLoaded("ecliptic_seasons")) {
                // Each mod is checked on its own, so when both are loaded both flags are set and
                // both detection messages are sent.
                Config.COMMON_CONFIG.useEclipticSeasons.set(true);
                source.m_288197_(() -> Component.m_237115_("command.hourclock24.eclipticDetected"), true);
            }
            
            // 检查Serene Seasons是否加载
            if (ModList.get().isLoaded("sereneseasons")) {
                Config.COMMON_CONFIG.useSereneSeasons.set(true);
                source.m_288197_(() -> Component.m_237115_("command.hourclock24.sereneDetected"), true);
            }
        } else {
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.seasonsDisabled"), true);
        }

        return 1;
    }

    /**
     * Only stores the seasonalDaylightCycle flag and confirms it; this method changes nothing in
     * the world itself.
     */
    private static int setSeasonalCycle(CommandSourceStack source, boolean enable) {
        Config.COMMON_CONFIG.seasonalDaylightCycle.set(enable);

        if (enable) {
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.seasonalCycleEnabled"), true);
        } else {
            source.m_288197_(() -> Component.m_237115_("command.hourclock24.seasonalCycleDisabled"), true);
        }

        return 1;
    }

    private static int showSeasonInfo(CommandSourceStack source) {
        ServerLevel world = source.m_81377_().m_129880_(Level.f_46428_);
        SeasonHandler.Season currentSeason = SeasonHandler.detectCurrentSeason(world);
        // The result is read as index 0 for the day length and index 1 for the night length,
        // matching the dayDuration and nightDuration message keys below.
        int[] durations = SeasonHandler.getSeasonDurations(currentSeason);

        String seasonName;
        // Season names are fixed Chinese strings passed as message arguments, not translation
        // keys, so they show in Chinese whatever the client language; an enum value not listed
        // gets the default label.
        switch(currentSeason) {
            case SPRING:
                seasonName = "春季";
                break;
            case SUMMER:
                seasonName = "夏季";
                break;
            case AUTUMN:
                seasonName = "秋季";
                break;
            case WINTER:
                seasonName = "冬季";
                break;
            default:
                seasonName = "未知";
        }

        source.m_288197_(() -> Component.m_237110_("command.hourclock24.currentSeason", seasonName), false);
        source.m_288197_(() -> Component.m_237110_("command.hourclock24.dayDuration", durations[0]), false);
        source.m_288197_(() -> Component.m_237110_("command.hourclock24.nightDuration", durations[1]), false);
        
        // 显示集成状态
        boolean seasonsEnabled = Config.COMMON_CONFIG.integrateWithSeasons.get();
        source.m_288197_(() -> Component.m_237110_("command.hourclock24.seasonsIntegration", 
                 seasonsEnabled ? "启用" : "禁用"), false);
        
        // The per-mod lines are shown only while overall integration is on, even though the
        // per-mod flags keep their stored values when it is off.
        if (seasonsEnabled) {
            boolean eclipticEnabled = Config.COMMON_CONFIG.useEclipticSeasons.get();
            boolean sereneEnabled = Config.COMMON_CONFIG.useSereneSeasons.get();
            source.m_288197_(() -> Component.m_237110_("command.hourclock24.eclipticIntegration", 
                     eclipticEnabled ? "启用" : "禁用"), false);
            source.m_288197_(() -> Component.m_237110_("command.hourclock24.sereneIntegration", 
                     sereneEnabled ? "启用" : "禁用"), false);
        }

        return 1;
    }

    // 显示时间信息 - 用于调试和验证时间同步
    private static int showTimeInfo(CommandSourceStack source) {
        // Reads the overworld tick count and the related config values and prints them as plain
        // text. An exception while building the report becomes an error reply with its message,
        // and the method returns 0.
        try {
            ServerLevel world = source.m_81377_().m_129880_(Level.f_46428_);
            long currentGameTime = world.m_46468_();
            String gameTimeString = TimeUtils.gameTicksToTimeString(currentGameTime);
            
            source.m_288197_(() -> Component.m_237113_("=== 时间同步调试信息 ==="), false);
            source.m_288197_(() -> Component.m_237113_(TimeUtils.getFormattedTimeInfo()), false);
            source.m_288197_(() -> Component.m_237113_(String.format("游戏时间: %s (刻数: %d)", gameTimeString, currentGameTime)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("黎明时间设置: %s", Config.COMMON_CONFIG.dawnTime.get())), false);
            
            boolean autoTimezone = Config.COMMON_CONFIG.autoDetectTimezone.get();
            source.m_288197_(() -> Component.m_237113_(String.format("自动时区检测: %s", autoTimezone ? "开启" : "关闭")), false);
            
            // The manual offset is printed only when automatic detection is off, which is the
            // state setTimezoneOffset leaves the config in.
            if (!autoTimezone) {
                double offset = Config.COMMON_CONFIG.timezoneOffset.get();
                source.m_288197_(() -> Component.m_237113_(String.format("手动时区偏移: %.1f 小时", offset)), false);
            }
            
            boolean timeSync = Config.COMMON_CONFIG.useRealWorldTimeSync.get();
            source.m_288197_(() -> Component.m_237113_(String.format("真实时间同步: %s", timeSync ? "开启" : "关闭")), false);
            
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("获取时间信息时出错: " + e.getMessage()));
            return 0;
        }
    }

    // 强制同步时间
    private static int forceSyncTime(CommandSourceStack source) {
        // Refuses with 0 when real-world time sync is off. Otherwise it converts the stored
        // dawnTime string to a tick value with TimeUtils, sets the overworld to it and reports the
        // result as a clock string.
        try {
            if (!Config.COMMON_CONFIG.useRealWorldTimeSync.get()) {
                source.m_81352_(Component.m_237113_("真实时间同步未开启！请先启用真实时间同步功能。"));
                return 0;
            }
            
            ServerLevel world = source.m_81377_().m_129880_(Level.f_46428_);
            String dawnTimeString = Config.COMMON_CONFIG.dawnTime.get();
            // The target comes from the dawnTime setting; this method itself reads neither the
            // system clock nor timezoneOffset.
            long newGameTime = TimeUtils.convertToMinecraftTime(dawnTimeString);
            
            TimeUtils.setTimeOfDay(world, newGameTime);
            
            String gameTimeString = TimeUtils.gameTicksToTimeString(newGameTime);
            source.m_288197_(() -> Component.m_237113_(String.format("已强制同步时间！游戏时间设置为: %s", gameTimeString)), false);
            
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("强制同步时间失败: " + e.getMessage()));
            return 0;
        }
    }

    // 设置时区偏移
    private static int setTimezoneOffset(CommandSourceStack source, String offsetString) {
        try {
            // Parses the offset as a double, so both "1.5" and "-2" are accepted.
            // NumberFormatException is caught before the general Exception because Java rejects a
            // subclass catch placed after its superclass. Storing the offset also turns
            // auto-detection off. The method does not change the world time; its reply points the
            // caller to /hourclock time sync.
            double offset = Double.parseDouble(offsetString);
            
            // 更新时区偏移配置
            Config.COMMON_CONFIG.timezoneOffset.set(offset);
            // 关闭自动时区检测
            Config.COMMON_CONFIG.autoDetectTimezone.set(false);
            
            // %.1f rounds only the display: input 1.25 is stored as 1.25 but shown as 1.3, since
            // Formatter rounds half-up.
            source.m_288197_(() -> Component.m_237113_(String.format("时区偏移已设置为 %.1f 小时，自动时区检测已关闭", offset)), false);
            source.m_288197_(() -> Component.m_237113_("提示：正数表示提前时间，负数表示延后时间"), false);
            source.m_288197_(() -> Component.m_237113_("使用 /hourclock time sync 来应用新的时区设置"), false);
            
            return 1;
        } catch (NumberFormatException e) {
            source.m_81352_(Component.m_237113_("无效的偏移值！请输入数字，例如：1.5 或 -2.0"));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("设置时区偏移失败: " + e.getMessage()));
            return 0;
        }
    }
}
