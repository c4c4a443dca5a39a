/*
 * Keeps an in-memory map of proxied players keyed by player name. addPlayer and removePlayer
 * return the same instance so calls can be chained, and containsPlayer reports membership by name
 * rather than by object identity.
 */
package net.dorravio.pirate.bungee.bungeecore.storage;

import java.util.HashMap;
import java.util.Map;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PlayerStorage {
    private BungeeCore plugin;

    public PlayerStorage(BungeeCore bungeeCore) {
        this.plugin = bungeeCore;
    }

    private Map<String, ProxiedPlayer> playerMap = new HashMap<>();

    public PlayerStorage addPlayer(ProxiedPlayer player) {
        // Keyed by name, so adding a second player with an equal name replaces the earlier entry.
        playerMap.put(player.getName(), player);
        return this;
    }

    public PlayerStorage removePlayer(ProxiedPlayer player) {
        if (containsPlayer(player)) {
            playerMap.remove(player.getName());
        }
        return this;
    }

    public boolean containsPlayer(ProxiedPlayer player) {
        if (playerMap.containsKey(player.getName())) {
            return true;
        }
        return false;
    }
}
