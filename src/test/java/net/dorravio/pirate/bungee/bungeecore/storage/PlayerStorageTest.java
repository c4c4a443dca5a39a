/*
 * Checks that PlayerStorage identifies players by name only: two distinct mocks both named Steve
 * count as one for contains and remove. The storage gets null as its constructor argument, so
 * these methods must work without it.
 */
package net.dorravio.pirate.bungee.bungeecore.storage;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import org.junit.jupiter.api.Test;

class PlayerStorageTest {

    @Test
    void playersAreKeyedByName() {
        PlayerStorage storage = new PlayerStorage(null);
        ProxiedPlayer steve = player("Steve");
        ProxiedPlayer otherSteve = player("Steve");

        storage.addPlayer(steve);
        assertTrue(storage.containsPlayer(otherSteve));
        assertFalse(storage.containsPlayer(player("Alex")));
        storage.removePlayer(otherSteve);
        assertFalse(storage.containsPlayer(steve));
    }

    private static ProxiedPlayer player(String name) {
        ProxiedPlayer player = mock(ProxiedPlayer.class);
        when(player.getName()).thenReturn(name);
        return player;
    }
}
