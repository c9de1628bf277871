// Stand-in for Minecraft's ServerPlayer (Minecraft is not served here): prints and keeps what the player receives, as rendered text.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer {
    public final String name;
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(String name) {
        this.name = name;
    }

    public void m_5661_(Component message, boolean actionBar) {
        // actionBar is ignored: everything goes to chat.
        receive("chat: " + message.getString());
    }

    public void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
