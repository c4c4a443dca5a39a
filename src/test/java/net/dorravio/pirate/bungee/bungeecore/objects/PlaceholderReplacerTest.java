/*
 * Checks that parse replaces each placeholder at every occurrence, as String.replace swaps all
 * matches.
 */
package net.dorravio.pirate.bungee.bungeecore.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholderReplacerTest {

    @Test
    void replacesEveryPlaceholderInOneLine() {
        PlaceholderReplacer replacer = new PlaceholderReplacer()
                .addPlaceholder("<player>", "Steve")
                .addPlaceholder("<server>", "lobby");
        assertEquals("Steve to lobby, lobby!", replacer.parse("<player> to <server>, <server>!"));
    }
}
