// Stand-in for Minecraft's MinecraftServer (Minecraft is not served here): the overworld, game rules, players, commands and the tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final GameRules gameRules = new GameRules();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(new ServerPlayer("Player"));
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** The console's source, permission level 4. */
    public final CommandSourceStack console = new CommandSourceStack(this, 4);

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel m_129880_(String dimension) {
        // Only the overworld exists here; the real server also holds the nether and the end.
        return Level.f_46428_.equals(dimension) ? overworld : null;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** One tick, as the server thread runs it: tick events on the Forge bus around the overworld's tick. */
    public synchronized void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Runs the task as the server thread would: under the server's lock, between ticks and commands. */
    public synchronized void execute(Runnable task) {
        task.run();
    }

    /** Runs a command line (a leading "/" allowed) for the source, on the server thread; an error goes back to the source. */
    public synchronized int runCommand(String line, CommandSourceStack source) {
        try {
            return dispatcher.execute(line.trim().replaceFirst("^/", ""), source);
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
