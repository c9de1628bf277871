// Stand-in for Minecraft's CommandSourceStack (Minecraft is not served here): who runs a command; prints and keeps what it is told.
package net.minecraft.commands;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public CommandSourceStack(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * Ignores broadcastToOps, which in Minecraft also relays the message to operators; here the
     * text only reaches messages and standard output.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get().getString());
    }

    public void m_81352_(Component message) {
        tell(message.getString());
    }

    private void tell(String text) {
        messages.add(text);
        System.out.println(text);
    }
}
