// Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft is not served here): a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(ClientboundSetTitleTextPacket packet) {
        player.receive("title: " + packet.text.getString());
    }
}
