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
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Hourclock24.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Hourclock24Commands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        LiteralArgumentBuilder<CommandSourceStack> hourclock = Commands.m_82127_("hourclock")
                .requires(source -> source.m_6761_(2)); // 只有 OP 权限的玩家可以使用命令

        hourclock.then(Commands.m_82127_("false")
                .executes(ctx -> setDayNightMode(ctx.getSource(), false)))
                .then(Commands.m_82127_("true")
                        .executes(ctx -> setDayNightMode(ctx.getSource(), true)));

        hourclock.then(Commands.m_82127_("dawnTime")
                .then(Commands.m_82129_("time", StringArgumentType.string())
                        .executes(ctx -> setDawnTime(ctx.getSource(), ctx.getArgument("time", String.class)))));

        dispatcher.register(hourclock);
    }

    private static int setDayNightMode(CommandSourceStack source, boolean mode) {
        boolean is24HourMode = Config.COMMON_CONFIG.enable24HourMode.get();
        MinecraftServer server = source.m_81377_();

        if (is24HourMode && mode) {
            server.m_129900_().m_46170_(GameRules.f_46140_).m_46246_(false, server);
            source.m_288197_(() -> Component.m_237113_("24-hour mode enabled, day-night cycle stopped."), true);
        } else if (is24HourMode && !mode) {
            server.m_129900_().m_46170_(GameRules.f_46140_).m_46246_(true, server);
            source.m_288197_(() -> Component.m_237113_("24-hour mode enabled, day-night cycle started."), true);
        } else if (!is24HourMode && mode) {
            ServerLevel world = server.m_129880_(Level.f_46428_);
            world.m_8615_(0L);
            source.m_288197_(() -> Component.m_237113_("Day-night cycle disabled, permanent daytime."), true);
        } else {
            ServerLevel world = server.m_129880_(Level.f_46428_);
            world.m_8615_(1000L);
            source.m_288197_(() -> Component.m_237113_("Day-night cycle disabled, permanent nighttime."), true);
        }

        Config.COMMON_CONFIG.enable24HourMode.set(mode);
        return 1;
    }

    private static int setDawnTime(CommandSourceStack source, String dawnTimeString) {
        try {
            String[] timeParts = dawnTimeString.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            int minute = Integer.parseInt(timeParts[1]);

            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                source.m_81352_(Component.m_237113_("Error parsing time. Please use HH:mm format"));
                return 0;
            }

            Config.COMMON_CONFIG.dawnTime.set(dawnTimeString);
            source.m_288197_(() -> Component.m_237113_("Dawn time set to " + dawnTimeString), true);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error parsing time. Please use HH:mm format"));
            return 0;
        }
    }
}
