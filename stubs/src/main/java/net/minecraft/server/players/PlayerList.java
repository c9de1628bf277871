// Stand-in for Minecraft's PlayerList (Minecraft is not served here).
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players;

    public PlayerList(ServerPlayer... players) {
        this.players = List.of(players);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
