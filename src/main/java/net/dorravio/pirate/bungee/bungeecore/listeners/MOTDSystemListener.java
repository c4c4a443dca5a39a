/*
 * Replaces the proxy's ping description with a multi-line text. The lines come from the settings
 * file's MOTD-Display list and are read once, when the listener is built. Each ping joins the
 * lines with newlines and translates & colour codes.
 */
package net.dorravio.pirate.bungee.bungeecore.listeners;

import java.util.Arrays;
import java.util.List;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.dorravio.pirate.bungee.bungeecore.files.enums.CloudFileType;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class MOTDSystemListener implements Listener {

    private BungeeCore core;
    private List<String> lines;

    public MOTDSystemListener(BungeeCore core) {
        this.core = core;

        Configuration config = core.getFileUtils().getFileByType(CloudFileType.SETTINGS);

        if (config.contains("MOTD-Display")) {
            lines = config.getStringList("MOTD-Display");
        } else {
            // A settings file without the key gets a single fallback line.
            lines = Arrays.asList("MOTD Error Occured");
        }
    }

    @EventHandler
    public void onPing(ProxyPingEvent event) {
        ServerPing serverPing = event.getResponse();
        serverPing.setDescription(ChatColor.translateAlternateColorCodes('&', getLinesAsString()));
    }

    public String getLinesAsString() {
        String line = null;

        // The entries are joined with newlines between them, so ["&aHi", "&bThere"] becomes
        // "&aHi\n&bThere".
        for (String entry : lines) {
            if (line == null) {
                line = entry;
                continue;
            }

            line += "\n" + entry;
        }

        // An empty list leaves line null, and the fallback text is returned instead.
        if (line == null) {
            return "MOTD Error Occured";
        }

        return line;
    }
}
